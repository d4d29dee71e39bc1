/*
 * Static file helpers for the app: byte and UTF-8 text round-trips through java.io streams, JPEG
 * and PNG encoding of bitmaps, and path operations under AppConstants.appDirectory or the app
 * files directory. Most storage paths are built by plain string concatenation, so either the base
 * directory or the path argument must supply the separator. saveBitmapAsJpeg and readAsset print
 * their failures and return null, while the plain read and write helpers pass IOException to the
 * caller.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.api.client.util.IOUtils;
import com.melvitia.ibeautystore.MelvitiaApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtils {

    /**
     * Encodes as UTF-8 and overwrites outputFile; readTextFile decodes with the same charset, so
     * the two round-trip any string.
     */
    public static void writeTextFile(String text, File outputFile) throws IOException {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        writeBytesToFile(bytes, outputFile);
    }

    public static void writeBytesToFile(byte[] bytes, File outputFile) throws IOException {
        // The false flag truncates any existing content rather than appending to it.
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outputFile, false));
        output.write(bytes);
        output.close();
    }

    /**
     * Copies the whole file into memory before decoding, so it suits small files; UTF-8 matches
     * writeTextFile.
     */
    public static String readTextFile(File file) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, outputStream);
        byte[] bytes = outputStream.toByteArray();
        inputStream.close();
        outputStream.close();
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * Returns the full contents as one array; an empty file gives a zero-length array.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, outputStream);
        byte[] bytes = outputStream.toByteArray();
        inputStream.close();
        outputStream.close();
        return bytes;
    }

    public static String resolveAppPath(final String fileName) {
        // Concatenates with no separator added, so the files directory string must end with one or
        // fileName must start with one.
        return new StringBuffer().append(MelvitiaApp.getInstance().getFilesDirectory()).append(fileName).toString();
    }

    /**
     * Writes "<path>.JPEG" under appDirectory at quality 100. Returns null when the file cannot be
     * opened or written.
     */
    public static String saveBitmapAsJpeg(Bitmap mBitmap, String path) {
        File mCaptureFile = null;
        try {
            mCaptureFile = new File(AppConstants.appDirectory, path + ".JPEG");
            // An existing file of the same name is removed first so the new JPEG replaces it.
            if (mCaptureFile.exists()) {
                mCaptureFile.delete();
            }

            // try-with-resources closes the stream even when compress or flush throws, and that
            // IOException then reaches the catch below.
            try (FileOutputStream fs = new FileOutputStream(mCaptureFile)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                fs.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mCaptureFile = null;
        } catch (IOException e) {
            e.printStackTrace();
            mCaptureFile = null;
        }
        return mCaptureFile != null ? mCaptureFile.getAbsolutePath() : null;
    }

    /**
     * True only for the mounted read-write state; read-only mounts and every other state give
     * false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the directory chain only when external storage is mounted. Otherwise the File is
     * returned without anything being created, so callers must check exists() before using it.
     */
    public static File getOrCreateDir(String path) throws IOException {
        File f = new File(AppConstants.appDirectory + path);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * 判断是否存在该文件
     */
    public static boolean existsInStorage(String path) {
        // Relative to appDirectory; returns true for a directory as well as a file, because only
        // exists() decides the result.
        File f = new File(AppConstants.appDirectory + path);
        f.isFile();
        return f.exists();
    }

    /**
     * Only a regular file is deleted; a directory at the same path is left in place.
     */
    public static void deleteStorageFile(String path) {
        File f = new File(AppConstants.appDirectory + path);
        if (f.isFile()) {
            f.delete();
        }
        f.exists();

    }

    public static void clearStorageDir() {
        // Removes appDirectory itself along with everything under it, so later writes need their
        // directories recreated, as getOrCreateDir and writeLogFile do.
        deleteDir(new File(AppConstants.appDirectory));
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children are removed depth-first because File.delete fails on a directory that still has
        // entries.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDir(file); // 递规删除目录下的文件
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Any exception from building or probing the File is swallowed and reported as false.
     */
    public static boolean pathExists(String path) {
        boolean result = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static File getFileForPath(String aPath) {
        // Each lookup is recorded through the file log, so calls here append to the daily log file
        // when file logging is on.
        LogUtils.logToFile("getFile:aPath" + aPath);
        return new File(aPath);
    }

    public static InputStream bitmapToPngStream(final Bitmap bitmap, int compression) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the compression argument does not change the output; the whole
        // encoded image is held in memory as one byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, compression, os);
        final byte[] array = os.toByteArray();
        return new ByteArrayInputStream(array);
    }

    /**
     * Reads an asset in 1 KB chunks and decodes it with the platform default charset; returns null
     * if the asset cannot be opened or read.
     */
    public static String readAsset(Context context, String path) {
        InputStream inputStream = null;
        String str = null;
        try {
            inputStream = context.getAssets().open(path);
            if (inputStream != null) {
                byte[] data = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    baos.write(data, 0, len);
                }
                inputStream.close();
                baos.close();
                str = new String(baos.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

}
