/*
 * Dialog subclass plus static helpers for two ready-made dialogs. The constructors attach a
 * content layout, and one form also sizes the window in dp and centers it. showConfirmDialog fills
 * a confirm layout with up to two messages and shows either a yes/no pair or a single button.
 * showListDialog builds one tappable row per string, each wired to a listener that holds its
 * index, and adds a cancel icon.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.CustomScrollView;

import java.util.List;

/**
 * 对话框样式
 */
public class DialogUtil extends Dialog {
	public DialogUtil(Context context) {
		super(context);
	}

	public DialogUtil(Context context, int height, int width, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity(context);
		// dp values are scaled by screen density, so a width of 300 on a 2.0-density screen
		// becomes 600 pixels.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public DialogUtil(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		return displayMetrics.density;
	}

	public interface ConfirmDialogCallback {
		public void onConfirm();
		public void onCancel();
	}

	/**
	 * text1 and text2 replace the layout's two message texts only when non-empty; otherwise the
	 * layout's own text stays.
	 */
	public static void showConfirmDialog(Context context, String text1, String text2, boolean hasConfirm, ConfirmDialogCallback callback) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);

		LinearLayout buttonLayout = (LinearLayout) layout .findViewById(R.id.button_view);
		TextView dialogText01 = (TextView) layout.findViewById(R.id.dialog_text01);
		TextView dialogText02 = (TextView) layout.findViewById(R.id.dialog_text02);
		TextView confirmYesButton = (TextView) layout.findViewById(R.id.confirm_yes);
		TextView confirmNoButton = (TextView) layout.findViewById(R.id.confirm_no);
		TextView confirmNoOnlyButton = (TextView) layout.findViewById(R.id.confirm_no_only);

		if (AppUtil.isNotEmpty(text1)) {
			dialogText01.setText(text1);
		}
		if (AppUtil.isNotEmpty(text2)) {
			dialogText02.setText(text2);
		}
		DialogPositiveListener confirmListener = new DialogPositiveListener(dialog, callback);
		DialogNegativeListener cancelListener = new DialogNegativeListener(dialog, callback);
		// With hasConfirm, the yes button gets the confirm listener and the no button the cancel
		// listener; otherwise the single button gets the confirm listener, so it acts like yes.
		if (hasConfirm) {
			buttonLayout.setVisibility(View.VISIBLE);
			confirmNoOnlyButton.setVisibility(View.GONE);
			confirmYesButton.setOnClickListener(confirmListener);
			confirmNoButton.setOnClickListener(cancelListener);
		} else {
			buttonLayout.setVisibility(View.GONE);
			confirmNoOnlyButton.setVisibility(View.VISIBLE);
			confirmNoOnlyButton.setOnClickListener(confirmListener);
		}
		dialog.setContentView(layout);
		// Neither a touch outside nor the back key closes this dialog, so it stays up until a
		// button's listener handles it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	public interface ListDialogCallback {
		public void onItemSelected(int position);

		public void onCancel();
	}

	/**
	 * datas must not be null; an empty list shows only the title and the cancel icon.
	 */
	public static void showListDialog(Context context, String title,
			List<String> datas, ListDialogCallback callback) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		View listLayout = LayoutInflater.from(context).inflate(R.layout.dialog_area_list, null);
		ImageView cancelView = (ImageView) listLayout.findViewById(R.id.dialog_list_cancel);
		CustomScrollView scrollView = (CustomScrollView) listLayout.findViewById(R.id.dialog_list_content_scrollview);
		scrollView.setCanDraw(false);
		LinearLayout contentLayout = (LinearLayout) listLayout.findViewById(R.id.dialog_list_content_layout);
		TextView titleView = (TextView) listLayout.findViewById(R.id.dialog_list_title);
		titleView.setText((null == title ? "" : title));
		// Clears any children the layout brings from XML, so only the generated rows remain.
		contentLayout.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			TextView itemView = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(params);
			// Every row but the last uses the middle background, and the last gets its own; a
			// one-item list therefore uses only the last style.
			if (i != datas.size() - 1) {
				itemView.setBackgroundResource(R.drawable.dialog_area_list_middle_bg);
			} else {
				itemView.setBackgroundResource(R.drawable.dialog_area_list_last_bg);
			}
			itemView.setTextColor(context.getResources().getColor(R.color.theme_text_dark));
			// setTextSize with a plain number uses scaled pixels, while the padding of 15 on the
			// next line is in raw pixels.
			itemView.setTextSize(22);
			itemView.setPadding(15, 15, 15, 15);
			itemView.setGravity(Gravity.CENTER);
			itemView.setText(datas.get(i));
			itemView.setOnClickListener(new DialogItemClickListener(dialog, callback, i));
			contentLayout.addView(itemView);
		}
		cancelView.setOnClickListener(new DialogCallbackListener(dialog, callback));
		dialog.setContentView(listLayout);
		// Only outside touches are blocked; setCancelable is left unchanged, so the back key can
		// still cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
