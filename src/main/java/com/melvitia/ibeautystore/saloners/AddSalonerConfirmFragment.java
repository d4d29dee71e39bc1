/*
 * Asks for confirmation before a stylist is bound. It shows the stylist's head image, name and
 * mobile number, all taken from the fragment arguments "url", "name" and "mobile". The submit
 * button gets an AddSalonerConfirmListener that holds the mobile view. onEvent handles the
 * BIND_BARBER reply. On code "201" it opens AddSalonerSuccessFragment with the same url, and on
 * any other code it shows the server's message.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

public class AddSalonerConfirmFragment extends MelvitiaFragment implements EventListener{

	/**
	 * The same text is used as the title bar heading here and by any page that opens this
	 * fragment.
	 */
	public final static String title = "确认添加";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.fragment_add_saloner_confirm, container, false);

        this.initViews(view);
            
        return view;
	}
	
	private void initViews(View rootView) {
		this.initTitle(rootView, title, true);
		
        ImageView headImageView = (ImageView)rootView.findViewById(R.id.saloner_head_img);
        // The url goes through withThumbnailUrl, so the thumbnail form is what gets loaded.
        ImageLoader.loadImage(RequestHelper.withThumbnailUrl(getArguments().getString("url")),headImageView,R.drawable.user_head);
        TextView nameTv = (TextView)rootView.findViewById(R.id.saloner_name);
        nameTv.setText(getArguments().getString("name"));
        TextView mobileTv = (TextView)rootView.findViewById(R.id.saloner_mobile);
        mobileTv.setText(getArguments().getString("mobile"));
        TextView correctButton = (TextView)rootView.findViewById(R.id.submit_button);
        // The listener gets the mobile TextView itself, not its text.
        correctButton.setOnClickListener(new AddSalonerConfirmListener(this, mobileTv));
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		// The progress indicator is dismissed first, for every event, even a null one or one for a
		// different request.
		this.dismissProgress();
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.BIND_BARBER) {
				ApiResponseModel response=(ApiResponseModel)event.extra;
				// Token expiry is checked before the code is compared, so an expired token is
				// handled whatever the result.
				this.handleTokenExpired(response.code);
				if(response.code.equals("201")){
					FragmentPage page=new FragmentPage(MainActivity.TAB_ROOT_ID,SerialNumberCodes.serialViewCode33,new AddSalonerSuccessFragment());
		        	page.setTitle(AddSalonerSuccessFragment.title);
		        	Bundle arguments=new Bundle();
		        	// The url is forwarded so the success page can show the same head image. That
		        	// page hides the image when the url is empty.
		        	arguments.putString("url",getArguments().getString("url"));
		        	page.setArguments(arguments);
		        	activity.registerTarget(page);
				}else{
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
