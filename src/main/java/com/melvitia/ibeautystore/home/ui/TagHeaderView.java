/*
 * Builds a header of two tag groups from a list of maps, each holding name, count and type
 * entries. rebind turns every map into a TagModel labelled name(count). Type 1 tags go to the
 * first TagGroupView, every other type goes to the second, and a group that ends up empty is
 * hidden. The tag list is fixed at construction, and inflate builds the view_evaluate_top layout
 * and then fills it through rebind.
 */
package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.TagModel;
import com.melvitia.ibeautystore.view.TagGroupView;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagHeaderView extends TouchHandler {
    private MelvitiaFragmentActivity fragmentActivity;
    private List<Map<String, String>> tags;

    public TagHeaderView(MelvitiaFragmentActivity activity, TouchTargetRegistry targetRegistry, List<Map<String, String>> tags) {
        super(activity, targetRegistry);
        this.fragmentActivity = activity;
        this.tags = tags;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_evaluate_top, null);
        rebind(view);
        return view;
    }

    @Override
    public View rebind(View view) {
        List<TagModel> values1 = new ArrayList<TagModel>();
        List<TagModel> values2 = new ArrayList<TagModel>();

        for (Map<String, String> map : this.tags) {
            TagModel model = new TagModel();
            // A map with name A and count 7 gives the label A(7).
            model.name = map.get("name") + "(" + map.get("count") + ")";
            model.type = map.get("type");
            // type must be present, since equals is called on it; anything but exactly "1" goes to
            // the second group.
            if (model.type.equals("1")) {
                values1.add(model);
            } else {
                values2.add(model);
            }
        }

        TagGroupView group1 = (TagGroupView) view.findViewById(R.id.tag_group_1);
        group1.setTagModels(values1);
        TagGroupView group2 = (TagGroupView) view.findViewById(R.id.tag_group_2);

        // A group is hidden when it has no tags, so only non-empty groups take space.
        if (values1.size() > 0) {
            group1.setTagModels(values1);
            group1.setVisibility(View.VISIBLE);
        } else {
            group1.setVisibility(View.GONE);
        }

        if (values2.size() > 0) {
            group2.setTagModels(values2);
            group2.setVisibility(View.VISIBLE);
        } else {
            group2.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void release() {

    }
}
