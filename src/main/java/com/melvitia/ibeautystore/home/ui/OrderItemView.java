/*
 * Binds one order to a list row and manages a per-row checkbox used while a shared edit mode is
 * on. Callers set the order with setOrder, give the row a position with initPosition and a
 * ValueCallback with setListener, then call inflate, which inflates the item layout and fills it
 * through rebind. rebind can be called again on a recycled view. The static editMode flag is
 * shared by every instance, so one row entering edit mode makes rows bound later show their
 * checkbox too. toggleSelected reports each select or deselect to the listener with the order id.
 */
package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.OrderModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;
import com.melvitia.libary.CustomView.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class OrderItemView extends TouchHandler {
    private MelvitiaFragmentActivity fragmentActivity;
    private TextView checkBox;
    /**
     * Static, so all rows share it: enterEditMode on any eligible row sets it, and exitEditMode on
     * any row clears it.
     */
    public static boolean editMode = false;
    /**
     * Each initPosition call creates a fresh map, so it only ever holds this row's own position;
     * rebind unboxes its value into setSelected.
     */
    private Map<Integer, Boolean> selectedMap;
    private Integer position;
    /**
     * Receives 1 with the order id when the row is selected and 2 when it is deselected.
     */
    private ValueCallback listener;
    private OrderModel order;

    public OrderItemView(MelvitiaFragmentActivity activity, TouchTargetRegistry targetRegistry) {
        super(activity, targetRegistry);
        fragmentActivity = activity;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_order, null);
        // rebind reads order straight away, so setOrder must be called before inflate.
        rebind(view);
        return view;
    }

    @Override
    public View rebind(View view) {
        RoundImageView headView = (RoundImageView) view.findViewById(R.id.order_item_head);
        // Clears any image left from a recycled row before the new one loads; with no
        // consumer_head the user_head drawable is shown instead.
        headView.setImageDrawable(null);
        if (AppUtil.isNotEmpty(this.order.consumer_head)) {
            headView.setTag(RequestHelper.withThumbnailUrl(order.consumer_head));
            ImageLoader.loadTaggedImage(RequestHelper.withThumbnailUrl(order.consumer_head), headView, R.drawable.user_head);
        } else {
            headView.setImageResource(R.drawable.user_head);
        }

        TextView nameView = (TextView) view.findViewById(R.id.order_item_name);
        if (AppUtil.isNotEmpty(this.order.consumer_name)) {
            nameView.setText(this.order.consumer_name);
        } else {
            // Falls back to the anonymous label when the consumer has no name.
            nameView.setText("匿名");
        }

        TextView remarkView = (TextView) view.findViewById(R.id.order_item_remark);
        // A postscript equal to the placeholder text meaning please fill in counts as empty and
        // shows the no-remark label.
        if (AppUtil.isNotEmpty(this.order.postscript) && !"请填写".equals(this.order.postscript)) {
            remarkView.setText(this.order.postscript);
        } else {
            remarkView.setText("备注:无");
        }

        TextView stateView = (TextView) view.findViewById(R.id.order_item_state);

        // order_status is a numeric code held as text and must not be null. Codes 0 to 5 and 7 to
        // 9 map to expired, cancelled, unpaid, not consumed, not reviewed, completed, refunding,
        // refunded and refund failed.
        if (order.order_status.equals("0")) {
            stateView.setText("已过期");
        } else if (order.order_status.equals("1")) {
            stateView.setText("已取消");
        } else if (order.order_status.equals("2")) {
            stateView.setText("未支付");
        } else if (order.order_status.equals("3")) {
            stateView.setText("未消费");
        } else if (order.order_status.equals("4")) {
            stateView.setText("未评论");
        } else if (order.order_status.equals("5")) {
            stateView.setText("已完成");
        } else if (order.order_status.equals("7")) {
            stateView.setText("退款中");
        } else if (order.order_status.equals("8")) {
            stateView.setText("已退款");
        } else if (order.order_status.equals("9")) {
            stateView.setText("退款失败");
        }

        TextView productView = (TextView) view.findViewById(R.id.order_item_product_name);
        // Only the first product's name is shown, so order_products must hold at least one entry.
        productView.setText(this.order.order_products.get(0).product_name);

        TextView priceView = (TextView) view.findViewById(R.id.order_item_product_price);

        // Prefixes the formatted pay_fee with the U+00A5 currency sign.
        priceView.setText("\u00A5" + AppUtil.formatMoney(this.order.pay_fee));

        TextView timeView = (TextView) view.findViewById(R.id.order_item_product_time);
        // Keeps characters 5 to 15 of advance_time; for a yyyy-MM-dd HH:mm:ss value that is the
        // MM-dd HH:mm part. A value shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        timeView.setText(order.advance_time.substring(5, 16));

        // checkBox is assigned only here; a row not bound yet takes edit mode from the static flag.
        if (position != null) {
            this.checkBox = (TextView) view.findViewById(R.id.myorder_checkbox);
            // Restores the stored selection for this position, which initPosition seeded as false.
            this.checkBox.setSelected(this.selectedMap.get(position));
            if (OrderItemView.editMode) {
                this.checkBox.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    public void toggleSelected() {
        // Only statuses 0, 1 and 2 can be selected. Any other status shows a toast saying only
        // cancelled and expired orders can be deleted and leaves the selection as it is. This
        // needs initPosition, a rebind and setListener first, since checkBox, selectedMap and
        // listener are all used below.
        if (!order.order_status.equals("1") && !order.order_status.equals("2")&& !order.order_status.equals("0")) {
            Toast.makeText(fragmentActivity, "只有已取消和以及过期订单可以删除", Toast.LENGTH_SHORT).show();
            return;
        }

        // Flips the checkbox and the map entry together, then tells the listener: a deselect sends
        // 2 and a select sends 1, each with the order id.
        if (this.checkBox.isSelected()) {
            this.checkBox.setSelected(false);
            this.selectedMap.put(this.position, false);
            this.listener.onResult(2, this.order.id);
        } else {
            this.checkBox.setSelected(true);
            this.selectedMap.put(this.position, true);
            this.listener.onResult(1, this.order.id);
        }
    }

    public void enterEditMode() {
        // Only rows with status 0, 1 or 2 turn the shared flag on; other rows leave it as it is. A
        // row not bound yet has no checkbox, so it returns after setting the flag and relies on
        // rebind to show the checkbox later.
        if (order.order_status.equals("1") || order.order_status.equals("2")|| order.order_status.equals("0")) {
            OrderItemView.editMode = true;
            if (this.checkBox == null) return;
            this.checkBox.setSelected(false);
            this.checkBox.setVisibility(View.VISIBLE);
        }
    }

    public void exitEditMode() {
        // Clears the shared flag for every row and resets this row's selection to false;
        // selectedMap must exist, so initPosition must have run first.
        OrderItemView.editMode = false;
        this.selectedMap.put(this.position, false);
        if (this.checkBox != null) this.checkBox.setVisibility(View.GONE);
    }

    public OrderModel getOrder() {
        return order;
    }

    @Override
    public void onAttach() {

    }

    public void initPosition(Integer position) {
        // Replaces any earlier map, so the selection starts at false for the new position.
        this.selectedMap = new HashMap<Integer, Boolean>();
        this.position = position;
        this.selectedMap.put(position, false);
    }

    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }

    @Override
    public void release() {

    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

}
