/*
 * Shows the user's messages in a pull-to-refresh list that pages through listNotifys, with an
 * empty-state layout when there is nothing to show. Pull-down reloads page 1; pull-up increments
 * page and requests it. onEvent replaces or appends rows depending on page. Long presses go to
 * NoteLongClickListener. onEvent handles both list replies and delete replies, telling them apart
 * by event.what, and a delete answered with "204" reloads from page 1 so the list reflects it.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.home.ui.NoteListItemAdapter;
import com.melvitia.ibeautystore.model.NotifyModel;
import com.melvitia.ibeautystore.model.api.ApiNotifyListModel;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoteListFragment extends MelvitiaFragment implements EventListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TITLE = "我的消息";
    private PullToRefreshListView listView;
    TouchItemAdapter adapter;
    /**
     * Page of the last request, starting at 1; listNotifys receives it as an int.
     */
    private int page = 1;
    /**
     * Hidden by any successful list reply, and shown after a page-1 404 or a page-1 error.
     */
    private RelativeLayout emptyView;
    SupplierApi presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        emptyView = (RelativeLayout) view.findViewById(R.id.no_data);
        initTitle(view, TITLE, true);
        adapter = new TouchItemAdapter();
        listView = (PullToRefreshListView) view.findViewById(R.id.note_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(new NoteLongClickListener(this));
        // A progress dialog is shown only for this first load; later pulls rely on the list's own
        // indicator, and onEvent dismisses the dialog on every reply.
        showProgress("正在获取消息列表..");
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        requestPage();
    }


    private void requestPage() {
        // This fragment is the listener, so the reply arrives in onEvent.
        presenter.listNotifys(this, page);
    }

    private List<TouchItem> toItems(List<NotifyModel> notifies) {
        List<TouchItem> items = new ArrayList<TouchItem>();
        for (NotifyModel model : notifies) {
            // Each NotifyModel becomes its own row object, built with the host activity and this
            // fragment.
            TouchItem item = new NoteListItemAdapter(activity, this, model);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is incremented before the request; onEvent steps it back when the page brings
        // nothing.
        page++;
        requestPage();
    }

    @Override
    public void onEvent(Event event) {
        // listView.onRefreshComplete() and the progress dismissal run for every event, before the null check.
        listView.onRefreshComplete();
        dismissProgress();
        if (event == null || event.extra == null) {
            // A page that got no reply is stepped back, so the next pull-up asks for it again.
            if (event != null && event.what == SupplierApi.NOTIFY_LIST && page > 1) page--;
            return;
        }

        if (event.what == SupplierApi.NOTIFY_LIST) {
            ApiNotifyListModel response = (ApiNotifyListModel) event.extra;
            handleTokenExpired(response.code);
            if (response.code.equals("200")) {
                if (page == 1) adapter.clear();
                // Any successful page hides the empty view before its rows are added.
                emptyView.setVisibility(View.GONE);
                adapter.addAll(toItems(response.data));
                adapter.notifyDataSetChanged();
            } else if (response.code.equals("404")) {
                if (page == 1) {
                    // No messages left, e.g. after deleting the last one: the old rows go too.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                } else showToast("已加载所有消息");

                // Undoes the increment made in onPullUpToRefresh so the next pull-up retries the
                // same page. page never goes below 1.
                if(page > 1)page--;
            } else {
                // A page-1 error shows the empty view, but it does not clear rows left from an
                // earlier load.
                if (page == 1)emptyView.setVisibility(View.VISIBLE);
                showToast(response.msg);
                if(page > 1)page--;
            }
        } else if (event.what == SupplierApi.NOTIFY_DELETE) {
            // The delete reply is cast to ApiNotifyListModel, and only its code is read.
            ApiNotifyListModel response = (ApiNotifyListModel) event.extra;
            handleTokenExpired(response.code);
            if (response.code.equals("204")) {
                // A successful delete resets paging to page 1, so the list reloads from the top
                // even if later pages were shown.
                loadFirstPage();
            } else {
                showToast("删除失败,请稍后重试");
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach assigns activity. The cast requires the host to be a
        // MelvitiaFragmentActivity.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }
}
