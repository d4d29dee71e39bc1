/*
 * Login screen. initViews prefills the saved account and sets up the password field with a
 * visibility toggle, two role radio rows, the login button and touch targets for forgot-password
 * and join. The login button's listener receives this fragment. The server reply arrives in
 * onEvent: on code 200 it tags the user type by which login call answered, decrypts the token,
 * stores the user with account, mobile and password, starts push, and picks the next activity from
 * the barber status. Any other reply sets the login button clickable again and shows a message.
 * setMode turns touch-target codes into navigation to the join or forgot-password page.
 */
package com.melvitia.ibeautystore.system;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.common.MelvitiaStatics;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
    public static final String loginTitle = "登录"; //登录页标题
    public static int rootId = R.id.login_root; //登录页根布局id
    private View rootView; //界面最外层view

    private TextView eyeToggle; //密码可见按扭状态切换
    /**
     * validateInputs checks these fields in list order and reports only the first failing one.
     */
    private List<BNEditText> inputFields; //输入内容
    SupplierApi apiService;
    TextView loginButton;
    private RadioButton salonRadio;
    RadioButton salonerRadio;
    BNEditText loginNameEdit; //登录名
    BNEditText passwordEdit; //密码
    /**
     * Preferences store under the name "app_base_ibeautystore"; the saved account is read from the
     * key "acount".
     */
    PrefsHelper accountStore; //帐号存储

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews();
        return rootView;
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        accountStore = new PrefsHelper(activity, "app_base_ibeautystore");
        // The cast assumes that the EventHub basic task is a SupplierApi; the same service
        // instance is shared with other screens that fetch it this way.
        apiService = ((SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC));
        inputFields = new ArrayList<BNEditText>();
        loginNameEdit = (BNEditText) rootView.findViewById(R.id.login_loginName); //定位帐号输入框

        //读取已保存的帐号，存在则直接显示
        String account = accountStore.getString("acount", " ");
        if(account != " "){
            loginNameEdit.setText(account);
        }
        loginNameEdit.setName("手机号"); //设置帐号输入框的文字说明


        passwordEdit = (BNEditText) rootView.findViewById(R.id.login_pwd); //定位密码输入框
        passwordEdit.setName("密码"); //设置密码输入框的文字说明
        passwordEdit.setType(BNEditText.TYPE_ID_OR_PASSWORD); //设置输入框的格式

        eyeToggle = (TextView) rootView.findViewById(R.id.eye); //定位密码可见性切换按扭
        eyeToggle.setSelected(false); //默认密码不可见
        eyeToggle.setOnClickListener(this); //设置密码可见切换监听器
        // The input type starts masked, which matches the eye toggle's unselected state set above;
        // onClick keeps the two in step.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        inputFields.clear();
        // Insertion order matters: the account field is validated before the password field.
        inputFields.add(loginNameEdit); //增加帐号输入框
        inputFields.add(passwordEdit); //增加密码输入框

        LinearLayout salonerLayout = (LinearLayout) rootView.findViewById(R.id.radio_saloner_layout);
        salonerLayout.setOnClickListener(this);
        salonerRadio = (RadioButton) rootView.findViewById(R.id.radio_saloner_check);
        // The saloner role starts checked. The two radios are kept mutually exclusive by onClick,
        // which handles taps on their parent layouts.
        salonerRadio.setChecked(true); //默认选中

        LinearLayout salonLayout = (LinearLayout) rootView.findViewById(R.id.radio_salon_layout);
        salonLayout.setOnClickListener(this);
        salonRadio = (RadioButton) rootView.findViewById(R.id.radio_salon_check);
        salonRadio.setChecked(false);

        loginButton = (TextView) rootView.findViewById(R.id.login_button); //登录按扭
        loginButton.setOnClickListener(new LoginClickListener(this)); //设置监听器

        TextView forgetView = (TextView) rootView.findViewById(R.id.login_forget); //忘记密码
        TouchTarget forgetTarget = new TouchTarget();
        forgetTarget.view = forgetView;
        forgetTarget.mode = SerialNumberCodes.FORGET_PWD;
        // FORGET_PWD here and JOIN_US below are the mode codes that setMode turns into page
        // navigation.
        registerTarget(forgetTarget); //忘记密码

        TextView joinView = (TextView) rootView.findViewById(R.id.join); //加入我们
        TouchTarget joinTarget = new TouchTarget();
        joinTarget.mode = SerialNumberCodes.JOIN_US;
        joinTarget.view = joinView;
        registerTarget(joinTarget); //加入我们
    }

    /**
     * 视图被点时的回调
     * @param view
     */
    @Override
    public void onClick(final View view) {
        // For the eye, the selected state mirrors visibility: selected means the password is shown
        // as visible text, and unselected means it is masked. Each tap flips both.
        switch (view.getId()) {
            case R.id.eye:
                if (eyeToggle.isSelected()) {
                    eyeToggle.setSelected(false);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeToggle.setSelected(true);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            // A tap on either row checks its own radio and unchecks the other, so exactly one role
            // stays checked.
            case R.id.radio_saloner_layout:
                salonerRadio.setChecked(true);
                salonRadio.setChecked(false);
                break;

            case R.id.radio_salon_layout:
                salonRadio.setChecked(true);
                salonerRadio.setChecked(false);
                break;
        }
    }


    /**
     * 设置登录的响应命令
     * @param val
     */
    @Override
    public void setMode(int val) {
        // LOGIN_SUBMIT and any code other than JOIN_US or FORGET_PWD fall through with no action,
        // and the base setMode is not called.
        if (val != SerialNumberCodes.LOGIN_SUBMIT) {
            if (val == SerialNumberCodes.JOIN_US) { //点击加入我们
                // The join page is given a new JoinFragment instance, whereas the forgot-password
                // page below uses the fragment that LoginActivity registered under code 42.
                FragmentPage page = new FragmentPage(LoginActivity.loginBodyId, SerialNumberCodes.serialViewCode41, new JoinFragment());
                page.setTitle("加入我们");
                page.setAnimation(0);
                activity.registerTarget(page);
            } else if (val == SerialNumberCodes.FORGET_PWD) { //点击忘记密码
                FragmentPage page = new FragmentPage(LoginActivity.loginBodyId, SerialNumberCodes.serialViewCode42);
                page.setTitle(ForgetFragment.pageTitle);
                Bundle bundle = new Bundle();
                // isfirst is passed as the string "false" rather than as a boolean.
                bundle.putString("isfirst", "false");
                page.setArguments(bundle);
                activity.registerTarget(page);
            }
        }
    }


    /**
     * 接受登录返回值
     * @param event
     */
    @Override
    public void onEvent(Event event) {
        // Progress is dismissed first, whatever the outcome of the reply.
        dismissProgress();
        // A null event or null payload is treated as a server error, which shows a message and
        // sets the button clickable again.
        if (event != null && event.extra != null ) {

            ApiUserModel response = (ApiUserModel) event.extra;
            if (response.code.equals("200")) { //登录成功
                // The type comes from which request replied: BARBER_LOGIN sets "barber" and
                // SUPPLIER_LOGIN sets "supplier". Any other what leaves the type as the server
                // sent it.
                if (event.what == SupplierApi.BARBER_LOGIN) {
                    response.data.type = "barber";
                } else if (event.what == SupplierApi.SUPPLIER_LOGIN) {
                    response.data.type = "supplier";
                }

                // The token is decrypted before it is saved and before it becomes the shared
                // authToken.
                response.data.token = RequestHelper.decrypt(response.data.token); //解码
                // The account falls back to the typed login name only when the server returned it
                // empty. The mobile and password are always overwritten from the input fields.
                if(!AppUtil.isNotEmpty(response.data.account)){
                    response.data.account = loginNameEdit.getText().toString(); //记住帐号
                }

                response.data.mobile = loginNameEdit.getText().toString();  //记住手机号

                response.data.password = passwordEdit.getText().toString(); //记住密码

                // This check reads the app's current user, not response.data. A null Baidu channel
                // or user id, or the value "1", counts as unbound and only triggers a warning
                // toast; the login still continues.
                if (MelvitiaApp.getInstance().getUser().baiduChannelId == null || MelvitiaApp.getInstance().getUser().baiduUserId == null
                        || MelvitiaApp.getInstance().getUser().baiduChannelId.equals("1") || MelvitiaApp.getInstance().getUser().baiduUserId.equals("1")) { //检查百度推送绑定信息
                    showToast("网络状态差,可能收不到推送信息!");
                }

                UserPrefs.saveUser(activity, response.data); //保存用户信息!
                MelvitiaStatics.authToken = response.data.token; //保存标识
                showToast("登录成功,欢迎来到美丽管家");
                PushManager.startWork(activity, 0, //开启推送服务
                        MelvitiaApp.getInstance().getUser().baiduApiKey);

                // Type and supplier_id are read from the app's user, and barber_status comes from
                // it only in this first branch. A barber with status 1 goes to code 42 and status
                // 2 to code 43. Status 4, 6 or 3, with supplier_id not "0", goes to code 44.
                // Everything else reaches MainActivity, including every supplier and a barber with
                // status 4 and supplier_id "0".
                if (MelvitiaApp.getInstance().getUser().type.equals("barber")
                        && MelvitiaApp.getInstance().getUser().barber_status.equals("1")) { //初始化
                    Intent intent = new Intent(activity, InitializeActivity.class);
                    intent.putExtra("command", SerialNumberCodes.serialViewCode42);
                    startActivity(intent);
                }
                else if(MelvitiaApp.getInstance().getUser().type.equals("barber")
                        && response.data.barber_status.equals("2")){
                    //传递命令
                    Intent intent = new Intent(activity, InitializeActivity.class);
                    intent.putExtra("command",SerialNumberCodes.serialViewCode43);
                    startActivity(intent);
                }
                else if (MelvitiaApp.getInstance().getUser().type.equals("barber") &&
                        ( response.data.barber_status.equals("4") || response.data.barber_status.equals("6") )
                        && !MelvitiaApp.getInstance().getUser().supplier_id.equals("0")) {
                    Intent intent = new Intent(activity, InitializeActivity.class);
                    intent.putExtra("command", SerialNumberCodes.serialViewCode44);
                    startActivity(intent);
                } else if (MelvitiaApp.getInstance().getUser().type.equals("barber") &&
                        response.data.barber_status.equals("3") && !MelvitiaApp.getInstance().getUser().supplier_id.equals("0")) {

                    Intent intent = new Intent(activity, InitializeActivity.class);
                    intent.putExtra("command", SerialNumberCodes.serialViewCode44);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, MainActivity.class)); //跳转到主页面
                }
                // The login activity is finished on every successful path, so back from the next
                // screen does not return here.
                getActivity().finish();
            } else if (response.code.equals("404")) {
                loginButton.setClickable(true);
                showToast("对不起,该用户不存在或密码错误!");
            } else if (response.code.equals("422")) {
                loginButton.setClickable(true);
                showToast("对不起,输入的密码有误!");
            } else {
                loginButton.setClickable(true);
                showToast(response.msg);
            }

        } else {
            showToast("服务器错误,请联系管理员");
            loginButton.setClickable(true);
        }
    }

    /**
     * 输入内容检查
     * @return
     */
    final boolean validateInputs() {
        // Stops at the first field whose validate fails, shows that field's error tip on it and
        // returns false. Returns true only when every field validates. For example, if the account
        // field fails, the password field is neither checked nor marked.
        boolean result = true;
        for (BNEditText edit : inputFields) {
            if (!edit.validate()) {
                edit.setError(edit.getErrorTips());
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
