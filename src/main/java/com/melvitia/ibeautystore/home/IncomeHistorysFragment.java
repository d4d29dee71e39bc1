/*
 * Lists the user's withdrawal records page by page in a pull-to-refresh list, above a total passed
 * in under "num". Pull-down resets page to 1 and reloads; pull-up increments page and requests the
 * next page. The reply comes back through onEvent, which clears the list first when page is 1 and
 * otherwise appends. page is the shared cursor: requests send it, and every failed or empty reply
 * steps it back by one, so the next pull-up asks for the same page again. Row taps go to
 * IncomeHistoryItemClickListener, which is given this fragment.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.home.ui.IncomeHistoryListItemAdapter;
import com.melvitia.ibeautystore.model.IncomeHistoryModel;
import com.melvitia.ibeautystore.model.api.ApiIncomeHisListModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IncomeHistorysFragment extends MelvitiaFragment implements EventListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TITLE = "提现记录";
    /**
     * Holds one IncomeHistoryListItemAdapter row per record; a page-1 reply replaces its contents
     * and later pages append to it.
     */
    TouchItemAdapter adapter;
    private PullToRefreshListView listView;
    private SupplierApi presenter;
    /**
     * Page number of the last request, from 1 upward. It is set before each request and read again
     * in onEvent to choose between clearing and appending.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_history, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitle(view, TITLE, true);
        presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);

        TextView remainder = (TextView) view.findViewById(R.id.income_all);
        // "num" is read as a String and only formatted here; loading list pages never changes it.
        remainder.setText(AppUtil.formatMoney(getArguments().getString("num")));

        adapter = new TouchItemAdapter();

        listView = (PullToRefreshListView) view.findViewById(R.id.income_history_list);
        // BOTH enables both gestures, which arrive at onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new IncomeHistoryItemClickListener(this));

        // The first request is sent from view creation, so onEvent may touch listView and adapter
        // only after both exist.
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        requestPage();
    }

    private void requestPage() {
        // page is sent to listWithdraws as a decimal string, so page 3 sends "3". The reply
        // reaches onEvent because this fragment is passed as the listener.
        presenter.listWithdraws(this, page + "");
    }

    private List<TouchItem> toItems(List<IncomeHistoryModel> histories) {
        List<TouchItem> items = new ArrayList<TouchItem>();
        for (IncomeHistoryModel model : histories) {
            // Each record becomes its own row object, built with the host activity and this
            // fragment.
            TouchItem item = new IncomeHistoryListItemAdapter(activity, this, model);
            items.add(item);
        }
        return items;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
    }

    @Override
    public void onEvent(Event event) {
        // Progress is dismissed and listView.onRefreshComplete() runs before the null check, so both happen for
        // every event, including empty ones.
        dismissProgress();
        listView.onRefreshComplete();
        if(event == null || event.extra == null){
            // A page that got no reply is stepped back too, so the next pull-up asks for it again.
            if(page > 1)page--;
            return;
        }

        if (event.what == SupplierApi.WITHDRAW_LIST) {
            ApiIncomeHisListModel response = (ApiIncomeHisListModel) event.extra;
            handleTokenExpired(response.code);
            if (response.code.equals("200")) {
                // Example: with pages 1 and 2 shown, a pull-down sets page back to 1, so this
                // reply clears the list before adding fresh rows; a page-2 reply only appends.
                if (page == 1) adapter.clear();
                adapter.addAll(toItems(response.data));
                adapter.notifyDataSetChanged();
            } else if (response.code.equals("404")) {
                if (page == 1) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    showToast("您还没有提现记录");
                } else {
                    showToast("已加载所有数据");
                }
                // Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for the
                // same page again. page never drops below 1.
                if(page > 1)page--;
            } else {
                // Any other code keeps the current rows and shows the server's msg.
                showToast(response.msg);
                if(page > 1)page--;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is incremented before the request is sent; onEvent undoes this if the page brings
        // no data.
        page++;
        requestPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
