/*
 * Reply envelope whose data field holds the parsed user model.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.UserModel;

public class ApiUserModel extends ApiResponseModel {
    public UserModel data;
}
