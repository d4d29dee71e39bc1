/*
 * Collects a stylist's mobile number and handles the reply to the bind request. The presenter is
 * the shared basic task from EventHub. The submit button gets an AddSalonerSubmitListener built on
 * this fragment. When a BIND_BARBER reply arrives, the button is made clickable again. A "201"
 * code shows a fixed success toast, and every other code shows the server's msg.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiSalonerModel;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

public class AddSalonerFragment extends MelvitiaFragment implements EventListener{
 
	public final static String title = "添加美发师";
	
	/**
	 * These fields are package-private, so other classes in this package can reach them through
	 * the fragment.
	 */
	BNEditText mobileEdit;
	SupplierApi presenter;
	TextView submitButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.fragment_add_saloner, container, false);

        this.initViews(view);
            
        return view;
	}
	
	private void initViews(View rootView) {
		this.initTitle(rootView, title, true);
		
        presenter = (SupplierApi)EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        
        mobileEdit = (BNEditText)rootView.findViewById(R.id.mobile_edit);
        mobileEdit.setName("手机号");
        // The number input type opens a numeric keyboard for the phone number.
        mobileEdit.setType(InputType.TYPE_CLASS_NUMBER);
        
        submitButton = (TextView)rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new AddSalonerSubmitListener(this));
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.BIND_BARBER) {
				// The button becomes clickable again as soon as any BIND_BARBER reply with a
				// payload arrives, whatever its code.
				submitButton.setClickable(true);
				ApiSalonerModel response=(ApiSalonerModel)event.extra;
				this.handleTokenExpired(response.code);
				// The "401" branch and the final else both show response.msg, so every code other
				// than "201" ends the same way.
				if (response.code.equals("201")){
					//绑定或添加成功
					showToast("绑定成功,等待美发师确认");
				}else if(response.code.equals("401")){
					showToast(response.msg);
				} else {
					showToast(response.msg);
				}
			}
		}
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
