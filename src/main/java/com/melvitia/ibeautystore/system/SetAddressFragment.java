package com.melvitia.ibeautystore.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.UserModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

/**
 *
 *设置店铺地址 页面
 */
public class SetAddressFragment extends MelvitiaFragment implements EventListener, ValueCallback {
    TextView currentAddress;
    EditText addressDetail;
    private SupplierApi apiRequest;
    public static final String TITLE = "获取地址";
    UserModel user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_address, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        initTitle(view, TITLE, true);
        // Requests go through the shared SupplierApi task, and their results come back to onEvent.
        apiRequest = (SupplierApi)EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);

        currentAddress = (TextView)view.findViewById(R.id.set_address_now);
        // Taps on the current address are sent to setMode with serialCommandCode13, which opens
        // the location picker.
        TouchTarget touchTarget = new TouchTarget();
        touchTarget.view = currentAddress;
        touchTarget.mode = SerialNumberCodes.serialCommandCode13;
        registerTarget(touchTarget);
        addressDetail = (EditText)view.findViewById(R.id.set_address_detail);
        view.findViewById(R.id.set_address_sure).setOnClickListener(new SaveAddressClickListener(this));

    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);

        if(mode == SerialNumberCodes.serialCommandCode13){
            FragmentPage fragmentPage = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode5, new LocationFragment());
            fragmentPage.setTitle("切换地址");
            fragmentPage.setTransactionMode(1);
            // This fragment is the callback, so the picked location arrives in onResult.
            fragmentPage.setCallback(this);
            activity.registerTarget(fragmentPage);
        }
    }

    @Override
    public void onResult(int what, Object extra) {
        // onEvent copies the province, city, district, key and coordinates from this field, so a
        // location must be picked before a save succeeds.
        user = (UserModel)extra;
        // City, district and key are joined with no separator.
        currentAddress.setText(user.city + user.district + user.key);
    }

    @Override
    public void onEvent(Event event) {
        // The progress is dismissed before the null check, so an empty event still clears it.
        dismissProgress();
        if(event == null || event.extra == null){
            return;
        }
        if(event.what == SupplierApi.SUPPLIER_EDIT){
            ApiResponseModel api = (ApiResponseModel)event.extra;
            handleTokenExpired(api.code);
            // Only code "201" updates the cached user. Any other code just shows the server
            // message.
            if(api.code.equals("201")){

                UserModel model = MelvitiaApp.getInstance().getUser();
                model.province = user.province;
                model.city = user.city;
                model.district = user.district;
                // The typed text is appended to key with no separator. For example, key "Main St"
                // and input "12" give "Main St12".
                if(addressDetail.getText() != null && AppUtil.isNotEmpty(addressDetail.getText().toString())){
                    model.detail = user.key + addressDetail.getText().toString();
                }else {
                    model.detail = user.key;
                }
                model.longitude = user.longitude;
                model.latitude = user.latitude;
                // The user is saved to prefs before result 1 is returned to the opening page.
                UserPrefs.saveUser(activity, model);
                notifyCallback(1,null);
            }else{
                showToast(api.msg);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
