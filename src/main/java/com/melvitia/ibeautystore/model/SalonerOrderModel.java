/*
 * Serializable holder for a saloner as kept in the barber field of OrderModel.OrderProduct. Its
 * fields are unprefixed, unlike the barber_ fields of SalonerModel.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

public class SalonerOrderModel extends RequestModel implements Serializable {
    public String id;
    public String supplier_id;            //店铺id
    public String supplier_name;       //店铺名称
    public String nickname;               //理发师昵称
    public String head_img;               //理发师头像
    public String mobile;                 //理发师手机
    public String realname;               //理发师姓名
    public String gender;                 //理发师性别
    public String age;                    //理发师年龄
    public String email;                  //邮箱
    public String province;               //省份
    public String city;                   //城市
    public String district;               //街道
    public String detail;                 //地址
    public String pitch;                  //宣传语
    /**
     * latitude and longitude are strings, so callers parse them before any numeric use.
     */
    public String latitude;
    public String longitude;
    public String title;
    public String descript;
    public String avg_score;
    public String watcher;
    public String work_life;
    public String lower_price;

    /**
     * The nested supplier, products, cache, review scores and counts use the same types that
     * SalonerModel uses.
     */
    public SalonModel supplier;
    public List<ProductModel> barberProduct;
    public CacheModel cache;
    public SalonModel.SalonReviews reviews;
    public UserModel.Count count;
}
