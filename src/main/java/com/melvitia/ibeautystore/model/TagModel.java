/*
 * Holds one tag; TagHeaderView sets name to name(count) and type, and puts type 1 in its first
 * group.
 */
package com.melvitia.ibeautystore.model;

public class TagModel extends RequestModel {
    public String id;
    public String name;
    public String describe;
    public String type;
    public String count;
}
