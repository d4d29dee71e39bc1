/*
 * Host activity for the set-up pages shown before the main screen. It binds four fragments to view
 * codes and opens the one named by the launching intent. Exiting through the back key takes two
 * presses within two seconds.
 */
package com.melvitia.ibeautystore.system;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.product.SalonerProductsFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.util.concurrent.TimeUnit;

public class InitializeActivity extends MelvitiaFragmentActivity {

	/**
	 * Static container id that other fragments, such as ForgetFragment, use to place pages in this
	 * activity.
	 */
	public static int bodyViewId = R.id.init_body;

	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_init);
		bindFragments();
		startInitialFragment();
	}

	/**
	 * 绑定页面
	 */
	private void bindFragments() {
		addFragment(SerialNumberCodes.serialViewCode42, new ForgetFragment());
		addFragment(SerialNumberCodes.serialViewCode43, new CompleteInfoFragment());
		addFragment(SerialNumberCodes.serialViewCode29, new SalonerProductsFragment());
		addFragment(SerialNumberCodes.serialViewCode44, new SalonAddConfirmFragment());
	}

	/**
	 * 设定初始页面
	 */
	public void startInitialFragment() {
		// Without a "command" extra, the reset page opens. Only that page gets isfirst "true", and
		// only serialViewCode29 gets isAdd "0".
		int index = this.getIntent().getIntExtra("command", SerialNumberCodes.serialViewCode42);
		FragmentPage page = new FragmentPage(bodyViewId,index);
		page.setAnimation(-1);
		page.setTitle("init");
		if (index == SerialNumberCodes.serialViewCode42) {
			Bundle bundle = new Bundle();
			bundle.putString("isfirst", "true");
			page.setArguments(bundle);
		}
		if (index == SerialNumberCodes.serialViewCode29) {
			Bundle bundle = new Bundle();
			bundle.putString("isAdd", "0");
			page.setArguments(bundle);
		}
		registerTarget(page);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				long now = System.currentTimeMillis();
				// lastBackPressTime starts at 0, so the first press always shows the hint.
				// Example: a second press 1500 ms later exits, while one 2500 ms later shows the
				// hint again and restarts the window.
				if (now - lastBackPressTime > TimeUnit.SECONDS.toMillis(2)) {
					showToast("再按一次退出系统");
					lastBackPressTime = System.currentTimeMillis();
				} else {
					// After EventHub.runAll the whole process is ended, not just this activity.
					this.finish();
					EventHub.getInstance().runAll();
					System.exit(0);
				}
				// Only ACTION_DOWN of the back key is reported as handled. Other keys and actions
				// return false.
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

}
