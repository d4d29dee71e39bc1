/*
 * Static helpers for device and storage checks, dp-pixel conversion, bitmap scaling, list-view
 * sizing, building JSON or query text from maps and objects, number and money formatting, and
 * converting session labels to and from timestamps. The methods are independent calls with two
 * links: mapToEncodedJson forwards to mapToEncryptedJson with a null key, and dpToPx(float)
 * forwards to dpToPx(Context, float). The only shared state is the public static displayMetrics,
 * which both screen-size methods overwrite. Failures in package lookup, JSON building, encryption
 * and file creation are printed and swallowed rather than thrown.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.libary.utils.DateUtil;
import com.melvitia.libary.utils.PriceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppUtil {

    /**
     * Whether the external storage is ready.
     */
    public static boolean isExternalStorageReady() {
        // Only the exact mounted state counts, so read-only media return false. Unlike
        // isExternalStorageMounted, this calls equals on the state itself.
        String storageStatus = Environment.getExternalStorageState();
        return storageStatus.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the maximum memory for the application in kb.
     */
    public static long getMaxMemoryKb() {
        // Integer division truncates: a 268435456-byte limit gives 262144.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /**
     * Network is connected or not.
     */
    public static boolean isNetworkConnected(Context context) {

        // Stays false when the service or its network list is missing. The loop stops at the first
        // entry in the CONNECTED state.
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }

        return connected;
    }

    ///
    /// Screen height
    ///
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * After either screen-size call, the shared displayMetrics holds the metrics of whichever
     * activity was measured last.
     */
    public static int getScreenHeight(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    ///
    /// Screen width
    ///
    public static int getScreenWidth(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    ///
    /// DP convert pixel
    ///
    public static int dpToPx(float dpValue) {
        // Uses MelvitiaApp.getInstance() as the context, so that call must already return a
        // non-null instance.
        return dpToPx(MelvitiaApp.getInstance(), dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    ///
    /// Pixel convert DP
    ///
    public static int pxToDp(Context context, float pixelValue) {
        // Same rounding in the other direction: 5 px at density 1.5 is about 3.33, plus 0.5 gives
        // 3.83, truncated to 3.
        return (int) (pixelValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    ///
    /// Get not system level packages.
    ///
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> ret = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            // The masked value is either 0 or the positive FLAG_SYSTEM bit, so this keeps only
            // packages whose application lacks that flag.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                ret.add(info);
            }
        }
        return ret;
    }

    ///
    /// Scale bitmap.
    ///
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The scale factors are computed in float so they aren't truncated: shrinking 200x100 to
        // 100x100 gives 0.5 horizontally and 1.0 vertically. The final true enables filtering.
        matrix.postScale(((float) newWidth) / bitmapWidth, ((float) newHeight) / bitmapHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    ///
    /// Get current local app version info.
    ///
    public static String getAppVersion(Context context, int versionType) {
        // 1 -> version code, otherwise version name.
        String version = null;
        // If the package lookup throws NameNotFoundException, the trace is printed and null is
        // returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            if (versionType == 1) {
                version = String.valueOf(packageInfo.versionCode);
            } else {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    ///
    /// If specified service is running in the background.
    ///
    public static boolean isServiceRunning(List<ActivityManager.RunningServiceInfo> runningServiceInfos, String serviceClassName) {
        boolean running = false;
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            // The comparison is exact against the component's class name, so serviceClassName must
            // be non-null and fully qualified. The loop stops at the first match.
            if (serviceClassName.equals(runningServiceInfos.get(i).service.getClassName())) {
                running = true;
                break;
            }
        }

        return running;
    }

    ///
    /// Set listview height to it's content.
    ///
    public static void setListViewHeightToContent(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View view = listAdapter.getView(i, null, listView);
                // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height
                // without a width constraint.
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Dividers sit only between rows: three 40-px rows with a 2-px divider give 120 + 2 ×
            // 2 = 124.
            layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
        }

    }

    ///
    /// Dp to pixel convert.
    ///
    public static int dpToPx2(Context context, float dpValue) {
        // Uses the same formula as dpToPx(Context, float), so equal arguments give equal results.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    ///
    /// Pixel to dp convert.
    ///
    public static int pxToDp2(Context context, float pixelValue) {
        // Uses the same formula and rounding as pxToDp(Context, float).
        return (int) (pixelValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    ///
    /// Check that a string is not null, empty or white space.
    ///
    public static boolean isNotEmpty(String str) {
        // trim drops leading and trailing characters up to the space character, so "\t " counts as
        // empty while " a " does not.
        return !(str == null || "".equals(str.trim()));
    }

    ///
    /// Check if an app's data directory exists.
    ///
    public static boolean isAppInstalled(String packageName) {
        // This only tests whether the path exists. packageName is used as the directory name
        // exactly as given.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Keys are field names and values are the field objects themselves. Static fields are included
     * too, because getDeclaredFields lists them.
     */
    public static JSONObject objectToJson(Object object) {
        JSONObject data = new JSONObject();

        // getDeclaredFields returns this class's own fields, not inherited ones. Private fields are
        // made readable first. Null values are left out, and a field whose read throws is logged
        // and skipped.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field.get(object) != null) {
                    data.put(field.getName(), field.get(object));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return data;
    }

    /**
     * Each entry is copied inside its own try block, so an entry whose put throws is logged and
     * the remaining entries are still added.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject data = new JSONObject();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            try {
                Map.Entry<String, String> entry = iterator.next();
                data.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public static JSONObject mapToEncodedJson(Map<String, String> map) {
        // Passing a null key makes mapToEncryptedJson use the one-argument RequestHelper.encrypt.
        return mapToEncryptedJson(map, null);
    }

    public static JSONObject mapToEncryptedJson(Map<String, String> map, String key) {
        JSONObject data = new JSONObject();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        // Builds key=value pairs joined by '&' in the map's iteration order, each value
        // percent-encoded as UTF-8. {a=1, b=2} gives "a=1&b=2", {a=x&y} gives "a=x%26y"; an empty
        // map gives an empty string.
        StringBuffer params = new StringBuffer();
        int i = 0;
        int count = map.size();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Only values are percent-encoded; keys are appended exactly as given.
            params.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            // i counts the entries already written, so '&' follows every entry except the last one
            // of count.
            if (i < count - 1) {
                params.append("&");
            }
            i++;
        }

        // The encrypted string is stored under "data". If encryption throws, the trace is printed
        // and the returned object stays empty.
        try {
            if (key != null) {
                data.put("data", RequestHelper.encrypt(params.toString(), key));
            } else {
                data.put("data", RequestHelper.encrypt(params.toString()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    ///
    /// If external storage is mounted.
    ///
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Calling equals on the constant means a null state gives false instead of throwing.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    ///
    /// Get config file.
    ///
    public static File getOrCreateConfigFile(String filename) {
        // ".cfg" is appended to the given name, and a relative name resolves against the process
        // working directory.
        File cfgFile = new File(filename + ".cfg");
        if (!cfgFile.exists()) {
            try {
                // A failed createNewFile is only logged, so the returned File may not exist on
                // disk.
                cfgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cfgFile;
    }

    ///
    /// Format decimal
    ///
    public static String formatDecimal(double decimal) {
        // Keeps at most two fraction digits and drops trailing zeros: 3.456 gives "3.46", 2.50
        // gives "2.5", and 2.0 gives "2". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(decimal);
    }

    ///
    /// Eliminate .0 invalid decimal character.
    public static String trimDecimalZero(String numberString) {
        // Keeps only the part before the '.' when the fraction is all zeros and the string is at
        // least 3 characters long: "5.0" gives "5", while "5.05" stays as it is.
        return numberString.matches(".*\\.0+") && numberString.length() >= 3 ? numberString.substring(0, numberString.indexOf(".")) : numberString;
    }

    ///
    /// Format money
    ///
    public static String formatMoney(String money) {
        // money is an integer count of hundredths. "0" is returned as it is, without dividing.
        if (!money.equals("0")) {
            String divided = PriceUtil.divide(money, "100");
            // Integer.parseInt needs a plain integer string, so "12.5" throws
            // NumberFormatException. The remainder picks the form: 1234 leaves 34, so two decimals
            // are kept, while 1200 leaves 0, so only the part before '.' is kept.
            int num = Integer.parseInt(money) % 100;
            if (num != 0) {
                // Both substring calls expect the quotient text to contain '.'. This branch also
                // expects at least two digits after the '.'.
                money = divided.substring(0, divided.indexOf(".") + 3);
            } else {
                money = divided.substring(0, divided.indexOf("."));
            }
        }
        return money;
    }

    public static byte[] mapToQueryBytes(Map<String, String> map) {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> item : map.entrySet()) {
            // Every entry is followed by '&', with keys raw and values percent-encoded: {a=1, b=2}
            // becomes "a=1&b=2&" before the trim below.
            buffer.append(item.getKey()).append("=").append(Uri.encode(item.getValue())).append("&");
        }

        // Drop the trailing separator, if any.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        // getBytes() with no argument uses the platform default charset.
        return buffer.toString().getBytes();
    }

    public static String parseSessionTime(String sessionTime) {
        StringBuffer stringBuffer = new StringBuffer();
        // Builds "<first four characters of the current time>-<first five characters of
        // sessionTime> " before a clock time is added. sessionTime must have at least five
        // characters.
        stringBuffer.append(DateUtil.getCurrentTime().substring(0, 4) + "-" + sessionTime.substring(0, 5) + " ");
        // The period word picks a fixed clock time: 上午 (morning) gives 11:00:00, 中午 (noon)
        // 13:00:00, 下午 (afternoon) 18:00:00 and 晚上 (evening) 21:00:00. With none of them, nothing
        // is appended and the text ends in a space.
        if (sessionTime.contains("上午")) {
            stringBuffer.append("11:00:00");
        } else if (sessionTime.contains("中午")) {
            stringBuffer.append("13:00:00");
        } else if (sessionTime.contains("下午")) {
            stringBuffer.append("18:00:00");
        } else if (sessionTime.contains("晚上")) {
            stringBuffer.append("21:00:00");
        }

        // getTime() is divided by 1000 with truncation, and the result is returned as a decimal
        // string.
        long result = DateUtil.parseDate(stringBuffer.toString()).getTime() / 1000;
        return result + "";
    }

    public static String formatSessionTime(String sessionTime) {
        StringBuffer stringBuffer = new StringBuffer();
        // Takes characters 5 through 9 of the input, then maps the four clock times used by
        // parseSessionTime back to their period words. Any other time adds no word and leaves a
        // trailing space.
        stringBuffer.append(sessionTime.substring(5, 10) + " ");
        if (sessionTime.contains("11:00:00")) {
            stringBuffer.append("上午");
        } else if (sessionTime.contains("13:00:00")) {
            stringBuffer.append("中午");
        } else if (sessionTime.contains("18:00:00")) {
            stringBuffer.append("下午");
        } else if (sessionTime.contains("21:00:00")) {
            stringBuffer.append("晚上");
        }
        return stringBuffer.toString();
    }

}
