/*
 * Reply envelope whose data field holds the list of income history entries.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.IncomeHistoryModel;

import java.util.List;

public class ApiIncomeHisListModel extends ApiResponseModel {
    public List<IncomeHistoryModel> data;
}
