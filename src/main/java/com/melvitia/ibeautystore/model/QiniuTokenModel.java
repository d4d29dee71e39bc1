/*
 * Holds only an uploadToken string besides the paging fields inherited from RequestModel.
 */
package com.melvitia.ibeautystore.model;

public class QiniuTokenModel extends RequestModel {
    public String uploadToken;
}
