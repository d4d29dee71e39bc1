/*
 * Data holder for app-level settings: string fields plus a boxed Long server_time, which stays
 * null when absent, and a nested VersionModel.
 */
package com.melvitia.ibeautystore.model;

public class AppInitModel extends RequestModel {

    public String custmer_service_phone;
    public String qiniu_url;
    public String app_version;
    public String server_url;
    public Long server_time;
    public String app_key;

    public VersionModel version;
}
