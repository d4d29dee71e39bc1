/*
 * Lets the user edit the stylist's nickname. The field starts with the "name" argument, and
 * tapping the delete layout runs ClearHintListener. A confirm with a non-empty name sends "status"
 * and "nickname" to updateBarber, and an empty name only shows a toast. On a "201" BARBER_EDIT
 * reply the name is saved to UserPrefs and to the app's current user, and it goes to the callback
 * with serialCommandCode61. Any other code shows a fixed error toast.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.MelvitiaApp;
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
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the stylist's nickname. The title bar's confirm button sends serialCommandCode62 to
 * setMode, which submits the name through updateBarber.
 */
public class ChangeSalonNameFragment extends MelvitiaFragment implements EventListener {

    private static final String TITLE = "修改名称";
    private SupplierApi presenter;
    EditText nameEdit;
    private RelativeLayout deleteLayout;

    /**
     * This only calls the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {        super.onCreate(savedInstanceState);    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modi_saloner_name, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        // The presenter comes from the shared basic task in EventHub, and setMode uses it to send
        // the update.
        presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        TouchTarget target = new TouchTarget();
        target.mode = SerialNumberCodes.serialCommandCode62;
        // The confirm target's mode matches the check in setMode, so the two values must stay the
        // same.
        this.initTitleBar(rootView, TITLE, true, true, target, "确定");
        this.nameEdit = ((EditText) rootView.findViewById(R.id.edit_modi_name));
        this.nameEdit.setText(getArguments().getString("name"));
        this.deleteLayout = ((RelativeLayout) rootView.findViewById(R.id.delete_l));
        // The listener gets the fragment, not the EditText.
        this.deleteLayout.setOnClickListener(new ClearHintListener(this));
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // The if has no braces, so the whole nested if/else belongs to the mode check. Other modes
        // do nothing beyond super.setMode.
        if (mode == SerialNumberCodes.serialCommandCode62)
            if (nameEdit.getText() != null && AppUtil.isNotEmpty(nameEdit.getText().toString())) {
                nameEdit.getText().toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "4");
                map.put("nickname", nameEdit.getText().toString());
                // This fragment is passed as the listener, so the reply comes back through
                // onEvent.
                presenter.updateBarber(this, map);
            } else {
                showToast("美发师名字不能为空");
            }
    }


    @Override
    public void onEvent(Event event) {
        if (event != null && event.extra != null) {
            if (event.what == SupplierApi.BARBER_EDIT) {
                ApiResponseModel response = (ApiResponseModel) event.extra;
                this.handleTokenExpired(response.code);
                if (response.code.equals("201")) {
                    // The name is read from the field again when the reply arrives, so any edit
                    // made after submitting is what gets stored.
                    UserPrefs.setUserName(activity, nameEdit.getText().toString());
                    String name = nameEdit.getText().toString();
                    MelvitiaApp.getInstance().getUser().name = name;
                    // The new name goes to the page's callback with serialCommandCode61 so that
                    // the opener can update itself.
                    this.notifyCallback(SerialNumberCodes.serialCommandCode61, name);
                } else {
                    // Every code other than "201" shows this fixed message, and the server's msg
                    // is not shown.
                    showToast("亲！服务器出错了^_^");
                }
            }
        }
    }
}
