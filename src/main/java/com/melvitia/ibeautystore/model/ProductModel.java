/*
 * Serializable holder for a product, with string fields and one ProductCategory. It has two inner
 * types: ProductCategory, itself a RequestModel, and ApiProductCategory, a ResponseModel that
 * wraps a list of categories in data.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

public class ProductModel extends RequestModel implements Serializable {
    public String id;
    public String supplier_id;
    public String is_real;
    public String is_action;
    public String total_stock;
    public String start_sold_time;
    public String quota_num;

    public String product_name;
    public String product_desc;
    public String sell_price;
    public String original_price;
    public String sold_type;
    public String rich_desc;
    public String hasProduct;
    public String status;
    public String url;
    public String action_name;

    public ProductCategory category;

    /**
     * Non-static inner class, so creating one from Java code needs an enclosing ProductModel
     * instance.
     */
    public class ProductCategory extends RequestModel implements Serializable {
        public String id;
        public String name;
        public String describe;
    }

    /**
     * Adds a data list to the code, retStatus and msg inherited from ResponseModel.
     */
    public class ApiProductCategory extends ResponseModel implements Serializable {
        public List<ProductCategory> data;
    }
}
