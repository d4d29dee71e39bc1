package com.melvitia.ibeautystore.saloners.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.SalonerModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;
import com.melvitia.libary.CustomView.RoundImageView;
import com.melvitia.libary.util.PriceUtil;

/**
 * Fills one barber row from a SalonerModel. It shows the head image thumbnail (falling back to
 * user_head), the description (falling back to placeholder text), the title, the follower count,
 * the average score split across two text views, the nickname and the mobile number. Empty fields
 * are written as empty text, so a reused row keeps nothing from an earlier bind. The lifecycle
 * overrides do nothing, and getSaloner exposes the bound model.
 */
public class SalonerItemView extends TouchHandler {

    private SalonerModel salonerModel;

    public SalonerItemView(MelvitiaFragmentActivity context, TouchTargetRegistry registry,
            SalonerModel salonerModel) {
        super(context, registry);
        this.salonerModel = salonerModel;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_saloner_layout, null);
        return rebind(view);
    }

    @Override
    public View rebind(View view) {
        RoundImageView iconView = (RoundImageView) view.findViewById(R.id.item_saloner_head_img);
        // Cleared first so a reused row does not show an earlier head while the new one loads.
        iconView.setImageDrawable(null);
        if (AppUtil.isNotEmpty(salonerModel.barber_head_img)) {
            // The thumbnail URL is kept in the view's tag as well as being loaded.
            iconView.setTag(RequestHelper.withThumbnailUrl(salonerModel.barber_head_img));
            ImageLoader.loadImage(RequestHelper.withThumbnailUrl(salonerModel.barber_head_img),
                    iconView, R.drawable.user_head);
        } else {
            iconView.setImageResource(R.drawable.user_head);
        }

        TextView goodatView = (TextView) view.findViewById(R.id.item_saloner_goodat);
        if (AppUtil.isNotEmpty(salonerModel.barber_descript)) {
            goodatView.setText(salonerModel.barber_descript);
        } else {
            goodatView.setText("暂无");
        }

        TextView postView = (TextView) view.findViewById(R.id.item_saloner_post);
        TextView fansView = (TextView) view.findViewById(R.id.tv_saloner_fans);
        // Set directly, with no empty check, unlike the other text fields.
        fansView.setText(salonerModel.barber_followers);

        if (AppUtil.isNotEmpty(salonerModel.barber_title)) {
            postView.setText(salonerModel.barber_title);
        } else {
            postView.setText("");
        }

        // The stored score is divided by 10. A result with no decimal point gets ".0" appended, so
        // "9" becomes "9.0".
        StringBuffer sb = new StringBuffer(PriceUtil.divide(salonerModel.barber_avg_score, "10"));
        if (!sb.toString().contains(".")) {
            sb.append(".0");
        }

        // Keeps the first three characters, one integer digit, the point and one decimal, and
        // splits at the point. For example, "4.56" becomes "4.5", which is shown as "4" and ".5".
        String[] str = sb.toString().substring(0, 3).split("\\.");
        TextView score1View = (TextView) view.findViewById(R.id.saloner_score_1);
        TextView score2View = (TextView) view.findViewById(R.id.saloner_score_2);
        score1View.setText(str[0]);
        score2View.setText("." + str[1]);

        TextView nameView = (TextView) view.findViewById(R.id.item_saloner_name);
        // With no nickname the view is cleared, so a reused row does not keep an earlier bind's
        // text. The mobile field below works the same way.
        if (AppUtil.isNotEmpty(salonerModel.barber_nickname)) {
            nameView.setText(salonerModel.barber_nickname);
        } else {
            nameView.setText("");
        }

        TextView mobileView = (TextView) view.findViewById(R.id.item_saloner_mobile);
        if (AppUtil.isNotEmpty(salonerModel.barber_mobile)) {
            mobileView.setText(salonerModel.barber_mobile);
        } else {
            mobileView.setText("");
        }
        return view;
    }

	@Override
	public void onAttach() {
	}

	@Override
	public void release() {
	}

	@Override
	public void setMode(int mode) {
	}
	
	public SalonerModel getSaloner() {
		return salonerModel;
	}

}
