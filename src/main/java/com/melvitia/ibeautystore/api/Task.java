/*
 * Work unit that the hub hands its Handler through attach and starts with run.
 */
package com.melvitia.ibeautystore.api;

import android.os.Handler;

public interface Task {
    public void attach(Handler handler);
    public void run();
}
