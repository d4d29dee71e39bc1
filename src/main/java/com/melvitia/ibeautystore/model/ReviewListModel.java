/*
 * Holds a list of ReviewModel entries together with one SalonModel and one SalonerModel.
 */
package com.melvitia.ibeautystore.model;

import java.util.List;

public class ReviewListModel extends RequestModel {
    public List<ReviewModel> list;
    public SalonModel supplier;
    public SalonerModel barber;
}
