/*
 * Location-picking screen. On attach it creates the location helper and a Baidu suggestion search,
 * then wires the listener objects held in fields. On view creation it binds the search box, the
 * clear button, the cancel target and the result list, shows a progress message and starts
 * locating. Each listener object is constructed with this fragment, and the package-private fields
 * and updateSuggestions are reachable from classes in this package. onDetach stops locating and
 * destroys the search. initViews calls locationUtils.start, so onAttach must have run before the
 * view is built.
 */
package com.melvitia.ibeautystore.system;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.system.ui.SearchArrayAdapter;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.LocationUtils;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.List;

/***********************************************
 * 位置选取页面
 */
public class LocationFragment extends MelvitiaFragment {

    public static final String switchAddressTitle = "切换地址"; //地址选取页标题

    /**
     * Being package-private, these fields can be read and set by classes in this package that are
     * handed this fragment, such as the listener objects below.
     */
    EditText searchEdit; //搜索输入框
    Button clearButton; //清除按钮
    String keyword; //关键词
    SuggestionSearch suggestionSearch; //百度推荐查询
    LocationUtils locationUtils; //定位工具类
    SearchArrayAdapter searchAdapter;
    private ListView poiList;
    SuggestionResult.SuggestionInfo selectedSuggestion; //用户选中的位置
    String province; //当前定位的省份

    //内容变更的监听器
    TextWatcher searchTextWatcher = new LocationSearchTextWatcher(this);
    //定位监听器
    LocationUtils.LocationCallback locationListener = new LocationReceivedCallback(this);
    //搜索结果的监听器
    OnGetSuggestionResultListener suggestionListener = new SuggestionResultListener(this);
    //搜索结果中项目点击的监听器
    AdapterView.OnItemClickListener itemClickListener = new SuggestionItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化页面
     * @param view
     */
    private void initViews(View view) {
        searchEdit = (EditText) view.findViewById(R.id.location_search_edit);
        searchEdit.addTextChangedListener(searchTextWatcher);
        clearButton = (Button) view.findViewById(R.id.location_search_clear);
        // The clear listener also receives this fragment rather than a single view, so it can
        // reach the search box and the other shared fields.
        clearButton.setOnClickListener(new ClearLocationTextListener(this));

        TextView cancelView = (TextView) view.findViewById(R.id.location_search_cancel);
        // The cancel label is registered as a touch target with ACTION_CLOSE, which leaves the
        // close action to the base fragment's target handling.
        TouchTarget cancelTarget = new TouchTarget();
        cancelTarget.view = cancelView;
        cancelTarget.mode = ACTION_CLOSE;
        registerTarget(cancelTarget);

        // The adapter is built with the activity field, which onAttach sets from its argument if
        // the base class has not already set it.
        searchAdapter = new SearchArrayAdapter(activity);
        poiList = (ListView) view.findViewById(R.id.seach_poi_list); //搜索结果列表
        poiList.setAdapter(searchAdapter);
        poiList.setOnItemClickListener(itemClickListener);

        //启动定位
        showProgress("正在获取当前位置...");
        // locationUtils is created in onAttach, which runs before onCreateView, so it already
        // exists here and its listener is attached before locating starts.
        locationUtils.start();
    }

    /**
     * 更新推荐列表
     * @param results
     */
    void updateSuggestions(List<SuggestionResult.SuggestionInfo> results) {
        // Keeps only suggestions that have a non-empty key, city and district and a point whose
        // string form is non-empty. For example, if three results arrive and one lacks a district,
        // two reach the adapter. An empty input list gives an empty list, which clears the
        // displayed results.
        List<SuggestionResult.SuggestionInfo> fiterResults = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (SuggestionResult.SuggestionInfo info : results) {
            if (AppUtil.isNotEmpty(info.key)
                    && AppUtil.isNotEmpty(info.city)
                    && AppUtil.isNotEmpty(info.district)
                    && info.pt != null
                    && AppUtil.isNotEmpty(info.pt.toString())) {
                fiterResults.add(info);
            }
        }
        // The adapter's data is replaced before notifyDataSetChanged, so the ListView redraws from
        // the filtered list.
        searchAdapter.setSuggestions(fiterResults);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMode(int val) {
        super.setMode(val);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //初始化定位
        locationUtils = new LocationUtils(this.activity);
        // The listeners are attached here, before any view exists, and locating does not begin
        // until initViews calls start.
        locationUtils.setListener(locationListener);
        //初始化百度搜索定位
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        // this.activity is assigned from the argument only when the base onAttach has left it
        // null.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null checks let onDetach run even if these objects were never created. The search
        // object is destroyed here and is only recreated by a later onAttach.
        if (locationUtils != null) {
            locationUtils.stop();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
    }

}
