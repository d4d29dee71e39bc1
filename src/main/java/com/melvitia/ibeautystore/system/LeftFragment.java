/*
 * Side menu of the main screen. It shows the current user's name, number and avatar, and registers
 * each menu row as a TouchTarget whose mode setMode maps to a page in MainActivity. Most entries
 * close the drawer and open a page in TAB_ROOT_ID, with barbers and suppliers sent to different
 * pages. Home replaces TAB_BODY_ID without a back-stack entry. Logout goes through the presenter,
 * and onEvent ends the session and returns to LoginActivity. homeSelected is shared by initViews
 * and setMode so that loading home at start-up leaves the drawer alone. refreshUserInfo runs on
 * every resume.
 */
package com.melvitia.ibeautystore.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.product.SalonerModiProductsFragment;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

@SuppressLint("ResourceAsColor")
public class LeftFragment extends MelvitiaFragment implements EventListener {

	public static final String menuTag = "menu";
	/**
	 * False until the first home command; after that, every home command also closes the drawer.
	 */
	public boolean homeSelected;

	private ImageView headIcon;
	private TextView userNameText;
	private TextView userMobileText;
	private LinearLayout mainMenu;
	private LinearLayout extraMenu;
	private LinearLayout productMenu;
	private LinearLayout salonerMenu;
	private LinearLayout settingMenu;
	private RelativeLayout userDetailLayout;
	private SupplierApi presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.view_menu, null);
		initViews(view);
		return view;
	}

	//左侧栏初始化
	public void initViews(View view) {
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		homeSelected = false;
		userNameText = (TextView) view.findViewById(R.id.user_name);
		userMobileText = (TextView) view.findViewById(R.id.user_mobile);
		headIcon = (ImageView) view.findViewById(R.id.head_icon);
		userDetailLayout = (RelativeLayout) view.findViewById(R.id.user_detail_layout);
		// Every menu row uses the same pattern: theme_white when up, c12 while pressed, and a
		// command code for setMode.
		TouchTarget userTaget = new TouchTarget();
		userTaget.upBackground = R.color.theme_white;
		userTaget.downBackground = R.color.c12;
		userTaget.view = userDetailLayout;
		userTaget.mode = SerialNumberCodes.serialCommandCode10;
		registerTarget(userTaget);
		mainMenu = (LinearLayout) view.findViewById(R.id.menu_main);
		TouchTarget mainTaget = new TouchTarget();
		mainTaget.upBackground = R.color.theme_white;
		mainTaget.downBackground = R.color.c12;
		mainTaget.view = mainMenu;
		mainTaget.mode = SerialNumberCodes.serialCommandCode14;
		registerTarget(mainTaget);
		
		
		productMenu = (LinearLayout) view.findViewById(R.id.menu_product);
		TouchTarget productTaget = new TouchTarget();
		productTaget.upBackground = R.color.theme_white;
		productTaget.downBackground = R.color.c12;
		productTaget.view = productMenu;
		productTaget.mode = SerialNumberCodes.serialCommandCode24;
		registerTarget(productTaget);

		extraMenu = (LinearLayout) view.findViewById(R.id.menu_extra);
		TouchTarget extraTaget = new TouchTarget();
		extraTaget.upBackground = R.color.theme_white;
		extraTaget.downBackground = R.color.c12;
		extraTaget.view = extraMenu;
		extraTaget.mode = SerialNumberCodes.serialCommandCode15;
		registerTarget(extraTaget);

		//若用户身份为理发师，去除美发师菜单
		if (!MelvitiaApp.getInstance().isBarber()) {
			salonerMenu = (LinearLayout) view.findViewById(R.id.menu_saloner);
			salonerMenu.setVisibility(View.VISIBLE);
			TouchTarget salonerTaget = new TouchTarget();
			salonerTaget.upBackground = R.color.theme_white;
			salonerTaget.downBackground = R.color.c12;
			salonerTaget.view = salonerMenu;
			salonerTaget.mode = SerialNumberCodes.serialCommandCode29;
			registerTarget(salonerTaget);
		}

		
		settingMenu = (LinearLayout) view.findViewById(R.id.menu_setting);
		TouchTarget settingTaget = new TouchTarget();
		settingTaget.upBackground = R.color.theme_white;
		settingTaget.downBackground = R.color.c12;
		settingTaget.view = settingMenu;
		settingTaget.mode = SerialNumberCodes.serialCommandCode33;
		registerTarget(settingTaget);

		TextView logoutButton = (TextView) view.findViewById(R.id.login_out);
		// OR-ing with the current flags adds the underline and keeps flags already set, such as
		// anti-aliasing.
		logoutButton.getPaint().setFlags(logoutButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		TouchTarget logoutTarget = new TouchTarget();
		logoutTarget.view = logoutButton;
		logoutTarget.mode = SerialNumberCodes.serialCommandCode34;
		logoutTarget.upBackground = R.color.theme_white;
		logoutTarget.downBackground = R.color.c12;
		registerTarget(logoutTarget);
		
		// The logout row is registered even when hidden; it is visible only to a logged-in user.
		if (MelvitiaApp.getInstance().isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		// Loads home at start-up. homeSelected is still false here, so the drawer is not toggled.
		setMode(SerialNumberCodes.serialCommandCode14);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the user from MelvitiaApp each time, so the header reflects changes made on
		// other pages.
		refreshUserInfo();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * menu切换
	 */
	@Override
	public void setMode(int mode) {
		// The first call, from initViews, only sets homeSelected. A later home tap closes the
		// drawer first. Home is reloaded on every call, even if it is already showing.
		if (mode == SerialNumberCodes.serialCommandCode14) {
			if (homeSelected) {
				closeDrawer();
			}
			homeSelected = true;
			FragmentPage page = new FragmentPage(MainActivity.TAB_BODY_ID,
					SerialNumberCodes.serialViewCode24);
			page.setTitle("首页");
			// Not added to the back stack, so back does not return to an earlier home page.
			page.setAddToBackStack(false);
			activity.registerTarget(page);
		} else if (mode == SerialNumberCodes.serialCommandCode10) {
			closeDrawer();

			// Barbers open their own profile (serialViewCode3); other users open the store profile
			// (serialViewCode2).
			if (MelvitiaApp.getInstance().isBarber()) {
				FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
						SerialNumberCodes.serialViewCode3);
				page.setTitle("美发师信息");
				activity.registerTarget(page);
			} else {
				FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
						SerialNumberCodes.serialViewCode2);
				page.setTitle("门店信息");
				activity.registerTarget(page);
			}

		} else if (mode == SerialNumberCodes.serialCommandCode15) {
			closeDrawer();
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.serialViewCode25);
			page.setTitle("时间表");
			activity.registerTarget(page);

		} else if (mode == SerialNumberCodes.serialCommandCode24) {
			closeDrawer();

			// Barbers get a new SalonerModiProductsFragment each time with isAdd "1". Other users
			// get serialViewCode28 with sid and type taken from the stored user.
			if (MelvitiaApp.getInstance().isBarber()) {
				FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
						SerialNumberCodes.serialViewCode49, new SalonerModiProductsFragment());
				page.setTitle("美发项目");
				Bundle bundle = new Bundle();
				bundle.putString("isAdd", "1");
				page.setArguments(bundle);
				activity.registerTarget(page);
			} else {
				FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
						SerialNumberCodes.serialViewCode28);
				page.setTitle("美发项目");
				Bundle bundle = new Bundle();
				bundle.putString("sid", MelvitiaApp.getInstance().getUser().id);
				bundle.putString("type", MelvitiaApp.getInstance().getUser().type);
				page.setArguments(bundle);
				activity.registerTarget(page);
			}
		} else if (mode == SerialNumberCodes.serialCommandCode29) {
			
			closeDrawer();
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.serialViewCode31);
			page.setTitle("美发师列表");
			activity.registerTarget(page);
			
		} else if (mode == SerialNumberCodes.serialCommandCode33) {
			closeDrawer();
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.serialViewCode37);
			page.setTitle("设置");
			activity.registerTarget(page);

		} else if (mode == SerialNumberCodes.serialCommandCode34) {
			closeDrawer();
			// Neither call sends data; the action constant, chosen by role, is the only
			// difference.
			if (!MelvitiaApp.getInstance().isBarber()) {
				presenter.userAction(this, null, SupplierApi.SUPPLIER_DELETE);
			}else{
				presenter.userAction(this, null, SupplierApi.ACCOUNT_DELETE);
			}
		}
	}

		
		//退出登录
		@Override
		public void onEvent(Event event) {
			dismissProgress();
			if (event != null && event.extra != null) {
				ApiUserModel response = (ApiUserModel) event.extra;
				// Codes 204 and 404 both end the session: MelvitiaApp logs out, the host activity
				// finishes and LoginActivity starts. Other codes and null replies leave the user
				// logged in and show no message.
				if (response.code.equals("204") || response.code.equals("404")) {
					MelvitiaApp.getInstance().logout();
					getActivity().finish();
					activity.startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			}
		}



	private void closeDrawer() {
		// Skipped when the fragment is detached or hosted by an activity other than MainActivity.
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggleMenu();
		}
	}

	//刷新用户信息
	public void refreshUserInfo() {
		userNameText.setText(MelvitiaApp.getInstance().getUser().name);
		// Shows the mobile number when present, otherwise falls back to the account.
		if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().mobile)) {
			userMobileText.setText(MelvitiaApp.getInstance().getUser().mobile);
		}else{
			userMobileText.setText(MelvitiaApp.getInstance().getUser().account);
		}
		// The avatar source depends on role: barbers use the image URL saved in UserPrefs, other
		// users the first gallery entry. Both are loaded as thumbnails with user_head as
		// placeholder, and a missing source shows user_head directly.
		if (MelvitiaApp.getInstance().isBarber()) {
			if (AppUtil.isNotEmpty(UserPrefs.getUserImageUrl(getActivity()))) {
				ImageLoader.loadImage(RequestHelper.withThumbnailUrl(UserPrefs.getUserImageUrl(getActivity())),headIcon,R.drawable.user_head);
			}else{
				Drawable draw = getActivity().getResources().getDrawable(R.drawable.user_head);
				headIcon.setImageDrawable(draw);
			}
		}else{
			if (MelvitiaApp.getInstance().getUser().gallerys != null && 
					MelvitiaApp.getInstance().getUser().gallerys.size() > 0) {
				ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp.getInstance().getUser().gallerys.get(0)),headIcon,R.drawable.user_head);
			}else{
				Drawable draw = getActivity().getResources().getDrawable(R.drawable.user_head);
				headIcon.setImageDrawable(draw);
			}
		}
	}

}
