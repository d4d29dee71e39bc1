/*
 * Bitmap utilities built on the app's shared image loader: URL loads into ImageView targets
 * through the listener classes, fade animations, sampled decoding with a JPEG size cap, and a
 * software blur. blurBitmap alternates boxBlurPass and weightedBlurPass between two pixel buffers.
 * Each pass writes its output transposed, so running it twice with width and height swapped blurs
 * rows, then columns, and restores the original layout. decodeSampledBitmap reads only the bounds
 * first, picks a sample size, decodes, and then hands the result to compressToLimitKb.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvitia.ibeautystore.MelvitiaApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageHelper {

    /**
     * Each radius splits into an integer part used by the box passes and a fractional part used by
     * the weighted pass; with 6 the box window is 13 pixels wide and the fractional pass
     * contributes nothing.
     */
    private static float blurRadiusH = 6;

    private static float blurRadiusV = 6;

    /**
     * Number of horizontal-plus-vertical box pass pairs; repeating box blurs gives a smoother,
     * Gaussian-like falloff.
     */
    private static int blurPasses = 3;

    public static void loadImageInto(String url, ImageView imageView) {
        // Null or empty URLs are ignored without touching the view.
        if (!TextUtils.isEmpty(url)) {
            MelvitiaApp.getInstance().getImageLoader().get(url, new SimpleImageListener(imageView));
        }
    }

    public static void loadImageScaledToWidth(String url, ImageView imageView,
                                              int maxWidth) {
        if (!TextUtils.isEmpty(url)) {
            // WidthFitImageListener resizes the view to maxWidth at the bitmap's aspect ratio once
            // the bitmap arrives.
            MelvitiaApp.getInstance().getImageLoader().get(url, new WidthFitImageListener(maxWidth, imageView));
        }
    }

    public static void fadeOut(View v, int durationMs) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);

        // A null view or a negative duration leaves the view untouched.
        if (v == null || durationMs < 0)
            return;

        if (anim != null) {
            anim.cancel();
        }
        anim.setDuration(durationMs);
        // Fill-after keeps the final alpha once the animation ends, so the view stays invisible
        // instead of snapping back.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public static void fadeIn(View v, int durationMs) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);

        if (v == null || durationMs < 0)
            return;

        anim.setDuration(durationMs);
        // Keeps full opacity after the animation ends; PlaceholderImageListener and
        // TaggedImageListener call this with ImageLoader.fadeDuration.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }




    public static Bitmap decodeSampledBitmap(String path,
                                             Context context) {
        // Defaults are a 10 KB JPEG cap and a 480 by 800 bounding size.
        return decodeSampledBitmap(path, context, 10, 480, 800);
    }

    public static Bitmap decodeSampledBitmap(String path,
                                             Context context, int limitInKb) {
        return decodeSampledBitmap(path, context, limitInKb, 480, 800);
    }

    public static Bitmap decodeSampledBitmap(String path,
                                             Context context, float reqWidth, float reqHeight) {
        return decodeSampledBitmap(path, context, 10, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path,
                                             Context context, int limitInKb, float reqWidth, float reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        // The sample factor follows the longer side: for a 3000 by 2000 image and reqWidth 480,
        // 3000 / 480 = 6.25 truncates to 6. A square image matches neither branch and decodes at
        // full size.
        if (options.outWidth > options.outHeight
                && options.outWidth > reqWidth) {
            sampleSize = (int) ((float) options.outWidth / reqWidth);
        } else if (options.outWidth < options.outHeight
                && options.outHeight > reqHeight) {
            sampleSize = (int) ((float) options.outHeight / reqHeight);
        }
        // A factor of 0 is raised to 1. The decoder rounds other factors down to a power of two,
        // so 6 decodes at 1/4 scale.
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, options);
        // A failed decode yields null here, which compressToLimitKb reports with a toast.
        return compressToLimitKb(b, context, limitInKb);
    }

    /**
     * Re-encodes as JPEG, dropping quality by 10 from 100 until the size in whole kilobytes is at
     * most limitInKb or quality 0 is reached. For example, 10239 bytes counts as 9. Returns a
     * bitmap decoded from those JPEG bytes, not b. A null b shows a toast and returns null.
     */
    private static Bitmap compressToLimitKb(final Bitmap b,
                                            Context context, int limitInKb) {
        Bitmap returnBm = null;
        if (b == null) {
            // Unable to load BitMap, show error
            Toast.makeText(context, "无法加载，请更换图片.",
                    Toast.LENGTH_SHORT).show();
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            int quality = 100;
            // Encodes at most 11 times, at quality 100, 90, and so on down to 0, stopping at the
            // first encoding within the limit.
            while (true) {
                byte[] bitmapdata = os.toByteArray();
                int sizeInKb = bitmapdata.length / 1024;
                if (sizeInKb <= limitInKb || quality <= 0) {
                    break;
                }
                os.reset();
                quality -= 10;
                b.compress(Bitmap.CompressFormat.JPEG, quality,os);
            }
            returnBm = BitmapFactory.decodeStream(new ByteArrayInputStream(os
                    .toByteArray()), null, null);
        }
        return returnBm;
    }


    /**
     * Works on the ARGB ints of the whole image, using two int arrays of w*h each plus a new
     * ARGB_8888 bitmap of the same size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        int[] pix2 = new int[w * h];
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        for (int i = 0; i < blurPasses; i++) {
            // The first call blurs the rows of pix into pix2, stored transposed; the second blurs
            // those rows, which are the original columns, and transposes back into pix.
            boxBlurPass(pix, pix2, w, h, blurRadiusH);
            boxBlurPass(pix2, pix, h, w, blurRadiusV);
        }

        // The same transpose pairing applies here, so after both calls the result is back in pix
        // in row order for setPixels.
        weightedBlurPass(pix, pix2, w, h, blurRadiusH);
        weightedBlurPass(pix2, pix, h, w, blurRadiusV);

        bm.setPixels(pix, 0, w, 0, 0, w, h);
        return bm;
    }


    /**
     * One horizontal box blur over each row of in, written transposed: pixel (x, y) goes to out[y
     * + x * height]. in and out must be distinct arrays of width * height.
     */
    public static void boxBlurPass(int[] in, int[] out, int width, int height, float blurRadius) {
        int rsum, gsum, bsum, asum, x, y, i, yi, m, dv[], r, wm = width - 1;
        // The window holds 2r+1 pixels; with radius 6 that is 13, and dv turns any channel sum up
        // to 255 * 13 = 3315 into its average by table lookup instead of division.
        int div = (int) blurRadius * 2 + 1;

        r = (int) blurRadius;
        dv = new int[256 * div];
        for (i = 0; i < 256 * div; i++) {
            dv[i] = (i / div);
        }

        yi = 0;

        for (y = 0; y < height; y++) {
            asum = rsum = gsum = bsum = 0;
            // Primes the window for x = 0. Indices left of the row clamp to column 0, so the edge
            // pixel is repeated; with r = 6, pixel 0 counts seven times.
            for (i = -r; i <= r; i++) {
                m = in[yi + clampIndex(i, 0, width - 1)];
                asum += (m >> 24) & 0xff;
                rsum += (m >> 16) & 0xff;
                gsum += (m >> 8) & 0xff;
                bsum += m & 0xff;
            }
            for (x = 0; x < width; x++) {
                out[y + x * height] = (dv[asum] << 24) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                // Slides the window one step right by adding pixel x+r+1 and dropping pixel x-r,
                // both clamped to the row, so each sum always covers exactly div pixels.
                int ind1 = x + r + 1;
                if (ind1 > wm) ind1 = wm;
                int ind2 = x - r;
                if (ind2 < 0) ind2 = 0;
                int i1 = in[yi + ind1];
                int i2 = in[yi + ind2];
                asum += ((i1 >> 24) & 0xff) - ((i2 >> 24) & 0xff);
                // Masking before subtracting and shifting after keeps the difference signed, so a
                // drop in red gives a negative step.
                rsum += (((i1 & 0x00ff0000) - (i2 & 0x00ff0000)) >> 16);
                gsum += (((i1 & 0x0000ff00) - (i2 & 0x0000ff00)) >> 8);
                bsum += ((i1 & 0x000000ff) - (i2 & 0x000000ff));
            }
            yi += width;
        }
        //End box blur pass
    }

    /**
     * Three-tap pass: each pixel becomes (r*(left + right) + centre) * s, with r the fractional
     * radius and s = 1/(1+2r), so the weights sum to 1. For radius 6.5, r = 0.5 and s = 0.5,
     * giving a quarter of each neighbour and half of the centre. For 6.0 the output equals the
     * input, transposed like boxBlurPass.
     */
    public static void weightedBlurPass(int[] in, int[] out, int width, int height, float blurRadius) {
        int a1, a2, a3, wm = width - 1;

        float r = blurRadius - (int) blurRadius;
        float s = 1.0f / (1 + (r * 2));
        int i = 0;


        for (int y = 0; y < height; y++) {
            // first and last pixel of each row are copied unchanged
            out[y] = in[i];
            int iOut = y + height;

            for (int x = 1; x < wm; x++) {
                a1 = in[i + x - 1];
                a2 = in[i + x];
                a3 = in[i + x + 1];

                // Each channel is truncated to int twice, so results round down.
                int alpha = (int) (((int) ((((a1 >> 24) & 0xff) + ((a3 >> 24) & 0xff)) * r) + ((a2 >> 24) & 0xff)) * s);
                int red = (int) (((int) ((((a1 >> 16) & 0xff) + ((a3 >> 16) & 0xff)) * r) + ((a2 >> 16) & 0xff)) * s);
                int green = (int) (((int) ((((a1 >> 8) & 0xff) + ((a3 >> 8) & 0xff)) * r) + ((a2 >> 8) & 0xff)) * s);
                int blue = (int) (((int) (((a3 & 0xff) + (a1 & 0xff)) * r) + (a2 & 0xff)) * s);

                out[iOut] = blue | (alpha << 24) | (red << 16) | (green << 8);

                iOut += height;
            }
            out[iOut] = in[i + wm];
            i += width;
        }
    }


    /**
     * Limits value to the range min..max inclusive; boxBlurPass uses it to keep the initial window
     * inside the row.
     */
    public static int clampIndex(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }
}
