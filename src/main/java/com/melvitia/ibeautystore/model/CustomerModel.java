/*
 * Serializable holder of a customer's profile, all as strings. RequestModel is not Serializable,
 * so its paging fields are not written; after deserialization RequestModel's constructor resets
 * pageIndex to "0" and limit to "10".
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class CustomerModel extends RequestModel implements Serializable {
    public String id;
    public String verifyCode;
    public String my_bean;
    public String mobile;
    public String nickname;
    public String head_img;
    public String gender;
    public String age_tag;
    public String level_score;
    public String detail;
    public String invitation_code;
    public String account;
    public String city;
    public String province;
    public String district;
    public String created_at;
    public String my_coupon;
}
