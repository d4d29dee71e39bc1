/*
 * Checks, under Robolectric, the standalone rules of the app's utilities and custom views without
 * going through any screen: each test calls a utility or builds a view directly and asserts what
 * comes back. The code-table test reflects over the public static int fields of SerialNumberCodes.
 * The cipher test round-trips text with the default key and with explicit keys. The form test
 * drives BNEditText through the field and valid helpers. The view test passes as long as its
 * measuring and drawing calls throw nothing.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.PickerView;
import com.melvitia.ibeautystore.view.SlipButton;
import com.melvitia.ibeautystore.view.anim.RotateAnimations;
import com.melvitia.libary.util.PriceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: page and command codes, the request cipher, form checks, money formats, model JSON, picture paths. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    @Test
    public void pageAndCommandCodesAreDistinctAndNeverMarkers() throws Exception {
        // Maps each code value to the field name that last claimed it, so a repeated value
        // surfaces the earlier field's name in the failure message.
        Map<Integer, String> seen = new HashMap<>();
        for (Field f : SerialNumberCodes.class.getFields()) {
            // Only static int constants count as codes; instance fields or other types are
            // skipped, since getInt(null) cannot read them.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            int code = f.getInt(null);
            // Rejects values that could be mistaken for "no code" (-1, 0 and Integer.MIN_VALUE),
            // with the field name as the failure message.
            assertTrue(f.getName(), code != -1 && code != 0 && code != Integer.MIN_VALUE);
            String other = seen.put(code, f.getName());
            // These two field names may repeat a value already seen; for every other field put
            // must return null, meaning the value was unused.
            boolean alias = f.getName().equals("commentListViewCode") || f.getName().equals("serialCommandCodeJoin");
            assertTrue(f.getName() + " = " + other, other == null || alias);
        }
        // Also pins the order of the first two view codes.
        assertTrue(SerialNumberCodes.serialViewCode1 < SerialNumberCodes.serialViewCode2);
    }

    @Test
    public void encryptedTextComesBackOnlyWithItsOwnKey() {
        // A 120-character tail makes the input long, so the round trip is checked beyond short
        // strings.
        String plain = "mobile=13900000001&password=barber123&long=" + "x".repeat(120);
        assertEquals(plain, RequestHelper.decrypt(RequestHelper.encrypt(plain)));
        assertEquals(plain, RequestHelper.decrypt(RequestHelper.encrypt(plain, "app-key-1"), "app-key-1"));
        // Decrypting with a different key only has to give something other than the plain text,
        // not fail.
        assertNotEquals(plain, RequestHelper.decrypt(RequestHelper.encrypt(plain, "app-key-1"), "app-key-2"));
        assertEquals("nickname=???", RequestHelper.decrypt(RequestHelper.encrypt("nickname=???")));
    }

    @Test
    public void phoneAndPasswordFieldsCheckTheirFormat() {
        // Type 2 gives the phone format and type 3 the password format; each name is the word that
        // appears in the expected tips.
        BNEditText phone = field(2, "手机号");
        assertTrue(valid(phone, "13800000000"));
        // Ten digits fail, and the wrong-format tip can then be read back from getErrorTips.
        assertFalse(valid(phone, "1380000000"));
        assertEquals("请输入正确的手机号", phone.getErrorTips());
        // Eleven digits are not enough on their own: a leading 2 is refused.
        assertFalse(valid(phone, "23800000000"));

        BNEditText password = field(3, "密码");
        assertTrue(valid(password, "abc123"));
        assertFalse(valid(password, "abc12"));
        assertEquals("密码必须是6到16位的整数或字母", password.getErrorTips());
        // A space or a symbol fails the format, while blanks alone count as empty and give the
        // "please enter" tip instead of the format tip.
        assertFalse(valid(password, "abc 123!"));
        assertFalse(valid(password, "   "));
        assertEquals("请输入密码", password.getErrorTips());
    }

    @Test
    public void moneyAndScoresShowAsTheScreensExpect() {
        // formatMoney reads its input as cents: 1250 gives 12.50, 5 gives 0.05, and a whole amount
        // drops its decimals, so 1200 gives 12.
        assertEquals("12.50", AppUtil.formatMoney("1250"));
        assertEquals("12", AppUtil.formatMoney("1200"));
        assertEquals("0.05", AppUtil.formatMoney("5"));
        assertEquals("0", AppUtil.formatMoney("0"));
        assertEquals("4.5", PriceUtil.divide("45", "10"));
        assertEquals("10", PriceUtil.divide("100", "10"));
        // 8.5 / 10 gives 0.85 and 80 × 0.85 gives 68, yet multiply keeps two decimals where divide
        // trims them, as in 4.5 and 10 above.
        assertEquals("68.00", PriceUtil.multiply("80", PriceUtil.divide("8.5", "10")));
        // trimDecimalZero removes a fraction only when it is all zeros.
        assertEquals("5", AppUtil.trimDecimalZero("5.00"));
        assertEquals("5.05", AppUtil.trimDecimalZero("5.05"));
    }

    @Test
    public void modelsBecomeJsonWithTheirPrivateFields() {
        // Skill has only private fields and no getters, so name and price reach the JSON only if
        // objectToJson reads the fields themselves.
        JSONObject json = AppUtil.objectToJson(new Skill());
        assertEquals("剪发", json.optString("name"));
        assertEquals("30", json.optString("price"));
    }

    @Test
    public void aPictureAddressWithoutAMediaRowFallsBackToItsPath() {
        // Registers the test media provider under the MediaStore authority; with no row for item
        // 9, resolveFilePath must return the URI's path part.
        Robolectric.setupContentProvider(AlbumsTest.Media.class, MediaStore.AUTHORITY);
        assertEquals("/external/images/media/9", PhotoLoader.resolveFilePath("content://media/external/images/media/9"));
    }

    private static class Skill {
        private String name = "剪发";
        private String price = "30";
    }

    @Test
    public void viewsBuiltInCodeOrLeftEmptyDoNotCrash() {
        Context context = RuntimeEnvironment.getApplication();
        // Cancels a rotation on a view that never had one started.
        RotateAnimations.cancelRotation(new View(context));
        SlipButton slip = new SlipButton(context);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so SlipButton must size itself before
        // it draws.
        slip.measure(0, 0);
        slip.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        PickerView picker = new PickerView(context);
        // An empty data list is the edge case here: the picker must measure and draw with no
        // items.
        picker.setData(new ArrayList<String>());
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Builds a fresh field on the test application for each call, so no error tip carries over
     * between formats.
     */
    private static BNEditText field(int type, String name) {
        BNEditText edit = new BNEditText(RuntimeEnvironment.getApplication());
        edit.setType(type);
        edit.setName(name);
        return edit;
    }

    /**
     * Sets the text before validating, so getErrorTips afterwards describes this text.
     */
    private static boolean valid(BNEditText edit, String text) {
        edit.setText(text);
        return edit.validate();
    }
}
