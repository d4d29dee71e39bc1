/*
 * Lists TouchItem rows, letting each item build or refill its own view and an optional
 * ItemTypeProvider decide view types. Views carry the item that created them as their tag, and
 * getView reuses a recycled view only for an item of exactly the same class.
 */
package com.melvitia.ibeautystore.view.style;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TouchItemAdapter extends BaseAdapter {

    protected List<TouchItem> items;

    public TouchItemAdapter() {
        items = new ArrayList<TouchItem>();
    }

    @Override
    public int getCount() {

        // A null list, possible through setItems, counts as empty.
        return null != items ? items.size() : 0;
    }


    /**
     * None of the list changes notify the view; callers call notifyDataSetChanged afterwards.
     */
    public void clear() {
        items.clear();
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    public List<TouchItem> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItems(List<TouchItem> items) {
        this.items = items;
    }

    public void addAll(List<TouchItem> list) {
        for (TouchItem item : list) {
            items.add(item);
        }
    }

    private ItemTypeProvider typeProvider;

    public void setTypeProvider(ItemTypeProvider typeProvider) {
        this.typeProvider = typeProvider;
    }

    @Override
    public int getViewTypeCount() {
        return (null != typeProvider) ? typeProvider.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return (null != typeProvider) ? typeProvider.getItemViewType(position, items.size()) : super.getItemViewType(position);
    }

    public void add(TouchItem item) {
        items.add(item);
    }

    public void addFirst(TouchItem item) {
        items.add(0, item);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        TouchItem item = items.get(position);
        if (converView == null) {
            converView = item.createView();
            converView.setTag(item);
        } else {
            // Example: a view built by a header item is rebuilt for a row item of another class,
            // but refilled through rebind for another header; the tag keeps the creating item and
            // is not updated on rebind.
            if (converView.getTag().getClass() == item.getClass()) {
                converView = item.rebind(converView);
            } else {
                converView = item.createView();
                converView.setTag(item);
            }
        }
        return converView;
    }
}
