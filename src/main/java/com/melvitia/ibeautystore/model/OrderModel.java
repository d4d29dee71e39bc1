/*
 * Serializable data holder for an order and its products, with every field as a string.
 * OrderItemView reads order_status as a code, formats pay_fee with AppUtil.formatMoney, takes a
 * substring of advance_time and shows the first entry of order_products.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

public class OrderModel extends RequestModel implements Serializable {
    public String id;
    /**
     * Compared as text against "0" to "9" by OrderItemView; only 0, 1 and 2 can be selected there
     * for deletion.
     */
    public String order_status;
    public String consumer_id;
    public String type;
    public String consumer_name;
    public String consumer_head;
    public String consumer_mobile;
    public String total_sign_fee;
    public String postscript;
    public String advance_time;
    public String is_delete;
    public String pay_code;
    public String pay_status;
    public String trade_no;
    public String pay_name;
    public String bean_amount;
    public String bean_fee;
    public String consumer_coupon_id;
    public String coupon_face_fee;
    public String original_fee;
    /**
     * Kept as text; OrderItemView passes it to AppUtil.formatMoney before display.
     */
    public String pay_fee;
    public String re_payment_time;
    public String re_trade_no;
    public String re_cash_fee;

    public List<OrderProduct> order_products;

    /**
     * Non-static inner class, so creating one from Java code needs an enclosing OrderModel
     * instance.
     */
    public class OrderProduct implements Serializable {
        public String product_id;
        public String supplier_id;
        public String supplier_name;
        public String consumer_id;
        public String good_number;
        public String category_name;
        public String product_name;
        public String original_price;
        public String product_desc;
        public String consume_code;
        public String is_back;
        public String is_action;
        public String product_status;
        public String multiple_platform;
        public String id;
        public String multiple_supplier;
        public String pay_price;
        public String order_info_id;
        public String is_real;
        public String review_status;

        /**
         * The product carries full nested supplier and barber objects alongside the plain
         * supplier_id string.
         */
        public SalonModel supplier;
        public SalonerOrderModel barber;
    }

}
