package com.melvitia.ibeautystore.model;

/**
 * The update offer. version_id is an integer string; version_code is the name shown to the user.
 */
public class VersionModel extends RequestModel {
    public String version_id;
    public String version_code;
    public String package_url;
    public String upgrade_point;
}
