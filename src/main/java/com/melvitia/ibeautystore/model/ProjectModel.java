/*
 * Serializable holder of a single pID string plus the inherited paging fields.
 */
package com.melvitia.ibeautystore.model;

import java.io.Serializable;

public class ProjectModel extends RequestModel implements Serializable {
    public String pID;

}
