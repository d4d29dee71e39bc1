/*
 * Plain data holder that, unlike most models here, does not extend RequestModel and so has no
 * paging fields.
 */
package com.melvitia.ibeautystore.model;

import java.util.List;
import java.util.Map;

public class CacheModel {
    public String id;
    public String busy_index;
    public String lower_price;
    public String followers;
    public String avg_score;
    public String supplier_id;
    public String barber_id;
    public SalonModel.SalonReviews reviews;
    /**
     * Same List<Map<String, String>> type that TagHeaderView takes, reading name, count and type
     * from each map.
     */
    public List<Map<String, String>> tags;


}
