package com.melvitia.ibeautystore.model.api;

/**
 * data is the encrypted JSON FundRecordModel; callers decrypt it.
 */
public class ApiFundRecordModel extends ApiResponseModel {
    public String data;
}
