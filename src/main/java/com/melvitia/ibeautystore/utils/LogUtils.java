/*
 * Logging helpers that wrap android.util.Log with null-message guards and a prefixed tag scheme,
 * plus an append-only daily log file under AppConstants.appDirectory. Debug output is gated by
 * Log.isLoggable for the tag, while info, warn and error calls always go to Log. writeLogFile
 * builds a header from CommonUtils.logHeader, adds the message and any stack trace, and appends
 * the entry to a file named by the current date.
 */
package com.melvitia.ibeautystore.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.melvitia.libary.common.CommonUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A utility class for handling logging.
 */
@SuppressLint("SimpleDateFormat")
public class LogUtils {
    /**
     * Global switch read on every writeLogFile call; setting it to false turns file logging off,
     * including the entries from FileUtils.getFileForPath.
     */
    public static boolean fileLoggingEnabled = true;
    private static final String logPrefix = "iosched_";
    private static final int prefixLength = logPrefix.length();
    /**
     * Upper bound on the full tag length that tagFor keeps under.
     */
    private static final int maxTagLength = 23;

    public static String tagFor(String inTag) {
        // The prefix is 8 characters, so names over 15 characters are cut to 14. A 20-character
        // class name becomes the prefix plus its first 14 characters, 22 in all.
        if (inTag.length() > maxTagLength - prefixLength) {
            inTag = inTag.substring(0, maxTagLength - prefixLength - 1);
        }
        return logPrefix + inTag;
    }

    public static String tagForClass(Class cls) {
        return tagFor(cls.getSimpleName());
    }

    public static void logDebug(String tag, String message) {
        // isLoggable is checked first, so debug messages reach the log only when that tag is
        // enabled at DEBUG level.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            if (message == null)
                return;
            Log.d(tag, message);
        }
    }

    public static void logDebugWithThrowable(String tag, String message,
                                             Throwable throwable) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            if (message == null)
                return;
            Log.d(tag, message, throwable);
        }
    }

    public static void logVerbose(String tag, String message) {
    }

    public static void logVerboseWithThrowable(String tag, String message,
                                               Throwable throwable) {
    }

    public static void logInfo(String tag, String message) {
        if (message == null)
            return;
        Log.i(tag, message);
    }

    public static void logInfoWithThrowable(String tag, String message,
                                            Throwable throwable) {
        if (message == null)
            return;
        Log.i(tag, message, throwable);
    }

    public static void logWarn(String tag, String message) {
        if (message == null)
            return;
        Log.w(tag, message);
    }

    public static void logWarnWithThrowable(String tag, String message,
                                            Throwable throwable) {
        if (message == null)
            return;
        Log.w(tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        if (message == null)
            return;
        Log.e(tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message,
                                             Throwable throwable) {
        if (message == null)
            return;
        Log.e(tag, message, throwable);
    }

    public static void logToFile(String message) {
        LogUtils.writeLogFile(message, null);
    }

    public static void writeLogFile(String message, Throwable throwable) {
        if (!fileLoggingEnabled)
            return;
        // Each entry starts with the header, a CRLF and the message; a stack trace, when given,
        // follows directly after.
        String loginfo = CommonUtils.logHeader() + "\r\n" + message;
        if (throwable != null) {
            StringWriter stack = new StringWriter();
            // 将exception输出到内存（stack）
            throwable.printStackTrace(new PrintWriter(stack, true));
            // 从内存（stack）读取stack trace
            loginfo += stack.toString();
        }

        // 日期格式
        Calendar calendar = Calendar.getInstance();
        // One file per calendar day in local time, named yyyy-MM-dd.txt.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String mCurrentTime = simpleDateFormat.format(calendar.getTime());
        String fileName = new String(mCurrentTime + ".txt");

        File pathFile = new File(AppConstants.appDirectory + "log/");
        if (!pathFile.exists()) {
            // mkdir creates only the last level; when the log file is missing,
            // getParentFile().mkdirs() below also creates any missing parents.
            pathFile.mkdir();
        }
        String path = AppConstants.appDirectory + "log/";

        loginfo += "\r\n";
        try {
            File mLogFile = new File(path + fileName);
            if (!mLogFile.exists()) {
                Log.d("TestFile", "Create the file:" + path + fileName);
                mLogFile.getParentFile().mkdirs();
                mLogFile.createNewFile();
            }
            // Mode rwd writes content synchronously to storage, and seeking to the current length
            // appends instead of overwriting; try-with-resources closes the file on every path.
            try (RandomAccessFile raf = new RandomAccessFile(mLogFile, "rwd")) {
                raf.seek(mLogFile.length());
                // getBytes uses the platform default charset.
                raf.write(loginfo.getBytes());
            }
        } catch (Exception e) {
            // Any failure, such as an unmounted or missing directory, goes to Log and is not
            // rethrown, so callers never see file-logging errors.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }
}
