/*
 * Holds the logged-in user's profile as parsed from a reply. It covers the login fields, the
 * address and map position, a second set of barber_ fields, three baidu ids and nested salon,
 * business-time and counter objects. Every scalar, numbers and coordinates included, is a String,
 * so callers parse before any arithmetic.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in salon owner or barber. A barber's reply fills the barber_ fields, which
 * UserPrefs.saveUser copies into the plain ones.
 */
public class UserModel extends RequestModel {
    public String id;
    public String type;
    public String token;
    public String account;
    public String password;
    public String mobile;
    public String verifyCode;
    public String key;
    public String name;
    public String head_img;
    public String province;
    public String city;
    public String district;
    public String detail;
    /**
     * Longitude and latitude are text; a caller must convert them before any map or distance use.
     */
    public String longitude;
    public String latitude;
    public String basic_discount;
    public String supplier_id;
    public String supplier_name;
    public String status;
    public String hasWithdraw;
    public String new_notify;
    /**
     * avg_score is text like the rest, so a numeric format must be parsed by the caller.
     */
    public String avg_score;

    public String barber_status;
    public String barber_nickname;
    public String barber_realname;
    public String barber_gender;
    public String barber_age;
    public String barber_descript;
    public String barber_head_img;
    public String barber_mobile;
    public String barber_province;
    public String barber_city;
    public String barber_district;
    public String barber_detail;
    public String barber_latitude;
    public String barber_longitude;
    public String barber_followers;
    public String barber_avg_score;

    public String baiduApiKey;
    public String baiduUserId;
    public String baiduChannelId;

    public List<String> gallerys;
    public SalonModel supplier;
    public SalonModel.SalonBusTime business_time;
    public Count count;
    /**
     * barber_count is the barber_ counterpart of count and has the same four counters.
     */
    public Count barber_count;

    /**
     * Static and Serializable because SalonerModel and SalonerOrderModel carry it in Bundles. fund
     * is in cents.
     */
    public static class Count implements Serializable {
        public String fund;
        public String review;
        public String order;
        public String consumer;
    }
}
