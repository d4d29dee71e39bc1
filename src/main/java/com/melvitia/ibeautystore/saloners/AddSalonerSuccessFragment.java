/*
 * Confirms that a stylist was added. It shows the head image for the "url" argument when that url
 * is not empty, and hides the image view when it is empty. The submit button gets a
 * SalonerListOpenListener built on this fragment.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

public class AddSalonerSuccessFragment extends MelvitiaFragment {

	public final static String title = "添加成功";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.fragment_add_saloner_success, container, false);

        this.initViews(view);
            
        return view;
	}
	
	private void initViews(View rootView) {
		this.initTitle(rootView, title, true);
		
        ImageView headImageView = (ImageView)rootView.findViewById(R.id.saloner_head_img);
        // The url is read from the arguments, so those arguments must be set.
        // AddSalonerConfirmFragment passes its own url here.
        if (AppUtil.isNotEmpty(getArguments().getString("url"))) {
        	ImageLoader.loadImage(RequestHelper.withThumbnailUrl(getArguments().getString("url")),headImageView,R.drawable.user_head);
        } else {
        	// With no url the image view is removed from the layout and does not leave a blank
        	// placeholder.
        	headImageView.setVisibility(View.GONE);
        }
        TextView correctButton = (TextView)rootView.findViewById(R.id.submit_button);
        correctButton.setOnClickListener(new SalonerListOpenListener(this));
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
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
