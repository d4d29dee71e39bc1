/*
 * Builds a download progress dialog in code and keeps references to its title, bar, size, percent
 * and speed views so the setters can update them. createDialog has to run before any setter,
 * because those view fields stay null until then. Each call builds new views and replaces the
 * static dialog field. The setters only pass values on to the views, so callers supply the
 * percent, size text and speed already computed. As with any Android view, the calls belong on the
 * main thread.
 */
package com.melvitia.ibeautystore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of the APK download: a title, a bar counting bytes, the size and percent done
 * and the speed. Both update flows use it.
 */
public class UpgradeDialogManager {
    /**
     * The dialog last made by createDialog.
     */
    public static Dialog dialog;
    private final Context context;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView percentText;
    private TextView speedText;

    public UpgradeDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Every call makes a fresh view tree, and the setters then point at the newest one.
     */
    public Dialog createDialog(String title) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // The minimum width is 18 times the 16 dp padding, 288 dp, so a short title does not
        // shrink the dialog.
        root.setMinimumWidth(padding * 18);

        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setText(title);
        root.addView(titleText);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding;
        root.addView(progressBar, barParams);

        LinearLayout row = new LinearLayout(context);
        sizeText = new TextView(context);
        // Width 0 with weight 1 gives the size text all the room left of the percent text, which
        // sits at the right edge.
        row.addView(sizeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        percentText = new TextView(context);
        percentText.setGravity(Gravity.RIGHT);
        row.addView(percentText);
        root.addView(row);

        speedText = new TextView(context);
        root.addView(speedText);

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A touch outside does not close the dialog; nothing here blocks the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The bar shows progress divided by max in whatever unit the caller uses; 512 of 2048 fills a
     * quarter of it. The percent label is set separately.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public int getMax() {
        return progressBar.getMax();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSpeed(String speed) {
        speedText.setText(speed);
    }

    public void setSizeText(String size) {
        sizeText.setText(size);
    }

    public void setPercent(int percent) {
        // Appends a percent sign, so 25 shows as "25%".
        percentText.setText(percent + "%");
    }
}
