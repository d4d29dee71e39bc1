package com.melvitia.ibeautystore.model.api;

import com.melvitia.ibeautystore.model.RequestModel;

import java.io.Serializable;
import java.util.List;

/**
 * One album of a barber's works; opus_img.get(0) is its cover. id "-1" with add_img marks the
 * local "add" tile, and add_img is set only on the client.
 */
public class AbumSampleModle extends RequestModel implements Serializable {
    public String id;
    public List<String> opus_img;
    public String describe;
    public String small_title;
    public int add_img;
}
