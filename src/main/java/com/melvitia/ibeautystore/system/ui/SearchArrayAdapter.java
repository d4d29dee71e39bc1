/*
 * Adapter that lists map search suggestions, one row each, with the suggestion key on the first
 * line and its city joined to its district on the second. The list comes from the constructor or
 * setSuggestions and is read directly by getView; getFilter hands out a single lazily created
 * SuggestionFilter.
 */
package com.melvitia.ibeautystore.system.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.ibeautystore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class SearchArrayAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Starts as an empty list, so the one-argument constructor gives an adapter with zero rows
     * instead of a null list.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
    private SuggestionFilter suggestionFilter;

    public SearchArrayAdapter(Context context) {
        super();
        this.context = context;

    }

    public SearchArrayAdapter(Context context, List<SuggestionResult.SuggestionInfo> suggestions) {
        super();
        this.context = context;
        this.suggestions = suggestions;
    }

    public void setSuggestions(List<SuggestionResult.SuggestionInfo> suggestions) {
        // Stores the caller's list as given and does not refresh; callers call
        // notifyDataSetChanged after swapping in new suggestions.
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return suggestions != null && suggestions.size() > 0 ? suggestions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SuggestionViewHolder holder = null;
        if (view == null) {
            holder = new SuggestionViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row root's layout attributes from XML are not
            // resolved against the list.
            view = inflater.inflate(R.layout.item_poi_layout, null);
            holder.nameView = (TextView) view.findViewById(R.id.place_name);
            holder.detailView = (TextView) view.findViewById(R.id.place_name_detail);
            view.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) view.getTag();
        }
        holder.nameView.setText(suggestions.get(position).key);
        // City and district are concatenated with no separator, so "X" and "Y" show as "XY".
        holder.detailView.setText(suggestions.get(position).city + suggestions.get(position).district);

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused after that, so every caller shares one filter
        // object.
        if (suggestionFilter == null) {
            suggestionFilter = new SuggestionFilter();
        }
        return suggestionFilter;
    }

    class SuggestionViewHolder {
        TextView nameView;
        TextView detailView;
    }

    public class SuggestionFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }

    }

}
