/*
 * Builds and fills one customer row. inflate creates the row view and hands it to rebind, which
 * sets the avatar, name and mobile and registers the call icon as a touch target tagged
 * serialCommandCode8. setMode receives mode codes and, for that one code, opens the dialer with
 * the customer's mobile. getCustomer exposes the bound model.
 */
package com.melvitia.ibeautystore.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.CustomerModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;
import com.melvitia.libary.CustomView.RoundImageView;

public class CustomerListItemAdapter extends TouchHandler {
	/**
	 * The customer this row shows; it is set once in the constructor, and every rebind reads it.
	 */
	private CustomerModel customer;
	/**
	 * Kept as the concrete activity so that setMode can start the dial intent from it.
	 */
	private MelvitiaFragmentActivity fragmentActivity;

	public CustomerListItemAdapter(MelvitiaFragmentActivity activity,
			TouchTargetRegistry registry, CustomerModel customer) {
		super(activity, registry);
		this.fragmentActivity = activity;
		this.customer = customer;

	}

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.item_customer_layout, null);
		// Binding right away means a new view and a reused one go through the same filling code.
		return rebind(view);
	}

	@Override
	public View rebind(View view) {
		RoundImageView iv = (RoundImageView) view.findViewById(R.id.item_custoner_head_img);
		// An empty head_img skips the image load and shows the user_head drawable directly;
		// otherwise the thumbnail URL is loaded, with user_head passed alongside.
		if (AppUtil.isNotEmpty(customer.head_img)) {
			ImageLoader.loadImage(RequestHelper.withThumbnailUrl(customer.head_img),
					iv, R.drawable.user_head);

		} else {
			iv.setImageResource(R.drawable.user_head);
		}
		TextView name = (TextView) view.findViewById(R.id.item_custoner_name);
		// An empty nickname shows "匿名" instead of a blank name.
		if (AppUtil.isNotEmpty(customer.nickname)) {
			name.setText(customer.nickname);
		} else {
			name.setText("匿名");
		}
		TextView mobile = (TextView) view.findViewById(R.id.item_custoner_mobile);
		// The mobile is shown as given and is also the number that setMode dials.
		mobile.setText(customer.mobile);
		ImageView call = (ImageView) view.findViewById(R.id.item_custoner_call);
		// Each rebind registers a fresh target for the call icon in this view; its mode code is
		// the value setMode later compares.
		TouchTarget target = new TouchTarget();
		target.view = call;
		target.mode = SerialNumberCodes.serialCommandCode8;
		registerTarget(target);
		return view;
	}



	@Override
	public void setMode(int mode) {
		// Any other mode code is ignored.
		if (mode == SerialNumberCodes.serialCommandCode8) {
			// ACTION_DIAL opens the dialer with the number filled in; nothing is dialed until the
			// user acts.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
	                Uri.parse("tel:" + customer.mobile));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragmentActivity.startActivity(phoneIntent);
		}
	}

	public CustomerModel getCustomer() {
		return customer;
	}

	/**
	 * No resources are held, so release and onAttach are empty.
	 */
	@Override
	public void release() {

	}

	@Override
	public void onAttach() {

	}

}
