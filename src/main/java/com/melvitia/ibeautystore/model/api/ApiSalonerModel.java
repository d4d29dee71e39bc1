/*
 * Reply envelope whose data field holds a single saloner model.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.SalonerModel;

public class ApiSalonerModel extends ApiResponseModel {
    public SalonerModel data;
}
