/*
 * Handler callback that turns Task messages into Observable notifications on the hub. Messages
 * whose obj is not a Task are dropped.
 */
package com.melvitia.ibeautystore.api;

import android.os.Handler;
import android.os.Message;

class HubMessageCallback implements Handler.Callback{

    final EventHub hub;

    HubMessageCallback(EventHub hub){
        this.hub = hub;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Task) {
            // what 为 1 时把任务移出活动集合，全部移出后才通知观察者
            if (msg.what == 1) {
                hub.activeTasks.remove(msg.obj);
                if (hub.activeTasks.size() == 0) {
                    // Observable notifies only after setChanged has been called.
                    hub.setChanged();
                    hub.notifyObservers(msg);
                }
            } else {
                hub.setChanged();
                hub.notifyObservers(msg);
            }
        }
        // Returning true tells the Handler the message is consumed.
        return true;
    }
}
