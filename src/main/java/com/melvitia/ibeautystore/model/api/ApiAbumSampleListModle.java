/*
 * Reply envelope whose data field holds the list of album samples.
 */
package com.melvitia.ibeautystore.model.api;

import java.util.List;

public class ApiAbumSampleListModle extends ApiResponseModel {
    public List<AbumSampleModle> data;
}
