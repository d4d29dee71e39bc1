/*
 * Opens the phone dialer for the supplier number picked in a list dialog of OrderDetailFragment.
 */
package com.melvitia.ibeautystore.home;

import android.content.Intent;
import android.net.Uri;

import com.melvitia.ibeautystore.utils.DialogUtil;

class OrderDetailCallPhoneListener implements DialogUtil.ListDialogCallback {
	final OrderDetailFragment fragment;
	OrderDetailCallPhoneListener(OrderDetailFragment fragment){this.fragment = fragment;}
	@Override
	public void onItemSelected(int index) {
		// The chosen index points into the phones of the first order product's supplier, so the
		// dialog must list those numbers in the same order; ACTION_DIAL only fills in the number
		// and does not place the call.
		Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + fragment.order.order_products.get(0).supplier.phones.get(index)));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.startActivity(phoneIntent);
	}
	@Override
	public void onCancel() {}
}
