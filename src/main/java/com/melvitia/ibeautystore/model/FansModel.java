/*
 * Serializable holder of just a nickname and a head_img string, plus the inherited paging fields.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class FansModel extends RequestModel implements Serializable {
    public String nickname;
    public String head_img;
}
