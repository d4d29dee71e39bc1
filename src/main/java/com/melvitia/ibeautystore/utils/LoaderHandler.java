/*
 * Runs on the loader thread. Each message submits the loader's next task to its thread pool, then
 * blocks until the pool semaphore grants a permit.
 */
package com.melvitia.ibeautystore.utils;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {

    final LoaderThread thread;

    LoaderHandler(LoaderThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        thread.loader.threadPool.execute(thread.loader.takeTask());
        try {
            thread.loader.poolSemaphore.acquire();
        } catch (InterruptedException e) {

        }
    }

}
