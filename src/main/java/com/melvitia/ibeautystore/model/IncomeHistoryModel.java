/*
 * Serializable holder of string fields whose ids link it to a supplier and a fund account;
 * is_verify is kept as text like every other field.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class IncomeHistoryModel extends RequestModel implements Serializable {
    public String id;
    public String supplier_id;
    public String updated_at;
    public String fund_account_id;
    public String cash_fee;
    public String is_verify;
    public String created_at;
    public String user_name;
    public String card_number;
    public String pay_code;
}
