/*
 * Base for most models here: each gets a pageIndex starting at "0", a limit of "10" and an unset
 * orderBy, all as text.
 */
package com.melvitia.ibeautystore.model;

public class RequestModel {
    public String pageIndex = "0";
    public String limit = "10";
    public String orderBy;
}
