/*
 * Holds string fields for one notification entry; isRead is text, not a boolean.
 */
package com.melvitia.ibeautystore.model;

public class NotifyModel extends RequestModel {
    public String id;
    public String isRead;
    public String title;
    public String push_msg;
    public String notify_type;
    public String updated_at;
    public String created_at;
}
