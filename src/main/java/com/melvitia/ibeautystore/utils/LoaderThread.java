/*
 * Starts a background thread that gives the loader a Looper-bound handler, then releases the
 * loader semaphore so threads waiting on it can post messages.
 */
package com.melvitia.ibeautystore.utils;

import android.os.Looper;

class LoaderThread extends Thread {

    final PhotoLoader loader;

    LoaderThread(PhotoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Looper.prepare();
        loader.loaderHandler = new LoaderHandler(this);
        // signal that the loader handler has been created
        loader.loaderSemaphore.release();
        Looper.loop();
    }

}
