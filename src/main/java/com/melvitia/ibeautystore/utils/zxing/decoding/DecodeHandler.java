/*
 * Runs on the decode thread's looper. Each DECODE message carries a preview frame's bytes, with
 * its width in arg1 and its height in arg2. decode turns the frame into a luminance source through
 * the CameraManager singleton, binarizes it and hands it to one shared MultiFormatReader, which
 * was set up with the constructor's hints. The outcome goes back to the capture handler as
 * DECODE_SUCCEEDED with the Result or DECODE_FAILED, and QUIT stops the looper so the thread's run
 * returns.
 */
package com.melvitia.ibeautystore.utils.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melvitia.ibeautystore.utils.zxing.camera.CameraManager;

import java.util.Map;

/** Decodes one preview frame on the decode thread and reports success or failure to the main thread. */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler captureHandler;
    /**
     * One reader serves every frame; the hints are set once here, and decodeWithState reuses them
     * instead of taking new ones per call.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Quitting makes Looper.loop in DecodeThread.run return, which ends the thread;
                // messages still queued are dropped.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        // HybridBinarizer turns the grey frame into black and white with local thresholds before
        // any format reader sees it.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                CameraManager.getInstance().buildLuminanceSource(data, width, height)));
        try {
            result = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // not found in this frame
        } finally {
            // Reset runs in finally so the next frame starts from a clean reader, whether or not
            // this one decoded.
            multiFormatReader.reset();
        }
        // A frame with no readable code leaves result null and is sent back as DECODE_FAILED with
        // no object attached.
        if (result != null) {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
