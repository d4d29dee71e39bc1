/*
 * Lets TouchItemAdapter delegate the view type count and each position's type, given the total
 * item count.
 */
package com.melvitia.ibeautystore.view.style;

public interface ItemTypeProvider {
    public int getViewTypeCount();

    public int getItemViewType(int pos, int sum);
}
