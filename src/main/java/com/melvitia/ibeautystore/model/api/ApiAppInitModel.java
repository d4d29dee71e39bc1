/*
 * Reply envelope whose data field holds the parsed app init model.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.AppInitModel;

public class ApiAppInitModel extends ApiResponseModel {
    public AppInitModel data;
}
