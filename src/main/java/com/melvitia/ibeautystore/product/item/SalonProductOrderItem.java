/*
 * Binds one product to a list row that shows its name, a sale price and a struck-through original
 * price. Edit and delete icons are registered as touch targets, and each target's mode comes back
 * through setMode. An edit tap opens a ModiProductFragment page that carries the product. A delete
 * tap sends action 2 with the product id to the listener, which does the deletion itself.
 */
package com.melvitia.ibeautystore.product.item;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.product.ModiProductFragment;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

/**
 * List row for a product with an edit icon and a delete icon. Taps reach setMode through the
 * registered touch targets.
 */
public class SalonProductOrderItem extends TouchHandler {

    private MelvitiaFragmentActivity fragmentActivity;

    /**
     * Gets onResult(2, id) on delete and is also the edit page's callback, so setListener must run
     * before a tap reaches setMode.
     */
    private ValueCallback listener;

    private ProductModel product;

    public SalonProductOrderItem(MelvitiaFragmentActivity activity, TouchTargetRegistry parent, ProductModel product) {
        super(activity, parent);
        fragmentActivity = activity;
        this.product = product;

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // The row is inflated with no parent and then filled by rebind.
        return rebind(inflater.inflate(R.layout.item_salon_product_layout, null));
    }

    @Override
    public View rebind(View rootView) {
        TextView name = (TextView)rootView.findViewById(R.id.item_product_name);
        name.setText(product.product_name);
        TextView salePrice = (TextView)rootView.findViewById(R.id.item_product_sale_price);
        // Both prices use AppUtil.formatMoney behind a yen sign.
        salePrice.setText("¥"+ AppUtil.formatMoney(product.sell_price));
        TextView orgPrice = (TextView)rootView.findViewById(R.id.item_product_original_price);
        orgPrice.setText("¥" + AppUtil.formatMoney(product.original_price));
        // setFlags replaces the paint's whole flag set with the strike-through flag.
        orgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView editView = (ImageView)rootView.findViewById(R.id.item_product_order_edit);
        TouchTarget editTarget = new TouchTarget();
        editTarget.view = editView;
        // Each target's mode is the value setMode receives, so these modes must match the
        // branches there.
        editTarget.mode = SerialNumberCodes.serialCommandCode25;
        registerTarget(editTarget);

        ImageView delView = (ImageView)rootView.findViewById(R.id.item_product_order_del);
        TouchTarget deleteTarget = new TouchTarget();
        deleteTarget.view = delView;
        deleteTarget.mode = SerialNumberCodes.serialCommandCode27;
        registerTarget(deleteTarget);
        return rootView;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setMode(int mode) {
        if (mode == SerialNumberCodes.serialCommandCode25) {
            // The edit page opens on the root tab and gets the product under "model" and type "2".
            // The listener is set as the page's callback.
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode30, new ModiProductFragment());
            page.setTitle("修改项目");
            Bundle arguments = new Bundle();
            arguments.putSerializable("model", product);
            arguments.putString("type", "2");
            page.setCallback(listener);
            page.setArguments(arguments);
            fragmentActivity.registerTarget(page);
        } else if (mode == SerialNumberCodes.serialCommandCode27) {

            // Only the product id is sent. Removing the row and calling the server are left to the
            // listener.
            listener.onResult(2,product.id);
        }
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }

}
