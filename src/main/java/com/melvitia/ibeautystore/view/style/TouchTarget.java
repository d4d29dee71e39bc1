/*
 * Links a view to pressed and released background resources and a mode; Integer.MIN_VALUE marks
 * each value unset, and hasMode is true for any other mode.
 */
package com.melvitia.ibeautystore.view.style;

import android.view.View;

public class TouchTarget {
    public View view;
    public int downBackground = Integer.MIN_VALUE;
    public int upBackground = Integer.MIN_VALUE;
    public int mode = Integer.MIN_VALUE;

    public TouchTarget() {
    }

    public boolean hasMode() {
        boolean hasMode = false;
        if (mode > Integer.MIN_VALUE) {
            hasMode = true;
        }
        return hasMode;
    }
}
