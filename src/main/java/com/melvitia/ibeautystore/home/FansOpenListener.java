/*
 * On click, wraps a new FansFragment in a page under the main activity's root tab with the fans
 * title. It then registers that page with the home fragment's activity.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.page.FragmentPage;

class FansOpenListener implements View.OnClickListener{
	final HomeFragment homeFragment;
	FansOpenListener(HomeFragment fragment) {
		homeFragment=fragment;
	}

	@Override
	public void onClick(View view) {
		FragmentPage fp=new FragmentPage(MainActivity.TAB_ROOT_ID,SerialNumberCodes.serialCommandCode67 , new FansFragment());
		fp.setTitle("粉丝");
		homeFragment.activity.registerTarget(fp);
	}

}
