/*
 * Serializable holder for a salon. It keeps string fields for location, pricing and contact data,
 * lists of phones, gallerys and products, a tag map, business hours, review scores and a
 * CacheModel.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SalonModel extends RequestModel implements Serializable {
    public String id;
    public String avg_score;
    public String watcher;
    public String busy_index;

    public String account;
    public String password;
    public String name;
    public String mobile;
    public String pitch;
    public String basic_discount;
    public String staff_count;
    public String longitude;
    public String latitude;
    public String longlat;
    public String discount;
    public String lower_price;
    public String originPrice;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String scope;
    public String followers;

    public List<String> phones;
    /**
     * A single string-to-string map, whereas CacheModel.tags is a list of maps.
     */
    public Map<String, String> tags;
    public List<String> gallerys;
    public SalonReviews reviews;

    public List<ProductModel> products;
    public SalonBusTime business_time;
    public CacheModel cache;


    /**
     * Non-static inner class of four time-slot strings; creating one from Java code needs an
     * enclosing SalonModel.
     */
    public class SalonBusTime implements Serializable {
        public String morning_time;
        public String noon_time;
        public String afternoon_time;
        public String night_time;
    }

    /**
     * Three score strings. This type is reused as the reviews field of CacheModel and
     * SalonerOrderModel and as barber_reviews in SalonerModel.
     */
    public class SalonReviews implements Serializable {
        public String s_score;
        public String k_score;
        public String e_score;
    }
}
