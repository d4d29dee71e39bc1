package com.melvitia.ibeautystore.model.api;

/**
 * data is encrypted JSON: a list of OrderModel, or one OrderModel for the order detail. Callers
 * decrypt it.
 */
public class ApiOrderModel extends ApiResponseModel {
    public String data;
}
