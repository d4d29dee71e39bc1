/*
 * Runs the barcode scan loop on the main thread with a three-state machine. The constructor starts
 * the decode thread and the preview. restartPreviewAndDecode then asks CameraManager for one frame
 * for the decode thread and for autofocus. DECODE_FAILED asks for another frame. DECODE_SUCCEEDED
 * hands the Result to the activity and lets the focus loop end. quitSynchronously stops the
 * preview, tells the decode thread to quit, waits for it and drops queued messages.
 */
package com.melvitia.ibeautystore.utils.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melvitia.ibeautystore.home.CaptureActivity;
import com.melvitia.ibeautystore.utils.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan on the main thread: asks the camera for frames, passes them to the decode thread,
 * hands a decoded code to the activity and asks for the next frame after a failure.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT are sent to the decode thread's handler; this handler handles the other
     * three.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // It starts in SUCCESS so that the guard in restartPreviewAndDecode lets the first scan
        // begin.
        state = State.SUCCESS;
        CameraManager.getInstance().startPreview();
        // The preview must already be running, because CameraManager ignores frame and focus
        // requests unless it is previewing.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus is asked for again and again while scanning; it stops once a code is found.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW means the next AUTO_FOCUS message is dropped, which ends the
                // focus loop.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                // Frame requests are one-shot, so a new one is needed after every failed decode.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    public void quitSynchronously() {
        // DONE is set first so that a late AUTO_FOCUS cannot start focus again.
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // This blocks until the decode thread ends; an interrupt only stops the waiting.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // These removals clear results already posted by the decode thread, so none reach the
        // activity after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        // It acts only when coming from SUCCESS, so a call during PREVIEW does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
