/*
 * Reply envelope whose data field holds the list of products.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.ProductModel;

import java.util.List;

public class ApiProductListModel extends ApiResponseModel {
    public List<ProductModel> data;
}
