/*
 * Reply envelope whose data field is a plain list of strings.
 */
package com.melvitia.ibeautystore.model.api;

import java.util.List;

public class ApiStringListModel extends ApiResponseModel {
    public List<String> data;
}
