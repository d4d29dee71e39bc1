/*
 * Receiver for item taps by position; the boolean from onItemLongClick reports whether the long
 * press was consumed.
 */
package com.melvitia.ibeautystore.view.callback;

public interface ItemCallback {
    boolean onItemLongClick(int position);

    void onItemClick(int position);
}
