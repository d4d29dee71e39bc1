package com.melvitia.ibeautystore.model.api;

/**
 * data is the encrypted JSON list of FundAccountModel; callers decrypt it.
 */
public class ApiFundAccountModel extends ApiResponseModel {
    public String data;
}
