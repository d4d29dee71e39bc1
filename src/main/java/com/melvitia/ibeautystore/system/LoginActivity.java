/*
 * Hosts the login flow. On creation it sets the layout, registers the login, forgot-password and
 * join fragments under their view codes, and then shows the login page in the login body
 * container. The back key closes the activity when the login page is current; otherwise it pops
 * the fragment back stack.
 */
package com.melvitia.ibeautystore.system;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;

public class LoginActivity extends MelvitiaFragmentActivity {

    public static final String loginTitle = "登录"; //登录界面标题
    public static int loginBodyId = R.id.login_body; //登录界面根布局ID


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fragments must be registered before showLoginPage, because its page refers to the
        // fragment registered under code 40 instead of passing a new instance.
        registerFragments();
        showLoginPage();
    }

    /**
     * 显示登录页
     */
    private void showLoginPage() {
        FragmentPage page = new FragmentPage(loginBodyId, SerialNumberCodes.serialViewCode40);
        // Header type -1 and animation 0 are passed on to the base page handling; registerTarget
        // then displays the fragment.
        page.setHeaderType(-1);
        page.setTitle(LoginFragment.loginTitle); //设置页面标题
        page.setAnimation(0);
        registerTarget(page); //显示对应碎片
    }

    /**
     * 注册页面要使用的fragment
     */
    private void registerFragments() {
        addFragment(SerialNumberCodes.serialViewCode40, new LoginFragment()); //注册登录页面
        addFragment(SerialNumberCodes.serialViewCode42, new ForgetFragment()); //注册忘记密码页面
        addFragment(SerialNumberCodes.serialViewCode41, new JoinFragment()); //注册加入页面
    }

    /**
     * 物理按扭监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for a back key-down and consumes it. Every other key returns false
        // without calling super, so the activity's default key handling is not invoked here.
        boolean isOk = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getCurrentId() == SerialNumberCodes.serialViewCode40) { //登录页是首页，退出程序
                finish();
            } else {
                popBackStack(); //页面回退
            }
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
