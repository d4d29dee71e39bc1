/*
 * Shows one booking passed under "model", filling the screen mainly from its first product: name,
 * time, prices, store name, an optional stylist block and the customer's avatar. The pull row
 * slides a side panel with a 400 ms translate animation, choosing the direction by whether the
 * panel is shown now; OrderDetailFadeOutListener or OrderDetailFadeInListener, each given this
 * fragment, handles the end of the animation. The call row lists the store's phones in a dialog,
 * and OrderDetailCallPhoneListener receives the choice. The back button is registered as a
 * TouchTarget with ACTION_CLOSE rather than given a click listener.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.OrderModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.CustomView.RoundImageView;

public class OrderDetailFragment extends MelvitiaFragment implements View.OnClickListener{
	public static final String TITLE = "预约详情";
	/**
	 * Read from the arguments in onCreateView, and read again by onClick for the phone list.
	 */
	OrderModel order;
	private View rootView;
	LinearLayout pullLayout;
	private ImageView pullImage;
	/**
	 * Cached first entry of order_products; product-specific fields on this screen come only from
	 * it.
	 */
	private OrderModel.OrderProduct firstProduct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
		// The arguments must hold a serializable OrderModel under "model".
		order = (OrderModel) getArguments().getSerializable("model");
		bindOrderData();
		return rootView;
	}

	private void bindOrderData() {
		// order_products must contain at least one item, or get(0) throws; items after the first
		// are not shown.
		firstProduct = order.order_products.get(0);

		RelativeLayout back = (RelativeLayout) rootView.findViewById(R.id.title_left_menu);
		// Back navigation goes through registerTarget in the base class, with ACTION_CLOSE as the
		// action.
		TouchTarget target = new TouchTarget();
		target.view = back;
		target.mode = ACTION_CLOSE;
		registerTarget(target);

		TextView title = (TextView) rootView.findViewById(R.id.myorder_detail_title);
		title.setText(TITLE);

		TextView productName = (TextView) rootView.findViewById(R.id.myorder_detail_product_name);
		productName.setText(firstProduct.product_name);

		TextView orderTime = (TextView) rootView.findViewById(R.id.myorder_detail_order_time);
		orderTime.setText(AppUtil.formatSessionTime(order.advance_time));

		TextView orderPrice = (TextView) rootView.findViewById(R.id.myorder_detail_order_price);
		// total_sign_fee is joined to "" to make a String before formatting; the other amounts are
		// passed to formatMoney directly.
		orderPrice.setText("¥" + AppUtil.formatMoney("" + order.total_sign_fee));

		LinearLayout oPull = (LinearLayout) rootView.findViewById(R.id.myorder_detail_pull);
		oPull.setOnClickListener(this);
		pullImage = (ImageView) rootView.findViewById(R.id.myorder_detail_pull_img);

		LinearLayout call = (LinearLayout) rootView.findViewById(R.id.myorder_detail_call);
		call.setOnClickListener(this);

		TextView salonName = (TextView) rootView.findViewById(R.id.myorder_detail_salon_name);
		salonName.setText(firstProduct.supplier.name);

		// The panel that the pull row slides in and out; onClick checks isShown on it.
		pullLayout = (LinearLayout) rootView.findViewById(R.id.myorder_detail_pull_layout);

		TextView originPrice = (TextView) rootView.findViewById(R.id.myorder_detail_origin_price);
		originPrice.setText("¥" + AppUtil.formatMoney(firstProduct.original_price));

		TextView salePrice = (TextView) rootView.findViewById(R.id.myorder_detail_sale);
		salePrice.setText("¥" + AppUtil.formatMoney(firstProduct.pay_price));

		TextView couponPrice = (TextView) rootView.findViewById(R.id.myorder_detail_coupon);
		couponPrice.setText("¥" + AppUtil.formatMoney(order.coupon_face_fee));

		TextView coinPrice = (TextView) rootView.findViewById(R.id.myorder_detail_coin);
		coinPrice.setText("¥" + AppUtil.formatMoney(order.bean_amount));

		TextView orderPrice2 = (TextView) rootView.findViewById(R.id.myorder_detail_order_price2);
		orderPrice2.setText("¥" + AppUtil.formatMoney(order.pay_fee));


		LinearLayout saloner = (LinearLayout) rootView.findViewById(R.id.myorder_detail_saloner_l);
		// A null barber hides the stylist block. Otherwise the stylist's nickname is shown and a
		// thumbnail avatar is loaded, with user_head as the fallback drawable.
		if(firstProduct.barber != null){
			saloner.setVisibility(View.VISIBLE);
			TextView salonerName = (TextView) rootView.findViewById(R.id.myorder_detail_saloner_name);
			salonerName.setText(firstProduct.barber.nickname);

			RoundImageView salonerHead = (RoundImageView) rootView.findViewById(R.id.myorder_detail_saloner_head);
			ImageLoader.loadImage(RequestHelper.withThumbnailUrl(firstProduct.barber.head_img), salonerHead, R.drawable.user_head);

		}else{
			saloner.setVisibility(View.GONE);
		}

		RoundImageView cusHead = (RoundImageView) rootView.findViewById(R.id.myorder_detail_cus_head);
		// The customer avatar is always loaded through a thumbnail URL, with the same fallback
		// drawable.
		ImageLoader.loadImage(RequestHelper.withThumbnailUrl(order.consumer_head), cusHead, R.drawable.user_head);
	}


	@Override
	public void onClick(View v) {
		// The dimension is read on every click, and the same distance is used in both directions.
		float translationX = getResources().getDimension(R.dimen.size200dp);
		switch (v.getId()) {
			case R.id.myorder_detail_pull:
				// A visible panel slides from 0 to translationX, and a hidden one slides back from
				// translationX to 0. The arrow switches to guide_down or guide_up to match.
				if (pullLayout.isShown()) {
					pullImage.setImageResource(R.drawable.guide_down);

					TranslateAnimation shakeAnim = new TranslateAnimation(0, translationX, 0, 0);
					shakeAnim.setDuration(400);
					shakeAnim.setAnimationListener(new OrderDetailFadeOutListener(this));
					pullLayout.startAnimation(shakeAnim);
				} else {
					pullImage.setImageResource(R.drawable.guide_up);

					TranslateAnimation shakeAnim = new TranslateAnimation(translationX, 0, 0, 0);
					shakeAnim.setDuration(400);
					shakeAnim.setAnimationListener(new OrderDetailFadeInListener(this));
					pullLayout.startAnimation(shakeAnim);
				}
				break;
			case R.id.myorder_detail_call:
				// A null or empty phones list gives a toast and no dialog.
				if(order.order_products.get(0).supplier.phones == null || order.order_products.get(0).supplier.phones.size() <= 0){
					showToast("门店未设置电话");
					return;
				}
				// The dialog lists the first product's supplier phones, and the picked entry goes
				// to OrderDetailCallPhoneListener.
				DialogUtil.showListDialog(activity, "门店电话", order.order_products.get(0).supplier.phones,
						new OrderDetailCallPhoneListener(this));
				break;
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach assigns activity. The cast requires the host to be a
		// MelvitiaFragmentActivity.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
