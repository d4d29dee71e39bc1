/*
 * Holds one review's strings, its image URLs and nested barber and consumer models. ReviewItemView
 * parses the three score fields as integers and shows at most three comment_imgs.
 */
package com.melvitia.ibeautystore.model;

import java.util.List;

public class ReviewModel extends RequestModel {
    public String id;
    public String supplier_id;
    public String consumer_id;
    public String product_id;
    public String zan_num;
    public String comment_txt;
    public String created_at;
    public String is_highgrade;
    public String service_score;
    public String env_score;
    public String skill_score;
    public String queue_time;
    public String order_product_id;

    public List<String> comment_imgs;
    public SalonerModel barber;
    public CustomerModel consumer;
}
