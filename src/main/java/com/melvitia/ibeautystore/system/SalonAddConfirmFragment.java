/*
 * Invitation-confirm screen. It shows the inviting store's head image and name from the app's
 * current user and offers agree and refuse buttons. Agree opens the page registered under code 29
 * in InitializeActivity's body, with isAdd set to "0". Refuse sends an updateBarber request with
 * status "4". The reply comes back through onEvent, which on code 201 clears the user's store
 * link, sets barber_status to "4", persists supplier_id "0" and replaces the activity with
 * MainActivity.
 */
package com.melvitia.ibeautystore.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.util.HashMap;
import java.util.Map;

public class SalonAddConfirmFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {

    public static final String confirmTitle = "确认加入"; //加入确认标题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salon_add_confirm, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初加化页面组件
     * @param view
     */
    private void initViews(View view) {
        initTitle(view, confirmTitle, false);
        ImageView headView = (ImageView) view.findViewById(R.id.salon_head_img);
        // The image URL is the thumbnail form of the user's head_img, with the user_head drawable
        // passed as the placeholder.
        ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp.getInstance().getUser().head_img), headView, R.drawable.user_head); //门店头像
        TextView salonNameText = (TextView) view.findViewById(R.id.salon_name);
        // Prefixing "" means a null supplier_name is shown as the text "null" instead of throwing.
        salonNameText.setText("" + MelvitiaApp.getInstance().getUser().supplier_name); //门店名称
        TextView contentText = (TextView) view.findViewById(R.id.salon_content);
        contentText.setText(MelvitiaApp.getInstance().getUser().supplier_name + "邀请你为美发师成员"); //门店名称及申请内容
        TextView agreeButton = (TextView) view.findViewById(R.id.submit_button_agree);
        TextView refuseButton = (TextView) view.findViewById(R.id.submit_button_refuse);
        agreeButton.setOnClickListener(this); //同意加入按扭
        refuseButton.setOnClickListener(this);  //拒绝加入按扭
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.submit_button_agree: //同意加入
                // The page goes into InitializeActivity's body container, so agree navigation
                // relies on this fragment being hosted by that activity.
                FragmentPage page = new FragmentPage(InitializeActivity.bodyViewId, SerialNumberCodes.serialViewCode29);
                page.setTitle("美发项目");
                Bundle bg = new Bundle();
                bg.putString("isAdd", "0"); //传递参数
                page.setArguments(bg);
                activity.registerTarget(page);
                break;

            case R.id.submit_button_refuse: //拒绝加入

                // Status "4" is the same value that the success branch in onEvent writes into
                // barber_status.
                SupplierApi supplierApi = ((SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC));
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "4");
                // This fragment is passed as the listener, so the reply arrives in onEvent with
                // what set to BARBER_EDIT.
                supplierApi.updateBarber(this, params); //更新用户

                break;
        }
    }

    /**
     * 接受请求返回值
     * @param event
     */
    @Override
    public void onEvent(Event event) {
        // Progress is dismissed on every reply. Only BARBER_EDIT replies are acted on, and any
        // other what is ignored.
        dismissProgress();
        if (event != null && event.extra != null) {
            switch (event.what) {
                case SupplierApi.BARBER_EDIT: //拒绝邀请
                    ApiResponseModel response = (ApiResponseModel) event.extra;
                    // handleTokenExpired sees the code first; the 201 check below still runs
                    // whatever it does.
                    handleTokenExpired(response.code);
                    if (response.code.equals("201")) { //更新成功
                        showToast("您拒绝了本次邀请");
                        // Both the in-memory user and the stored supplier id are reset to "0".
                        // LoginFragment's routing treats supplier_id "0" as having no store.
                        MelvitiaApp.getInstance().getUser().supplier_id = "0";
                        MelvitiaApp.getInstance().getUser().supplier = null;
                        MelvitiaApp.getInstance().getUser().barber_status = "4";
                        UserPrefs.setUserSupplierId(activity, "0");

                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        // The current activity is finished after MainActivity starts, so back does
                        // not return to the invitation.
                        activity.finish();
                    } else {
                        showToast(response.msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void setMode(int val) {
        super.setMode(val);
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
