package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.ResponseModel;

/**
 * Reply envelope; the Api*Model replies add their data to it.
 */
public class ApiResponseModel extends ResponseModel {
}
