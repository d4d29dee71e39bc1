/*
 * Plain message object passed to EventListener.onEvent. All fields are public and mutable. create
 * fills only what and obj, and leaves extra, flags and tag at null or zero.
 */
package com.melvitia.ibeautystore.api;

/**
 * 事件通知
 *
 */
public class Event {
    // 内容标识，表示对应的事件
    public int what;
    // 响应的内容来源
    public Object obj;
    public Object extra;

    // 扩展的事件类型
    public int flags;

    public static final int TYPE_NONE = 0;

    /**
     * 新增
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ERROR = -1;
    /**
     * 删除
     */
    public static final int TYPE_REMOVE = TYPE_ADD + 1;
    public String tag;

    public static Event create(int what, Object obj) {
        Event event = new Event();
        event.obj = obj;
        event.what = what;
        return event;
    }
}
