/*
 * Reply envelope whose data field is a single plain string.
 */
package com.melvitia.ibeautystore.model.api;

public class ApiValidateModel extends ApiResponseModel {
    public String data;
}
