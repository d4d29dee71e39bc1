package com.melvitia.ibeautystore.view.imageselect;

/**
 * One picture of the phone's gallery; imagePath is its absolute file path.
 */
public class ImageItem {
    public String imagePath;
}
