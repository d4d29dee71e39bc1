/*
 * Reply envelope whose data field holds the list of sample models.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.SampleModel;

import java.util.List;

public class ApiSampleListModel extends ApiResponseModel {
    public List<SampleModel> data;
}
