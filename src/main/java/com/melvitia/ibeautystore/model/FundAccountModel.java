/*
 * Serializable holder of seven string fields, including id and user_id, plus the inherited paging
 * fields.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class FundAccountModel extends RequestModel implements Serializable {
    public String id;
    public String user_name;
    public String identity;
    public String card_number;
    public String mobile;
    public String pay_code;
    public String user_id;
}
