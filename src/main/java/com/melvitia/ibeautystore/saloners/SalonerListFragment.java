/*
 * Lists barbers page by page in a pull-to-refresh list. pageNo holds the last requested page:
 * reload resets it to 1, pull-up raises it before requesting, and onEvent uses it to replace or
 * append rows, stepping it back when a later page fails or returns 404. The static needsRefresh
 * flag lets other code ask for a reload that runs the next time this fragment is shown. Row taps
 * open a detail page, and any result from a page given this callback reloads the list.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.SalonerModel;
import com.melvitia.ibeautystore.model.api.ApiSalonerListModel;
import com.melvitia.ibeautystore.saloners.ui.SalonerItemView;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SalonerListFragment extends MelvitiaFragment implements
        AdapterView.OnItemClickListener, EventListener, ValueCallback,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TITLE = "美发师列表";
    private TouchItemAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Static, so one flag serves every instance; it is read and cleared in onHiddenChanged.
     */
    public static boolean needsRefresh = false;
    private SupplierApi api;
    private RelativeLayout noDataView;

    /**
     * Page of the most recent request, starting at 1.
     */
    private int pageNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saloners, container,
                false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        noDataView = (RelativeLayout) view.findViewById(R.id.no_data);

        TouchTarget addTarget = new TouchTarget();
        // Mode 31 on the title bar's add button comes back through setMode and opens the add page.
        addTarget.mode = SerialNumberCodes.serialCommandCode31;
        addTarget.upBackground = R.drawable.add_saloner;
        initTitleBar(view, TITLE, true, true, addTarget, null);

        api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        adapter = new TouchItemAdapter();
        listView = (PullToRefreshListView) view.findViewById(R.id.saloner_list);
        // BOTH turns on pull-down, which reloads, and pull-up, which asks for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        showProgress("正在加载美发师列表");
        reload();
    }

    public void reload() {
        pageNo = 1;
        requestPage();
    }

    private void requestPage() {
        // The page goes out as a string, so pageNo 3 sends "3"; the reply arrives in onEvent.
        api.listTopBarbers(this, "" + pageNo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is cleared before reloading, so one request gives one reload.
        if (!hidden && needsRefresh) {
            needsRefresh = false;
            reload();
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (mode == SerialNumberCodes.serialCommandCode31) {

            FragmentPage nextPage = new FragmentPage(MainActivity.TAB_ROOT_ID,
                    SerialNumberCodes.serialViewCode32, new AddSalonerFragment());
            nextPage.setTitle("添加美发师");
            activity.registerTarget(nextPage);
        }
    }

    @Override
    public void onResult(int type, Object data) {
        // Any result type reloads from page 1.
        reload();
    }

    @Override
    public void onEvent(Event event) {
        dismissProgress();
        // The refresh indicator and progress stop for every event, including null ones.
        listView.onRefreshComplete();
        if (event != null && event.extra != null) {
            ApiSalonerListModel response = (ApiSalonerListModel) event.extra;
            handleTokenExpired(response.code);
            if (response.code.equals("200")) {
                // Page 1 replaces the rows; later pages are appended.
                if (pageNo == 1) {
                    adapter.clear();
                }
                noDataView.setVisibility(View.GONE);
                adapter.addAll(buildItems(response.data));
                adapter.notifyDataSetChanged();
            } else if (response.code.equals("404")) {
                if (pageNo == 1) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Pulling up from page 2 to 3 and getting 404 sets pageNo back to 2, so the next
                // pull-up asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                    showToast("已加载所有在册美发师");
                }
            } else {
                if (pageNo == 1) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.VISIBLE);
                }
                showToast(response.msg);
                // On an error, a later page is stepped back the same way, so a retry asks for the
                // same page.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    }

    private List<TouchItem> buildItems(List<SalonerModel> data) {
        List<TouchItem> items = new ArrayList<>();
        for (SalonerModel single : data) {
            items.add(new SalonerItemView(activity, this, single));
        }
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The minus one skips the list's header row, so position 1 maps to adapter item 0.
        SalonerModel model = ((SalonerItemView) adapter
                .getItem(position - 1)).getSaloner();
        FragmentPage nextPage = new FragmentPage(MainActivity.TAB_ROOT_ID,
                SerialNumberCodes.serialViewCode35, SerialNumberCodes.serialViewCode31);
        nextPage.setTitle("美发师详情");
        Bundle options = new Bundle();
        options.putSerializable("model", model);
        nextPage.setArguments(options);
        // The callback makes any result from the detail page reload the list through onResult.
        nextPage.setCallback(this);
        activity.registerTarget(nextPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo is raised before the request; onEvent lowers it again when that page fails or
        // returns 404.
        pageNo++;
        requestPage();
    }
}
