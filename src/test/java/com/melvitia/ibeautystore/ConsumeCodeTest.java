/*
 * These tests redeem nine-digit consumption codes in three ways: the on-screen keypad, the scanner
 * activity decoding a generated camera frame, and the scanner's code field. Each test signs in the
 * owner, drives the UI and waits for a toast. assertRedeemed then checks in the fake server's
 * store that the order's first item has is_action "1" and that order_status is "4". The scanner is
 * launched from the intent that main started for a result, and the test hands its result back to
 * main by hand.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvitia.ibeautystore.home.CaptureActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.zxing.camera.CameraManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConsumeCodeTest extends JobTestBase {
    /**
     * The array is indexed by digit, so KEYS[d] is the key for d; press depends on this order.
     */
    private static final int[] KEYS = {R.id.enter_code_0, R.id.enter_code_1, R.id.enter_code_2, R.id.enter_code_3, R.id.enter_code_4,
            R.id.enter_code_5, R.id.enter_code_6, R.id.enter_code_7, R.id.enter_code_8, R.id.enter_code_9};

    @Test
    public void keypadRedeemsANineDigitCode() {
        MainActivity main = signInOwner();
        View keypad = openKeypad(main);
        press(keypad, "100000001");
        click(keypad, R.id.enter_code_sure);
        waitForToast("用户消费成功");
        assertRedeemed("2");
        // A successful redemption leaves the fragment back stack empty.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void keypadSendsNoShortCodeAndReportsAnUnknownOne() {
        View keypad = openKeypad(signInOwner());
        // The latest dialog is remembered before sending. A progress dialog would become the
        // newest dialog, so assertSame shows that no request went out for eight digits.
        Dialog login = ShadowDialog.getLatestDialog();
        press(keypad, "99999999");
        click(keypad, R.id.enter_code_sure);
        waitForToast("请填写完整的9位消费码");
        assertSame("no progress, no request", login, ShadowDialog.getLatestDialog());
        // Adding a 9 to the eight digits kept on the keypad makes the nine-digit code 999999999,
        // which the server does not know.
        press(keypad, "9");
        click(keypad, R.id.enter_code_sure);
        waitForToast("未找到该消费码");
    }

    @Test
    public void scannedQrCodeIsRedeemed() throws Exception {
        MainActivity main = signInOwner();
        CaptureActivity capture = openScanner(main);
        // surfaceCreated is called directly with the preview's holder so the camera starts without
        // a real surface callback.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // The camera is opened only to read the preview size, so the generated frame has the
        // dimensions the decoder expects, and it is released at once.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // The frame is fed straight into the preview callback, as if the camera had delivered it.
        CameraManager.getInstance().onPreviewFrame(frame("100000002", size.width, size.height), null);
        waitFor("decode", capture::isFinishing);
        // A successful decode vibrates for 200 ms; with the ringer on vibrate, that is the
        // feedback instead of the beep.
        assertEquals(200, shadowOf((Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Robolectric does not return activity results by itself, so the capture's result code and
        // intent are delivered to main here.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitForToast("用户消费成功");
        assertRedeemed("3");
    }

    @Test
    public void scannerCodeFieldRedeemsWhenNineDigitsAreTyped() {
        CaptureActivity capture = openScanner(signInOwner());
        View root = capture.getWindow().getDecorView();
        // Eight digits do nothing. Replacing them with nine starts the lookup without any button,
        // and the unknown code only produces a toast.
        type(root, R.id.cost_code, "99999999");
        type(root, R.id.cost_code, "999999999");
        waitForToast("未找到该消费码");
        // The progress dialog is closed again after the failed lookup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(root, R.id.cost_code, "100000001");
        waitForToast("用户消费成功");
        assertTrue(capture.isFinishing());
        assertRedeemed("2");
    }

    private static CaptureActivity openScanner(MainActivity main) {
        // on vibrate the scanner skips its beep, whose sound file Robolectric cannot close without --add-opens java.base/java.io
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        click(main.getFragment(SerialNumberCodes.serialViewCode24).getView(), R.id.scan_qrcode);
        return launch(CaptureActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private static View openKeypad(MainActivity main) {
        tap(main.getFragment(SerialNumberCodes.serialViewCode24).getView(), R.id.scan_qrcode_L);
        return main.getFragment(SerialNumberCodes.serialViewCode22).getView();
    }

    private static void press(View keypad, String digits) {
        // c - '0' turns each digit character into its KEYS index; a non-digit would fall outside
        // the array and throw.
        for (char c : digits.toCharArray()) click(keypad, KEYS[c - '0']);
    }

    private void assertRedeemed(String orderId) {
        JsonObject order = server.store.find("orders", "id", orderId);
        assertEquals("1", order.getAsJsonArray("items").get(0).getAsJsonObject().get("is_action").getAsString());
        assertEquals("4", order.get("order_status").getAsString());
    }

    /** An NV21 preview frame showing the code's QR image in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR image is half the smaller frame side. For example, 640x480 gives side 240, placed
        // at x offset (640-240)/2 = 200 and y offset 120.
        int side = Math.min(width, height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane,
        // giving width*height*3/2 bytes. Filling with 128 makes the chroma neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int qx = x - (width - side) / 2, qy = y - (height - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                // Only the luma plane is written: 0 for dark QR modules and 255 for everything
                // else, which gives the decoder a plain black-on-white image.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        return nv21;
    }
}
