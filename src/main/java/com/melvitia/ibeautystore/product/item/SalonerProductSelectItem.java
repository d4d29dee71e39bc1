/*
 * Binds one product to a selectable list row. It shows the name, the sale price, the
 * struck-through original price and an add button whose selected state marks whether the product
 * is chosen. The selection starts either from the category's selectedMap or from the product's
 * hasProduct flag. Clicks toggle it and report the change to the listener. editMode and viewType
 * are static, so every item shares them, and changing them on one item changes how every later
 * inflate or rebind lays out its row.
 */
package com.melvitia.ibeautystore.product.item;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

import java.util.Map;

public class SalonerProductSelectItem extends TouchHandler implements View.OnClickListener {

    private MelvitiaFragmentActivity fragmentActivity;
    private ProductModel product;
    private ValueCallback listener;
    /**
     * The selectedMap key is the string form of this index, and the index is also the middle part
     * of the onClick payload.
     */
    private Integer itemIndex;
    /**
     * Shared by every item. While true, each rebind forces the add button to VISIBLE.
     */
    public static boolean editMode = false;
    /**
     * This holds the button from the most recent rebind. showEditMode and hideEditMode act on it,
     * so they need rebind to have run first.
     */
    private TextView addButton;
    /**
     * This stays 0 until setCategoryId is called, and it is the first part of the onClick payload.
     */
    private int categoryId;
    /**
     * Shared by every item. "1" selects the first layout, and any other value selects the _02
     * layout.
     */
    public static String viewType = "1";

    /**
     * Keys are itemIndex strings, and any non-null value counts as selected.
     */
    private Map<String,String> selectedMap;

    public SalonerProductSelectItem(MelvitiaFragmentActivity activity, TouchTargetRegistry parent, ProductModel product, int itemIndex) {
        super(activity, parent);
        fragmentActivity = activity;
        this.product = product;
        this.itemIndex = itemIndex;

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        if("1".equals(viewType))
            return rebind(inflater.inflate(R.layout.item_saloner_product_layout, null));
        else
            return rebind(inflater.inflate(R.layout.item_saloner_product_layout_02, null));
    }

    @Override
    public View rebind(View rootView) {
        TextView name = (TextView)rootView.findViewById(R.id.item_product_name);
        name.setText(product.product_name);
        TextView salePrice = (TextView)rootView.findViewById(R.id.item_product_sale_price);
        salePrice.setText("¥"+ AppUtil.formatMoney(product.sell_price));
        TextView orgPrice = (TextView)rootView.findViewById(R.id.item_product_original_price);
        orgPrice.setText("¥" + AppUtil.formatMoney(product.original_price));
        orgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        addButton = (TextView)rootView.findViewById(R.id.item_add_product);

        // With hasProduct null the button is always made visible. A null selectedMap or a missing
        // itemIndex entry leaves it unselected. With hasProduct set, only "1" selects it, and
        // visibility is left as the layout had it.
        if(product!=null&&product.hasProduct==null){
            // selection state comes from the category's map of selected items
            if(itemIndex!=null&&selectedMap!=null&&(selectedMap.get(itemIndex.toString())!=null)){
                addButton.setSelected(true);
                addButton.setVisibility(View.VISIBLE);
            }else {
                addButton.setSelected(false);
                addButton.setVisibility(View.VISIBLE);
            }
        }else {
            // selection state comes from the product itself

            if(product.hasProduct.equals("1")){
                addButton.setSelected(true);
            }else {
                addButton.setSelected(false);
            }
        }

        // The listener is attached again on each rebind, so a reused view reports on behalf of
        // this item.
        addButton.setOnClickListener(this);
        // editMode can only make the button visible here and never hides it. Hiding happens only
        // in hideEditMode.
        if(editMode) {
            addButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The state is toggled first, then action 1 (select) or 2 (deselect) is sent with
     * "categoryId,itemIndex,id". For example, categoryId 3 and itemIndex 7 send "3,7," followed by
     * the id. Action 3 with the id follows in both cases.
     */
    @Override
    public void onClick(View v) {
        // Only the add button is handled, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.item_add_product:
                if (addButton.isSelected()) {
                    addButton.setSelected(false);
                    listener.onResult(2, categoryId+","+itemIndex+","+product.id);
                    listener.onResult(3, product.id);
                } else {
                    addButton.setSelected(true);
                    listener.onResult(1, categoryId+","+itemIndex+","+product.id);
                    listener.onResult(3, product.id);
                }
                break;
            default:
                break;
        }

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

    public ProductModel getProduct() {
        return product;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setViewType(String viewType) {
        // This writes the static field, so it changes the layout choice for every item.
        this.viewType = viewType;
    }

    /**
     * This clears the selected look without telling the listener, so any selection the listener
     * keeps is left as it was.
     */
    public void showEditMode() {
        editMode = true;
        addButton.setSelected(false);
        addButton.setVisibility(View.VISIBLE);
    }
    public void hideEditMode() {
        editMode = false;
        addButton.setVisibility(View.GONE);
    }

    public void setEditMode(boolean editMode) {
        // This writes the static field, so every item picks up the flag on its next rebind.
        this.editMode = editMode;
    }

    public void setSelectedMap(Map<String, String> selectedMap) {
        this.selectedMap = selectedMap;
    }
}
