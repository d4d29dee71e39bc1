/*
 * Adapter that shows a list of strings as tappable tag views and lets the user mark at most three
 * of them. Each tap on a tag goes to a TagClickListener, which updates the shared selectedCount
 * and selectedPositions. It then reports to the ValueCallback with code 1 for a new selection, 2
 * for a removed one and 3 when a fourth would exceed the limit; codes 1 and 2 carry
 * "position,text". setGoodatList and setSelectListener need to be called before rows are shown and
 * tapped.
 */
package com.melvitia.ibeautystore.system.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SalonerGoodatAdapter extends BaseAdapter implements View.OnClickListener {

    private List<String> goodatList;
    private Context context;
    private LayoutInflater inflater;
    private int selectedIndex = 0;
    private TextView selectedView;
    private ValueCallback selectListener;
    /**
     * Changed together with selectedPositions on every toggle in TagClickListener, so it tracks
     * how many tags are currently chosen.
     */
    private int selectedCount = 0;
    // Positions of the selected tags; a recycled row takes its selected state from here.
    private Set<Integer> selectedPositions = new HashSet<Integer>();

    public SalonerGoodatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public List<String> getGoodatList() {
        return goodatList;
    }

    /**
     * Replacing the list does not refresh the view and does not clear selectedPositions, so
     * callers call notifyDataSetChanged themselves, and old selections stay attached to the same
     * positions in the new list.
     */
    public void setGoodatList(List<String> goodatList) {
        this.goodatList = goodatList;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the adapter can be attached before
        // data arrives.
        return goodatList == null ? 0 : goodatList.size();
    }

    public Object getItem(int position) {
        return goodatList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        String item = goodatList.get(position);
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_saloner_goodat_layout, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.item_saloner_goodat);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The row position travels on the TextView's tag; the click listener reads it back to
        // record the selection and to build the "position,text" message.
        holder.textView.setTag(position);
        // A recycled row keeps the selected state of whatever it showed before, so that state is
        // reset from selectedPositions on every bind; without this a row could appear chosen when
        // it is not.
        holder.textView.setSelected(selectedPositions.contains(position));
        holder.textView.setOnClickListener(new TagClickListener());
        holder.textView.setText(goodatList.get(position));
        return convertView;
    }

    private class ItemHolder {
        public TextView textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_saloner_goodat:
                if (!selectedView.isSelected()) {
                    selectedView.setSelected(true);
                    selectListener.onResult(1, selectedView.getTag() + "," + selectedView.getText().toString());
                } else {
                    selectedView.setSelected(false);
                    selectListener.onResult(2, selectedView.getTag() + "," + selectedView.getText().toString());
                }
                break;
        }
    }

    /**
     * 监听标签点击事件
     */
    private class TagClickListener implements View.OnClickListener {

        public TagClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                TextView theview = (TextView) view;
                if (!theview.isSelected()) {
                    // 最多可选 3 个
                    if (selectedCount == 3) {
                        // With three tags already chosen, a tap on an unselected tag only reports
                        // code 3 with a null value and changes nothing else.
                        selectListener.onResult(3, null);
                        return;
                    }
                    selectedCount++;
                    // The tag was set from an int in getView, so it holds the Integer position
                    // that goes into the set.
                    selectedPositions.add((Integer) theview.getTag());
                    theview.setSelected(true);
                    selectListener.onResult(1, theview.getTag() + "," + theview.getText().toString());
                } else {
                    // A tap on a selected tag always frees a slot, so this branch needs no limit
                    // check.
                    selectedCount--;
                    selectedPositions.remove(theview.getTag());
                    theview.setSelected(false);
                    selectListener.onResult(2, theview.getTag() + "," + theview.getText().toString());
                }

            }
        }
    }

    public void setSelectListener(ValueCallback selectListener) {
        this.selectListener = selectListener;
    }
}
