package com.melvitia.ibeautystore.res;

import com.melvitia.ibeautystore.R;

/**
 * Attribute arrays for the app's own views. slip holds on, off and thumb at indices 0, 1 and 2.
 */
public final class StyleableAttrs {
    public static final int[] slip = R.styleable.SlipButton;

    private StyleableAttrs() {
    }
}
