/*
 * A TouchItemAdapter row that builds its view, refills recycled ones through rebind, and can be
 * attached and released.
 */
package com.melvitia.ibeautystore.view.style;

import android.view.LayoutInflater;
import android.view.View;

public interface TouchItem {
    void onAttach();

    void release();

    void finish();

    View inflate(LayoutInflater inflater);

    View rebind(View view);

    public View createView();
}
