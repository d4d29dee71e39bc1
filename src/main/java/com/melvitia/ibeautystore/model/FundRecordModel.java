/*
 * Holds string fee fields for a user, with a nested RecordDetail; neither class is Serializable.
 */
package com.melvitia.ibeautystore.model;

public class FundRecordModel extends RequestModel {
    public String id;
    public String user_id;
    public String user_type;
    public String balance_fee;
    public String draw_fee;
    public String square_fee;
    public RecordDetail detail;

    /**
     * Non-static inner class holding supplier and barber fee pairs as strings; creating one from
     * Java code needs an enclosing FundRecordModel.
     */
    public class RecordDetail {
        public String supplier_total_fee;
        public String supplier_balance_fee;
        public String barber_total_fee;
        public String barber_balance_fee;
    }
}
