/*
 * Serializable holder of a product's id, category_id, name, prices and description as strings. Its
 * category is a list of ProductModel.ProductCategory, not the single category that ProductModel
 * holds.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;
import java.util.List;

public class ModiProRequestModel extends RequestModel implements Serializable {
    public String id;
    public String category_id;
    public String product_name;
    public String original_price;
    public String sell_price;
    public String product_desc;
    public List<ProductModel.ProductCategory> category;
}
