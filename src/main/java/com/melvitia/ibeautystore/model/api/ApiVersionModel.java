/*
 * Reply envelope whose data field holds the parsed version offer.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.VersionModel;

public class ApiVersionModel extends ApiResponseModel {
    public VersionModel data;
}
