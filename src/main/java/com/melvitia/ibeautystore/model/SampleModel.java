/*
 * Serializable holder of string fields plus add_img, the only int field here, which is 0 when
 * unset.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class SampleModel extends RequestModel implements Serializable {
    public String id;
    public String updated_at;
    public String barber_id;
    public String opus_img;
    public String describe;
    public String small_title;
    public String created_at;
    public int add_img;
}
