/*
 * Reply envelope whose data field holds the list of fans.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.FansModel;

import java.util.List;

public class ApiFansModel extends ApiResponseModel {
    public List<FansModel> data;
}
