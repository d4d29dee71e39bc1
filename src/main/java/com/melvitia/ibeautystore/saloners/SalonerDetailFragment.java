/*
 * Shows one barber's profile from the serialized "model" argument: head image, name, title,
 * specialties, review count, star rating, score and up to two service products. The review and
 * product rows are touch targets whose modes reach setMode, which opens the comment list or the
 * product page. Taps on the head image, the call text and the unbind button go through onClick.
 * Unbinding asks for confirmation first, and the server's answer arrives in onEvent, which on
 * success relabels the button and notifies the page callback with code 2.
 */
package com.melvitia.ibeautystore.saloners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.model.SalonerModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.StarRatingUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.CustomView.RoundImageView;

public class SalonerDetailFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
	public static final String pageTitle = "美发师详情";
	/**
	 * Read from the "model" argument in initViews, so the fragment must be created with arguments
	 * carrying it.
	 */
	SalonerModel saloner;
	private TextView unbindButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_saloner_detail, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view)
	{
		saloner = (SalonerModel) getArguments().getSerializable("model");
		initTitle(view, pageTitle, true);
		RoundImageView headImageView = (RoundImageView) view.findViewById(R.id.saloner_detail_head);
		headImageView.setOnClickListener(this);
		ImageLoader.loadImage(RequestHelper.withThumbnailUrl(saloner.barber_head_img), headImageView,
				R.drawable.user_head);
		TextView nameView = (TextView) view.findViewById(R.id.saloner_detail_name);
		nameView.setText(saloner.barber_nickname);

		TextView postView = (TextView) view.findViewById(R.id.saloner_detail_post);
		postView.setText(saloner.barber_title);

		TextView callView = (TextView) view.findViewById(R.id.saloner_detail_call);
		callView.setOnClickListener(this);

		TextView goodAtView = (TextView) view.findViewById(R.id.saloner_detail_goodat);
		goodAtView.setText(saloner.barber_descript);

		// Pressing the review row shows the c12 background, and releasing it restores white. Its
		// mode, serialCommandCode5, is the value setMode checks to open the comment list.
		RelativeLayout evaluteLayout = (RelativeLayout) view.findViewById(R.id.view5);
		TouchTarget evaluateTouch = new TouchTarget();
		evaluateTouch.mode = SerialNumberCodes.serialCommandCode5;
		evaluateTouch.view = evaluteLayout;
		evaluateTouch.upBackground = R.color.theme_white;
		evaluateTouch.downBackground = R.color.c12;
		registerTarget(evaluateTouch);

		TextView evaluteNumView = (TextView) view.findViewById(R.id.saloner_detail_evalute_num);
		// A review count of "12" shows as "评价(12)".
		evaluteNumView.setText("评价(" + saloner.barber_count.review + ")");

		LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.stars_layout);
		// An empty score gives zero stars. A fractional average such as "92.5" counts as its whole
		// part, 92.
		if (AppUtil.isNotEmpty(saloner.barber_avg_score))
		{
			StarRatingUtil.setStarRating(starLayout, (int) Double.parseDouble(saloner.barber_avg_score));
		} else
		{
			StarRatingUtil.setStarRating(starLayout, 0);
		}

		TextView scoreView = (TextView) view.findViewById(R.id.saloner_detail_score);
		// Shows the score string as received, while the stars above use only its whole part.
		scoreView.setText(saloner.barber_avg_score);

		LinearLayout project1Layout = (LinearLayout) view.findViewById(R.id.view8);
		TouchTarget project1Touch = new TouchTarget();
		project1Touch.mode = SerialNumberCodes.serialCommandCode15;
		project1Touch.view = project1Layout;
		project1Touch.upBackground = R.color.theme_white;
		project1Touch.downBackground = R.color.c12;
		registerTarget(project1Touch);

		// The first product fills slot one and the second fills slot two, and any slot without a
		// product is hidden. For example, a list with one product hides view9, and a null list
		// hides both rows.
		if (saloner.barberProduct != null && saloner.barberProduct.size() > 0)
		{
			ProductModel product1 = saloner.barberProduct.get(0);
			TextView projectView1 = (TextView) view.findViewById(R.id.saloner_detail_project1_name);
			projectView1.setText(product1.product_name);
			TextView originalPriceView1 = (TextView) view.findViewById(R.id.saloner_detail_project1_orginalprice);
			// setFlags replaces all existing paint flags with the strike-through flag alone.
			originalPriceView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceView1.setText("¥" + AppUtil.formatMoney(product1.original_price));
			TextView priceView1 = (TextView) view.findViewById(R.id.saloner_detail_project1_price);
			priceView1.setText("¥" + AppUtil.formatMoney(product1.sell_price));
		} else
		{
			project1Layout.setVisibility(View.GONE);
		}
		if (saloner.barberProduct != null && saloner.barberProduct.size() > 1)
		{
			ProductModel product1 = saloner.barberProduct.get(1);
			TextView projectView1 = (TextView) view.findViewById(R.id.saloner_detail_project2_name);
			projectView1.setText(product1.product_name);
			TextView originalPriceView1 = (TextView) view.findViewById(R.id.saloner_detail_project2_orginalprice);
			originalPriceView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceView1.setText("¥" + AppUtil.formatMoney(product1.original_price));
			TextView priceView1 = (TextView) view.findViewById(R.id.saloner_detail_project2_price);
			priceView1.setText("¥" + AppUtil.formatMoney(product1.sell_price));
		} else
		{
			View project2Layout = view.findViewById(R.id.view9);
			project2Layout.setVisibility(View.GONE);
		}

		unbindButton = (TextView) view.findViewById(R.id.unbind_button);
		unbindButton.setOnClickListener(this);
	}

	@Override
	public void setMode(int mode)
	{
		// The base handling runs first. Modes other than the two below do nothing more here.
		super.setMode(mode);
		if (mode == SerialNumberCodes.serialCommandCode5)
		{
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.commentListViewCode);
			page.setTitle("评论列表");
			Bundle args = new Bundle();
			// The comment list gets the barber id, the type "barber" and the review count. The
			// product page below gets only the id and type.
			args.putString("sid", saloner.id);
			args.putString("type", "barber");
			args.putString("num", saloner.barber_count.review);
			page.setArguments(args);
			activity.registerTarget(page);
		} else if (mode == SerialNumberCodes.serialCommandCode15)
		{
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.serialViewCode28);
			page.setTitle("美发项目");
			Bundle args = new Bundle();
			args.putString("sid", saloner.id);
			args.putString("type", "barber");
			page.setArguments(args);
			activity.registerTarget(page);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.saloner_detail_head:
			// Tapping the head image opens the barber's sample album page for this barber's id.
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID,
					SerialNumberCodes.serialViewCode20, new SalonerSampleFragment());
			page.setTitle("美发师相册");
			Bundle args = new Bundle();
			args.putString("sid", saloner.id);
			page.setArguments(args);
			activity.registerTarget(page);
			break;
		case R.id.saloner_detail_call:
			if (AppUtil.isNotEmpty(saloner.barber_mobile))
			{
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + saloner.barber_mobile));
				// FLAG_ACTIVITY_NEW_TASK lets the dialer open as its own task. The tel: URI only
				// opens the dialer, it does not place the call.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} else
			{
				showToast("该美发师没有留下联系方式");
			}
			break;
		case R.id.unbind_button:
			// The button text acts as state. After a successful unbind it reads "已解除绑定", so later
			// taps do nothing.
			if (unbindButton.getText().equals("解除绑定"))
			{
				DialogUtil.showConfirmDialog(activity, "确定解绑美发师" + saloner.barber_nickname + "吗", "", true,
						new SalonerDetailDialogListener(SalonerDetailFragment.this));
			}
			break;

		}
	}

	@Override
	public void onEvent(Event evt)
	{
		if (evt == null || evt.extra == null)
		{
			// Events without a payload are ignored silently, with no message.
			return;
		}
		// unbind result
		if (evt.what == SupplierApi.UNBIND_BARBER)
		{
			ApiResponseModel result = (ApiResponseModel) evt.extra;
			if (result.code.equals("204"))
			{
				showToast("解绑成功");
				unbindButton.setText("已解除绑定");
				// Code 2 tells whoever opened this page that the barber was unbound. Codes "415"
				// and "404" get fixed messages, and anything else shows the server's own message.
				notifyCallback(2, null);
			} else if (result.code.equals("415"))
			{
				showToast("该美发师还有订单未完成,无法解绑");
			} else if (result.code.equals("404"))
			{
				showToast("该美发师还没有上传美发作品");
			} else
			{
				showToast(result.msg);
			}
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Keeps an activity that was already assigned. The host must be a
		// MelvitiaFragmentActivity, or the cast fails.
		if (this.activity == null)
		{
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
