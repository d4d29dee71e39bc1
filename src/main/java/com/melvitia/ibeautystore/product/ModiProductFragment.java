/*
 * Provides the screen for adding or editing a product. The "type" argument picks the mode: "2"
 * fills the fields from a serialized "model", and any other value clears them. Either way it then
 * requests product categories through the shared SupplierApi task, and replies arrive in onEvent
 * because this fragment is the listener. The discount watcher, category picker and submit
 * listeners each receive this fragment, so they can reach its package-visible fields.
 */
package com.melvitia.ibeautystore.product;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加编辑功能
 */
public class ModiProductFragment extends MelvitiaFragment implements EventListener {
	public static final String TITLE_MODIFY = "修改项目";
	public static final String TITLE_ADD = "添加项目";
	
	EditText nameEdit;
	EditText originalPriceEdit;
	EditText sellPriceEdit;
	EditText categoryEdit;
	EditText contentEdit;
	
	ProductModel product;
	ProductModel.ProductCategory category;
	String type;
	List<ProductModel.ProductCategory> categories = new ArrayList<ProductModel.ProductCategory>();
	/**
	 * Built when the fragment is created, but attached to the original price field only when the
	 * current user's basic_discount is non-empty.
	 */
	TextWatcher priceWatcher = new DiscountTextWatcher(ModiProductFragment.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modi_product, container
				, false);
		
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		Bundle arg = getArguments();
		// Arguments and "type" must be present, or the equals calls below throw. A value such as
		// "3" gets the modify title but takes the cleared-field branch.
		type = arg.getString("type");
		// Both branches below replace this instance, so it is never used as is.
		product = new ProductModel();
		
		initTitle(view, type.equals("1")?TITLE_ADD:TITLE_MODIFY, true);
		
		
		nameEdit = (EditText)view.findViewById(R.id.modi_product_name);
		originalPriceEdit = (EditText)view.findViewById(R.id.modi_product_original_price);
		if(AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().basic_discount)) {
			originalPriceEdit.addTextChangedListener(priceWatcher);
		}
		sellPriceEdit = (EditText)view.findViewById(R.id.modi_product_sell_price);
		categoryEdit = (EditText)view.findViewById(R.id.modi_product_cate);
		categoryEdit.setOnClickListener(new CategoryPickerClickListener(ModiProductFragment.this));
		contentEdit = (EditText)view.findViewById(R.id.modi_product_content);
		
		TextView submit = (TextView)view.findViewById(R.id.modi_product_btn);
		submit.setOnClickListener(new ProductSubmitClickListener(ModiProductFragment.this));
		
		if(type.equals("2")) {
			// Edit mode needs a "model" whose category is non-null, or category.name throws.
			product = (ProductModel)getArguments().getSerializable("model");
			category = product.category;
			categoryEdit.setText(category.name);
			nameEdit.setText(product.product_name);
			originalPriceEdit.setText(AppUtil.formatMoney(product.original_price));
			sellPriceEdit.setText(AppUtil.formatMoney(product.sell_price));
			contentEdit.setText(product.product_desc);
		} else {
			// In add mode the product and category start as null rather than as empty objects.
			product = null;
			category = null;
			categoryEdit.setText("");
			nameEdit.setText("");
			originalPriceEdit.setText("");
			sellPriceEdit.setText("");
			contentEdit.setText("");
		}
		
		
		// The progress indicator is dismissed at the top of onEvent, for every event, including
		// null ones.
		showProgress("正在获取分类信息");
		SupplierApi api = (SupplierApi)EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		api.listProductCategories(ModiProductFragment.this);
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		// Events without an extra payload are dropped after the progress indicator is dismissed.
		if(event == null || event.extra == null) return;
		
		// 9: product saved
		if(event.what == SupplierApi.PRODUCT_SAVE) {
			ApiResponseModel m = (ApiResponseModel) event.extra;
			// The token check runs before the code is compared, so it sees failed responses too.
			handleTokenExpired(m.code);
			// Only "201" counts as success here; any other code returns without a toast.
			if(m.code.equals("201")) {
				showToast("操作成功");
				notifyCallback(1, null);
			}
			return;
		}
		
		// 8: product categories loaded
		if(event.what == SupplierApi.PRODUCT_CATEGORY) {
			ProductModel.ApiProductCategory m = (ProductModel.ApiProductCategory) event.extra;
			handleTokenExpired(m.code);
			if(m.code.equals("200")) {
				// On any code other than "200", the previous list is kept, which starts out empty.
				categories = m.data;
			}
			return;
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attached activity is kept; it must be a MelvitiaFragmentActivity.
		if(this.activity == null) {
			this.activity = (MelvitiaFragmentActivity)activity;
		}
	}
	
	
	
}
