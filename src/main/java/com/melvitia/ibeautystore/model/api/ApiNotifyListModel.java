/*
 * Reply envelope whose data field holds the list of notifications.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.NotifyModel;

import java.util.List;

public class ApiNotifyListModel extends ApiResponseModel {
    public List<NotifyModel> data;
}
