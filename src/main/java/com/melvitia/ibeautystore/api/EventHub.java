/*
 * Process-wide hub that keeps Task objects by integer id and relays their Handler messages to
 * java.util.Observable observers. The single instance is built on the first getInstance call. That
 * call creates the Handler and registers a SupplierApi under TASK_ID_BASIC as an active task.
 * Callers then use attachAll to give each active task the hub's Handler, and runAll to start every
 * registered task. HubMessageCallback takes finished tasks out of activeTasks and notifies
 * observers.
 */
package com.melvitia.ibeautystore.api;

import android.os.Handler;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Observable;

/**
 * 事件中心
 *
 * 所有的事件来源请求
 */
public class EventHub extends Observable{

    public static final int TASK_ID_BASIC  = 1;
    public static final int TASK_ID_EXTRA  = 2;
    public static final int TASK_ID_OPTIONAL  = 3;

    public static final int TASK_ID_LAST  = 4;

    /**
     * 有且只有一次的初始化
     */
    private static class Holder {
        private static EventHub INSTANCE = new EventHub();
    }

    /**
     * 通过该方法得到EventHub的实例
     */
    public static EventHub getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * 3级处理优先级：高，中，低
     */
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MEDIUM  = PRIORITY_HIGH +1;
    public static final int PRIORITY_LOW  = PRIORITY_MEDIUM+1;

    private Handler handler;

    SparseArray<Task> tasks = new SparseArray<Task>();

    HashSet<Task> activeTasks = new HashSet<Task>();

    /**
     * 实现单例里的holder模式，只有调用getInstance才会进行实例化
     */
    private EventHub() {
        super();

        // new Handler(Callback) binds to the calling thread's Looper, so the first getInstance
        // call must run on a thread that has one, or construction throws.
        handler  = new Handler(new HubMessageCallback(this));

        register(TASK_ID_BASIC, new SupplierApi(), true);

    }

    /**
     * 供同包的 HubMessageCallback 调用
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    public void register(int taskId, Task task, boolean attach) {
        tasks.put(taskId, task);
        if (attach) {
            activeTasks.add(task);
        }
    }

    /**
     * This is an unchecked cast: a mismatched T fails with ClassCastException where the result is
     * assigned, not here.
     */
    public <T> T get(int taskId){
        return (T)tasks.get(taskId);
    }

    public Task getTask(int taskId) {
        return tasks.get(taskId);
    }

    public void attachAll(){
        if (activeTasks.size()>0) {
            for (Task task : activeTasks) {
                task.attach(handler);
            }
        }
    }

    /**
     * SparseArray keeps its keys sorted, so tasks run in ascending id order, for example BASIC (1)
     * before EXTRA (2).
     */
    public void runAll() {
        for (int i=0; i<tasks.size(); i++) {
            Task task = tasks.valueAt(i);
            task.run();
        }
    }

}
