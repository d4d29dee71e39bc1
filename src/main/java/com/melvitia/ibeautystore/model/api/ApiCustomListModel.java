package com.melvitia.ibeautystore.model.api;

/**
 * data is the encrypted JSON list of CustomerModel; callers decrypt it.
 */
public class ApiCustomListModel extends ApiResponseModel {
    public String data;
}
