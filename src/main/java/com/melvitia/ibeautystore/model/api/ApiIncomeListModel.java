/*
 * Reply envelope whose data field holds the list of income entries.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.IncomeModel;

import java.util.List;

public class ApiIncomeListModel extends ApiResponseModel {
    public List<IncomeModel> data;
}
