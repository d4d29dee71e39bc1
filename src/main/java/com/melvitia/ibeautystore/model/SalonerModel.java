/*
 * Serializable holder for a saloner. A short set of unprefixed fields is followed by a larger set
 * prefixed with barber_, plus a nested supplier, a product list, counts, review scores and cache.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

public class SalonerModel extends RequestModel implements Serializable {
    public String id;
    public String supplier_id;
    public String supplier_name;
    public String nickname;
    public String pitch;
    public String watcher;
    public String barber_title;
    public String barber_descript;
    public String barber_work_life;
    public String barber_avg_score;

    public SalonModel supplier;
    public List<ProductModel> barberProduct;

    /**
     * The barber_-prefixed fields are separate from the unprefixed ones above, such as nickname
     * and pitch; this class fills neither set from the other.
     */
    public String barber_nickname;
    public UserModel.Count barber_count;
    public SalonModel.SalonReviews barber_reviews;
    public String barber_age;
    public String barber_head_img;
    public String barber_followers;
    public String barber_lower_price;
    public String barber_gender;
    public String barber_realname;
    public String barber_email;
    public String barber_detail;
    public String barber_mobile;
    public String barber_city;
    public String barber_province;
    public String barber_district;
    public String barber_latitude;
    public String barber_longitude;

    public CacheModel cache;
}
