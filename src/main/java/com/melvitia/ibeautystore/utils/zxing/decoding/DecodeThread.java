/*
 * Builds the decode hints from the requested formats and character set. Once started, the thread
 * runs a looper whose DecodeHandler does the decoding. getHandler blocks on a one-shot latch until
 * run has created that handler, so another thread can fetch it right after start. The latch is
 * counted down only in run, so calling getHandler before start waits until the thread is running.
 */
package com.melvitia.ibeautystore.utils.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/** The thread that decodes the preview frames, off the main thread. */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler captureHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Opened once, by run, after the handler field is assigned.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        // With no formats given, QR codes, Data Matrix and the one-dimensional product codes are read.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                    BarcodeFormat.CODABAR, BarcodeFormat.RSS_14));
        } else {
            // EnumSet.copyOf copies the given formats, so later changes to the vector do not reach
            // the reader.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        // Without a character set the reader picks the text encoding on its own.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * Waits for run to publish the handler; an interrupt ends the wait early, and the returned
     * field may then still be null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is made after Looper.prepare on this thread, so it is bound to this thread's
        // looper rather than to the caller's.
        handler = new DecodeHandler(captureHandler, hints);
        // The count-down comes after the assignment, so threads released from getHandler see the
        // field set.
        handlerInitLatch.countDown();
        // Blocks until DecodeHandler quits the looper on QUIT.
        Looper.loop();
    }
}
