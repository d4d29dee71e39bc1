/*
 * Store-info screen. It fills in the name, mobile, discount, business hours, address and
 * open/closed state from the app's user and from UserPrefs. It registers touch targets whose mode
 * codes setMode turns into pages for picking an address or editing business hours. The status
 * image's click listener receives this fragment. toggleShopStatus flips the image at once, records
 * pendingStatus and sends updateSupplier. onEvent keeps the change on code 201 by saving
 * pendingStatus and inverting isOpen; otherwise it restores the image from the unchanged isOpen.
 * Business hours come back through onResult with command 58, or from UserPrefs on resume.
 */
package com.melvitia.ibeautystore.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.HashMap;
import java.util.Map;

public class SalonInfoFragment extends MelvitiaFragment implements EventListener, ValueCallback {
    public static final String infoTitle = "门店信息"; //门店信息标题

    private SupplierApi apiService;
    private TextView addressText; //门店地址
    private ImageView openStatusImage; //店铺状态
    private TextView businessTimeText; //营业时间
    /**
     * Holds "0" or "1" between a request and its reply; each toggle overwrites it.
     */
    private String pendingStatus; //待更新的店铺状态
    /**
     * Holds the confirmed state only: it changes in onEvent after a 201 reply, not when the image
     * is tapped.
     */
    private boolean isOpen = false; //店铺是否营业

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salon_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化组件
     *
     * @param view
     */
    private void initViews(View view) {
        initTitle(view, infoTitle, true);
        apiService = ((SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC)); //获取API服务

        TextView nameText = (TextView) view.findViewById(R.id.info_name); //门店名称
        nameText.setText(MelvitiaApp.getInstance().getUser().name);

        TextView mobileText = (TextView) view.findViewById(R.id.info_mobile); //联系信息
        mobileText.setText(MelvitiaApp.getInstance().getUser().mobile);

        TextView discountText = (TextView) view.findViewById(R.id.info_dis);
        // A non-empty discount other than "10" is shown with the 折 suffix, so "8" shows as 8折.
        // Both "10" and a value that isNotEmpty rejects show no discount.
        if(AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().basic_discount)){ //设置折扣
            if (!MelvitiaApp.getInstance().getUser().basic_discount.equals("10")) {
                discountText.setText(MelvitiaApp.getInstance().getUser().basic_discount + "折");
            } else {
                discountText.setText("无折扣");
            }
        }else {
            discountText.setText("无折扣");
        }

        businessTimeText = (TextView) view.findViewById(R.id.info_business_time);
        // When no time is stored, the view keeps the text from the layout.
        if(AppUtil.isNotEmpty(UserPrefs.getSalonBusinessTime(activity))){
            businessTimeText.setText(UserPrefs.getSalonBusinessTime(activity)); //营业时间
        }
        RelativeLayout addressLayout = (RelativeLayout) view.findViewById(R.id.info_address_layout); //地址
        TouchTarget addressTarget = new TouchTarget();
        addressTarget.view = addressLayout;
        addressTarget.mode = SerialNumberCodes.SET_AREA;
        registerTarget(addressTarget);

        addressText = (TextView) view.findViewById(R.id.info_address); //设置地址
        refreshAddress();

        //营业设置跳转
        RelativeLayout businessLayout = (RelativeLayout) view.findViewById(R.id.info_business_layout);
        TouchTarget businessTarget = new TouchTarget();
        businessTarget.view = businessLayout;
        businessTarget.mode = SerialNumberCodes.SET_BUSINESS;
        registerTarget(businessTarget);

        openStatusImage = (ImageView) view.findViewById(R.id.img_setup_open);

        // A stored "1" means open and "0" means closed. Any other value, including empty, keeps
        // isOpen false and leaves the layout's image.
        String isOpenStr = UserPrefs.getSalonState(activity);//获取店铺状态
        if (AppUtil.isNotEmpty(isOpenStr)) {
            if (isOpenStr.equals("1")) {
                openStatusImage.setImageResource(R.drawable.shop_open);
                isOpen = true;
            } else if (isOpenStr.equals("0")) {
                openStatusImage.setImageResource(R.drawable.shop_close);
                isOpen = false;
            }
        }

        openStatusImage.setOnClickListener(new SalonInfoClickListener(this));

    }

    /**
     * 店铺状态切换
     */
    final void toggleShopStatus() {

        // The image flips before the reply arrives while isOpen stays unchanged, so a failed
        // update can restore it. For an open store, the image shows closed, pendingStatus becomes
        // "0", and a 201 reply saves "0" and sets isOpen to false. A second tap before the reply
        // sends the same status again, since isOpen has not changed.
        if (isOpen) { //当前为营业状态
            openStatusImage.setImageResource(R.drawable.shop_close);
            Map<String, String> params = new HashMap<String, String>();
            params.put("status", "0");
            pendingStatus = "0";
            apiService.updateSupplier(this, params); //更新门店状态
        } else {
            openStatusImage.setImageResource(R.drawable.shop_open);
            Map<String, String> params = new HashMap<String, String>();
            params.put("status", "1");
            pendingStatus = "1";
            apiService.updateSupplier(this, params); //更新门店状态
        }

    }

    /**
     * 设置命令
     *
     * @param mode
     */
    @Override
    public void setMode(int mode) {
        // After super, the two mode codes are checked independently; any other code does nothing
        // further here.
        super.setMode(mode);

        if (mode == SerialNumberCodes.SET_AREA) { //获选地址
            // The address page for code 4 goes into MainActivity's tab root, with a result
            // callback that receives this fragment.
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode4);
            page.setTitle("获取地址");
            page.setCallback(new SalonInfoResultCallback(this)); //查询地址结果
            activity.registerTarget(page);
        }

        if (mode == SerialNumberCodes.SET_BUSINESS) { //设置营业时间
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode23, new ChangebusineTimeFragment());
            page.setTitle("修改营业时间");
            Bundle bg = new Bundle();
            // The currently shown hours are passed as storeTime. This fragment is the callback, so
            // the edited value returns through onResult.
            bg.putString("storeTime", (String) businessTimeText.getText());
            page.setArguments(bg); //传递参数
            page.setCallback(this); //设置参数
            page.setAddNew(true);
            activity.registerTarget(page);
        }

    }

    /**
     * 更新地址显示
     */
    final void refreshAddress() {
        // Joins city, district and detail with no separator and skips empty parts, so city "A", an
        // empty district and detail "B" give "AB". If all three are empty, the view keeps its
        // layout text and colour.
        StringBuffer buf = new StringBuffer();
        if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().city)) {
            buf.append(MelvitiaApp.getInstance().getUser().city); //城市
        }
        if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().district)) {
            buf.append(MelvitiaApp.getInstance().getUser().district); //地区
        }
        if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().detail)) {
            buf.append(MelvitiaApp.getInstance().getUser().detail); //详细地址
        }
        if (buf.length() > 0) {
            addressText.setTextColor(getResources().getColor(R.color.c8));
            addressText.setText(buf.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again when returning from the hours page. A stored time replaces the displayed one;
        // with nothing stored, a value set by onResult stays.
        if(AppUtil.isNotEmpty(UserPrefs.getSalonBusinessTime(activity))){ //存在营业时间
            businessTimeText.setText(UserPrefs.getSalonBusinessTime(activity)); //营业时间
        }

    }

    @Override
    public void onResult(int command, final Object result) { //页面参数返回
        // Only command 58 is handled, and its result is expected to be a String.
        if (command == SerialNumberCodes.serialCommandCode58) {
            businessTimeText.setText((String) result); //设置营业时间
        }
    }

    /**
     * 接受返回值
     *
     * @param event
     */
    @Override
    public void onEvent(Event event) {
        if (event != null && event.extra != null) {
            switch (event.what) {
                case SupplierApi.SUPPLIER_EDIT: //切换店铺状态
                    ApiResponseModel response = (ApiResponseModel) event.extra;
                    handleTokenExpired(response.code);
                    if (response.code.equals("201")) { //更新成功
                        // The status is persisted only after the server confirms. Inverting isOpen
                        // makes it match the image that toggleShopStatus already showed.
                        UserPrefs.setSalonState(activity, pendingStatus); //更新状态
                        isOpen = !isOpen; //状态取反
                    } else {
                        // On failure the image is rebuilt from isOpen, which was never changed, so
                        // it shows the state before the tap.
                        openStatusImage.setImageResource(isOpen ? R.drawable.shop_open : R.drawable.shop_close); //恢复原状态
                        showToast("修改失败");
                    }
                    break;
            }
        }
    }
}
