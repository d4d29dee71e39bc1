/*
 * Reply envelope whose data field holds the parsed Qiniu token model.
 */
package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.QiniuTokenModel;

public class ApiQiniuTokenModel extends ApiResponseModel {
    public QiniuTokenModel data;
}
