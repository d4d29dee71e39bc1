/*
 * Base response holder whose retStatus is "1" unless the response sets it; code and msg start
 * null.
 */
package com.melvitia.ibeautystore.model;

public class ResponseModel {
    public String code;
    public String retStatus = "1";
    public String msg;

}
