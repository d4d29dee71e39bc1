/*
 * Reply envelope whose data field holds one review list model.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.ReviewListModel;

public class ApiReviewListModel extends ApiResponseModel {
    public ReviewListModel data;
}
