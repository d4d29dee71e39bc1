/*
 * Main screen after login, with a title bar holding two touch targets, fragments registered under
 * view codes, and a sliding left menu. setMode handles the title buttons: the left one toggles the
 * menu and the right one opens the message list page. A scanned consume code returned from another
 * activity is sent to the server, and the USER_CONSUME reply comes back to onEvent as a toast. The
 * back key first pops the page stack, then closes the menu, then asks for a second press within 2
 * s before ending the process.
 */
package com.melvitia.ibeautystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.busiertime.TimeTableFragment;
import com.melvitia.ibeautystore.home.CaptureActivity;
import com.melvitia.ibeautystore.home.CusListFragment;
import com.melvitia.ibeautystore.home.EvaListFragment;
import com.melvitia.ibeautystore.home.HomeFragment;
import com.melvitia.ibeautystore.home.InComeFragment;
import com.melvitia.ibeautystore.home.ModiAlipayAccountFragment;
import com.melvitia.ibeautystore.home.NoteListFragment;
import com.melvitia.ibeautystore.home.OrderFragment;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.product.ProductsFragment;
import com.melvitia.ibeautystore.product.SalonerProductsFragment;
import com.melvitia.ibeautystore.saloners.SalonerDetailFragment;
import com.melvitia.ibeautystore.saloners.SalonerInfoFragment;
import com.melvitia.ibeautystore.saloners.SalonerListFragment;
import com.melvitia.ibeautystore.system.LeftFragment;
import com.melvitia.ibeautystore.system.SalonInfoFragment;
import com.melvitia.ibeautystore.system.SetAddressFragment;
import com.melvitia.ibeautystore.system.SettingFragment;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.slidingmenu.lib.SlidingMenu;

public class MainActivity extends MelvitiaFragmentActivity implements EventListener {

    /**
     * Public and not final; TAB_ROOT_ID is the container the message page is placed in.
     */
    public static int TAB_BODY_ID = R.id.tab_body;
    public static int TAB_ROOT_ID = R.id.tab_root;

    /**
     * Created in initSlidingMenu during onCreate; setMode, toggleMenu and onKeyDown all use it.
     */
    private SlidingMenu slidingMenu;

    private TextView titleView;
    /**
     * Shown by showNewNoteTip and hidden when the message list opens.
     */
    private ImageView newNoteTip;

    /** the time when the back key was last pressed. */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initTitleBar also registers the fragments and builds the sliding menu, so all of them
        // are ready before the push check.
        initTitleBar();

        //当前未绑定百度云盟或返回状态是1， 直接绑定
        if(!AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().baiduChannelId)
                || MelvitiaApp.getInstance().getUser().baiduChannelId.equals("1")) {
            // The API key is the manifest meta-data value that MelvitiaApp.loadUserFromPrefs read.
            PushManager.startWork(getApplicationContext(),
                    0,
                    MelvitiaApp.getInstance().getUser().baiduApiKey);
        }

    }

    /**
     * Each title button becomes a TouchTarget whose mode is a command code; setMode handles these
     * two codes.
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        RelativeLayout buttonView1 = (RelativeLayout) findViewById(R.id.title_left_menu);
        newNoteTip = (ImageView) findViewById(R.id.new_note_tip);
        TouchTarget touchTarget1 = new TouchTarget();
        touchTarget1.view = buttonView1;
        touchTarget1.mode = SerialNumberCodes.serialCommandCode1;
        registerTarget(touchTarget1);

        RelativeLayout buttonView2 = (RelativeLayout) findViewById(R.id.title_right_menu);
        TouchTarget touchTarget2 = new TouchTarget();
        touchTarget2.view = buttonView2;
        touchTarget2.mode = SerialNumberCodes.serialCommandCode2;
        registerTarget(touchTarget2);

        // registerFragments must run before initSlidingMenu, which fetches the serialViewCode1
        // fragment through getFragment.
        registerFragments();
        initSlidingMenu();
    }

    /**
     * Each addFragment call stores a new fragment instance under a view code, and getFragment
     * reads it back by that code.
     */
    private void registerFragments() {
        addFragment(SerialNumberCodes.serialViewCode37, new SettingFragment());// 系统设置
        addFragment(SerialNumberCodes.serialViewCode2, new SalonInfoFragment());// 沙龙信息
        addFragment(SerialNumberCodes.serialViewCode3, new SalonerInfoFragment());// 造型师个人信息
        addFragment(SerialNumberCodes.serialViewCode4, new SetAddressFragment());// 修改地址
        addFragment(SerialNumberCodes.serialViewCode24, new HomeFragment());// 首页
        addFragment(SerialNumberCodes.serialViewCode25, new TimeTableFragment());// 时间表
        addFragment(SerialNumberCodes.serialViewCode28, new ProductsFragment());// 沙龙产品列表
        addFragment(SerialNumberCodes.serialViewCode29, new SalonerProductsFragment());// 造型师产品列表
        addFragment(SerialNumberCodes.serialViewCode31, new SalonerListFragment());// 沙龙的造型师列表
        addFragment(SerialNumberCodes.serialViewCode35, new SalonerDetailFragment());// 造型师详情
        addFragment(SerialNumberCodes.serialViewCode37, new SettingFragment());//系统设置
        addFragment(SerialNumberCodes.serialViewCode8, new InComeFragment());// 收益展示界面
        addFragment(SerialNumberCodes.serialViewCode10, new ModiAlipayAccountFragment());//修改支付宝账号
        addFragment(SerialNumberCodes.serialViewCode14, new EvaListFragment());//评价列表
        addFragment(SerialNumberCodes.serialViewCode17, new CusListFragment());//顾客列表
        addFragment(SerialNumberCodes.serialViewCode15, new OrderFragment());//订单界面
        addFragment(SerialNumberCodes.serialViewCode1, new LeftFragment());//左侧面板
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        // The library settings are used as given; the second setTouchModeAbove call below replaces
        // this one.
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(1);//屏幕模式
        slidingMenu.setShadowWidthRes(R.dimen.size5dp); // 阴影宽度
        slidingMenu.setShadowDrawable(R.drawable.shadow);// 阴影样式
        // The menu is 80% of the screen width, truncated: a 1080 px wide screen gives 864 px.
        slidingMenu.setBehindWidth((int)(AppUtil.getScreenWidth(this) * 0.8));// SlidingMenu划出时菜单的宽度
        slidingMenu.setFadeDegree(0.5f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);//使SlidingMenu附加在Activity上
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setMenu(R.layout.fragment_menu_left);

        // Places the fragment registered under serialViewCode1 into menu_frame of the menu layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, getFragment(SerialNumberCodes.serialViewCode1)).commit();
    }

    /**
     * Handles the two title-bar command codes and ignores all others. The message page is built
     * anew on each press, with a new NoteListFragment under TAB_ROOT_ID.
     */
    @Override
    public void setMode(int commandCode) {
        if (commandCode == SerialNumberCodes.serialCommandCode1) {
            toggleMenu();
        } else if(commandCode == SerialNumberCodes.serialCommandCode2) {
            hideNewNoteTip();
            FragmentPage page = new FragmentPage(TAB_ROOT_ID, SerialNumberCodes.serialViewCode6, new NoteListFragment());
            page.setTitle("我的消息");
            registerTarget(page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries the scanned text under
        // CaptureActivity.SCAN_DATA_KEY. A query such as supplier_id=7&consume_code=ABC goes
        // through RequestHelper.encrypt with the app key from init before consumeUser sends it,
        // and the reply arrives in onEvent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC)).consumeUser(this, RequestHelper.encrypt("supplier_id=" + MelvitiaApp.getInstance().getUser().id
                    + "&consume_code=" + data.getStringExtra(CaptureActivity.SCAN_DATA_KEY), MelvitiaApp.getInstance().getAppKey()));
        }
    }

    @Override
    public void onEvent(Event e) {
        // Only USER_CONSUME is handled. "201" and "404" get fixed texts; other codes show the server's
        // msg.
        if (e != null && e.extra != null) {
            // Null events, null extras and other what values are skipped without a toast.
            if(e.what == SupplierApi.USER_CONSUME) {
                ApiResponseModel response = (ApiResponseModel)e.extra;
                if(response.code.equals("201")) {
                    showToast("用户消费成功");
                } else if(response.code.equals("404")) {
                    showToast("未找到该消费码");
                } else {
                    showToast(response.msg);
                }
            }
        }
    }

    /**
     * Opens the menu when it is closed and closes it when it is open.
     */
    public void toggleMenu() {
        this.slidingMenu.toggle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key ACTION_DOWN is consumed; every other key or action returns false.
        boolean consumed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // pop back stack and do nothing
                    if (!popBackStack()) {
                        //如果slidingmenu是打开的
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        } else {
                            // Two presses at most 2000 ms apart exit. A press at 10000 with
                            // lastBackPressTime 0 shows the toast and records 10000; a press at
                            // 11500 differs by 1500 and exits, while one at 12500 differs by 2500
                            // and only shows the toast again.
                            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                lastBackPressTime = System.currentTimeMillis();
                                showToast("再按一次退出系统");
                            } else {
                                // Runs finish, then EventHub.runAll, then System.exit(0), which
                                // ends the whole process and not just this activity.
                                finish();

                                EventHub eh = EventHub.getInstance();
                                eh.runAll();

                                System.exit(0);
                            }
                        }
                    }

                    // Set for every back press, including one that popBackStack handles.
                    consumed = true;
                }
                break;
            default:
                break;
        }

        return consumed;
    }

    /**
     * newNoteTip is looked up in initTitleBar, so this and hideNewNoteTip need onCreate to have
     * run.
     */
    public void showNewNoteTip() {
        newNoteTip.setVisibility(View.VISIBLE);
    }

    public void hideNewNoteTip() {
        newNoteTip.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
