/*
 * Reply envelope whose data field holds the list of saloner models.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.SalonerModel;

import java.util.List;

public class ApiSalonerListModel extends ApiResponseModel {
    public List<SalonerModel> data;
}
