/*
 * Holds string fields for one income entry linked by order_info_id, plus a nested CustomerModel in
 * consumer; unlike many models here it is not Serializable.
 */
package com.melvitia.ibeautystore.model;

public class IncomeModel extends RequestModel {
    public String id;
    public String consuemr_id;
    public String barber_id;
    public String supplier_id;
    public String pay_code;
    public String cash_fee;
    public String order_info_id;
    public String product_name;
    public String trade_no;
    public String created_at;
    public CustomerModel consumer;
}
