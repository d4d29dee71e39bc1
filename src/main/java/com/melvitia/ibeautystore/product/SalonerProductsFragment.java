/*
 * Shows hair service products grouped by category, with a category menu on the side and a product
 * list. The "isAdd" argument picks the mode: "0" lists the supplier's products for selection, and
 * any other value lists the barber's own products and allows switching into an add mode.
 * listProducts replies arrive in onEvent, which groups the products by category id and then
 * rebuilds the menu and the list. Item picks come in through onResult and build selectedProducts,
 * which submitSelectedProducts joins into one addBarberProduct request. The intro dialog's web
 * view and the progress timer share the progress field with the handler classes.
 */
package com.melvitia.ibeautystore.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.model.api.ApiProductListModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.product.item.SalonerProductSelectItem;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.CustomView.CircleProgressBar;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Is the click listener for the menu rows, the row listener in barber mode, the receiver of API
 * events and the value callback that list items report their picks to.
 */
public class SalonerProductsFragment extends MelvitiaFragment implements View.OnClickListener, AdapterView.OnItemClickListener, EventListener, ValueCallback {

    public static final String TITLE = "美发项目";

    private LinearLayout menuLayout;
    private ImageView menuCutImage;
    private PullToRefreshListView productList;
    private TouchItemAdapter adapter;
    /**
     * Key into productsByCategory for the category on screen; buildProductItems parses it as an
     * int, so it must hold a numeric id.
     */
    private String selectedCategoryId;
    /**
     * Index of the row the cut image was last moved to, and the start point of the next slide
     * animation.
     */
    private int selectedMenuIndex;
    private SupplierApi productApi;
    /**
     * Category id to that category's products; being linked, its keys keep the order in which each
     * category first appeared in the reply.
     */
    private Map<String, List<ProductModel>> productsByCategory;
    private ArrayList<TextView> menuTextViews;
    private List<ProductModel.ProductCategory> categories;
    Dialog introDialog;
    WebView introWebView;
    RelativeLayout webLoadingLayout;
    CircleProgressBar progressBar;
    /**
     * Raised by the tick runnable and read by the progress handler; startProgressTimer resets it
     * to 0.
     */
    int progress = 0;
    /**
     * Height unit for the menu, computed in buildCategoryMenu; scrollMenuTo needs it to be set
     * first.
     */
    private Integer menuItemSize;
    int menuItemHeight;
    int menuSpacing;
    private String mode;
    /**
     * Category id to (product key to product id), built by onResult and read by
     * submitSelectedProducts.
     */
    private Map<String, Map<String, String>> selectedProducts;

    Timer progressTimer;
    /**
     * Timer period in milliseconds, so progress goes past 100 after about 101 ticks, roughly one
     * second.
     */
    private int progressInterval = 10;
    /**
     * Passed to each newly built item, so items rebuilt during add mode start with their edit
     * controls already shown.
     */
    private boolean editing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews sends the first list request and needs the list and menu views from this
        // layout, so it runs before the view is returned.
        View v = inflater.inflate(R.layout.fragment_products, container, false);
        initViews(v);
        initIntroDialog();
        return v;
    }

    private void initViews(View v) {

        // "0" and "1" are the values this class tests; with "0" the title bar gets a "完成" button
        // whose target code leads to setMode.
        mode = getArguments().getString("isAdd");
        selectedProducts = new HashMap<String, Map<String, String>>();
        if ("0".equals(mode)) {
            TouchTarget target = new TouchTarget();
            target.mode = SerialNumberCodes.serialCommandCode26;
            initTitleBar(v, TITLE, false, true, target, "完成");
        } else {
            initTitle(v, TITLE, true);
        }

        productApi = EventHub.getInstance().get(EventHub.TASK_ID_BASIC);
        productsByCategory = new LinkedHashMap<String, List<ProductModel>>();
        categories = new ArrayList<ProductModel.ProductCategory>();

        adapter = new TouchItemAdapter();
        productList = (PullToRefreshListView) v.findViewById(R.id.salon_products_list);
        productList.setMode(PullToRefreshBase.Mode.DISABLED);
        productList.setAdapter(adapter);

        // Only mode "1" opens the intro dialog on a row click; in mode "0" rows are only for
        // selection.
        if ("1".equals(mode)) {
            productList.setOnItemClickListener(this);
        }

        menuLayout = (LinearLayout) v.findViewById(R.id.product_menu_layout);
        menuCutImage = (ImageView) v.findViewById(R.id.product_menu_cut);

        // Supplier mode loads the supplier's products by supplier_id, and any other mode loads the
        // barber's own products by user id.
        if ("0".equals(mode)) {
            showProgress("正在获取门店美发项目...");
            productApi.listProducts(this, MelvitiaApp.getInstance().getUser().supplier_id, "supplier");
        } else {
            showProgress("正在获取美发项目...");
            productApi.listProducts(this, MelvitiaApp.getInstance().getUser().id, "barber");
        }
    }

    /**
     * Replaces the menu with one row per category: the top layout first, the bottom layout last, the
     * center layout between. A single category gets only the top layout, with its image hidden. This
     * runs after every successful list response.
     */
    private void buildCategoryMenu() {
        // The old rows and their text views are dropped first, so highlightMenuItem only ever sees
        // the current menu.
        menuLayout.removeAllViews();
        menuTextViews = new ArrayList<TextView>();
        if (productsByCategory != null && productsByCategory.size() > 0) {
            int i = 0;
            for (String key : productsByCategory.keySet()) {
                // Each list was created holding one product, so get(0) exists and gives the
                // category shared by the whole group.
                ProductModel.ProductCategory category = productsByCategory.get(key).get(0).category;
                View v = null;
                if (i == 0) {
                    v = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_top, null);
                    if (productsByCategory.size() == 1) {
                        v.findViewById(R.id.product_menu_img).setVisibility(View.GONE);
                    }
                } else if (i == (productsByCategory.size() - 1)) {
                    v = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_bottom, null);
                } else {
                    v = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_center, null);
                }
                TextView menuText = (TextView) v.findViewById(R.id.product_menu_text);
                menuTextViews.add(menuText);
                menuText.setText(category.name);
                // tag_01 holds the row index and tag_02 the category id; onClick reads both back.
                v.setTag(R.id.tag_01, i);
                v.setTag(R.id.tag_02, category.id);
                v.setOnClickListener(this);
                menuLayout.addView(v);
                i++;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            menuItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.size50dp);
            int menuHeight = metrics.heightPixels - 3 * menuItemHeight;
            menuSpacing = activity.getResources().getDimensionPixelSize(R.dimen.size15dp);
            // Example: heightPixels 1920, menuItemHeight 150, menuSpacing 45 give menuHeight 1470,
            // then 1470 / 5 = 294 by integer division, 294 - 45 = 249, and 249 / 4.7 gives 52.
            menuItemSize = (int) ((menuHeight / 5 - menuSpacing) / 4.7);
        } else {
            showToast("还没有美发项目");
        }
    }

    @Override
    public void onClick(View v) {
        // Only menu rows register this listener, so both tags are present; the cut image moves
        // first, then the list switches to the tapped category.
        scrollMenuTo((Integer) v.getTag(R.id.tag_01));
        selectedCategoryId = v.getTag(R.id.tag_02).toString();
        refreshProductList();
    }

    @Override
    public void setMode(int target) {
        super.setMode(target);
        // In mode "0" the button only submits. Otherwise the title text decides: "添加" loads the
        // supplier list and enters edit mode, and "完成" submits and then leaves it.
        if (target == SerialNumberCodes.serialCommandCode26) {
            if ("0".equals(mode)) {
                submitSelectedProducts();
            } else if ("添加".equals(titleRightText.getText())) {
                titleRightText.setText("完成");
                showProgress("正在获取门店美发项目...");
                productApi.listProducts(this, MelvitiaApp.getInstance().getUser().supplier_id, "supplier");
                editing = true;
                productList.setOnItemClickListener(null);
                setEditMode(true);
            } else {
                titleRightText.setText("添加");
                // The submit runs before setEditMode(false), because leaving edit mode replaces
                // selectedProducts with an empty map.
                submitSelectedProducts();
                editing = false;
                productList.setOnItemClickListener(this);
                setEditMode(false);
            }
        }
    }

    private void refreshProductList() {
        // The adapter is cleared even when the category has no products, so an empty category
        // shows an empty list and a toast.
        adapter.clear();
        if (productsByCategory.get(selectedCategoryId) != null) {
            adapter.addAll(buildProductItems(productsByCategory.get(selectedCategoryId)));
        } else {
            showToast("该分类还没有美发项目");
        }
        adapter.notifyDataSetChanged();
    }

    private void submitSelectedProducts() {

        // An empty selection shows a toast and sends nothing, so the join below always has at
        // least one id.
        if (selectedProducts != null && selectedProducts.size() > 0) {

            Iterator iter = selectedProducts.entrySet().iterator();
            StringBuffer buff = new StringBuffer();

            // joins all selected product ids into one comma separated list
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Iterator idIter = ((Map) entry.getValue()).entrySet().iterator();
                while (idIter.hasNext()) {
                    Map.Entry idEntry = (Map.Entry) idIter.next();
                    // Example: {"3": {"7": "42", "8": "43"}} becomes "42,43," here, and the last
                    // character is cut off before sending; HashMap sets no fixed order for the
                    // ids.
                    buff.append(idEntry.getValue() + ",");
                }
            }

            showProgress("正在为您添加美发项目");
            productApi.addBarberProduct(this, buff.toString().substring(0, buff.length() - 1));
        } else {
            showToast("请选择要添加的美发项目...");
        }
    }

    /**
     * Reloads the barber's products after a successful add, keeping the server's category order.
     */
    private void loadBarberProducts() {
        productsByCategory = new LinkedHashMap<String, List<ProductModel>>();
        // categories was filled by the last list reply, so index 0 is the first category it
        // contained.
        selectedCategoryId = categories.get(0).id;
        highlightMenuItem(0);
        showProgress("正在加载美发项目...");
        productApi.listProducts(this, MelvitiaApp.getInstance().getUser().id, "barber");
    }

    private List<TouchItem> buildProductItems(List<ProductModel> products) {
        List<TouchItem> items = new ArrayList<TouchItem>();
        int size = products.size();
        for (int i = 0; i < size; i++) {
            ProductModel product = products.get(i);
            // Each item receives its position, the view mode, the edit flag, the numeric category
            // id and that category's selection map, which is null when nothing there has been
            // picked.
            SalonerProductSelectItem item = new SalonerProductSelectItem(activity, this, product, i);
            item.setListener(this);
            item.setViewType(mode);
            item.setEditMode(editing);
            item.setCategoryId(Integer.parseInt(selectedCategoryId));
            item.setSelectedMap(selectedProducts.get(selectedCategoryId));
            items.add(item);
        }

        return items;
    }

    public void scrollMenuTo(int index) {
        // Example: menuItemSize 52 and menuSpacing 45 give a step of 305, so moving from row 0 to
        // row 2 slides the cut image from 0 to 610 pixels.
        int step = menuItemSize * 5 + menuSpacing;
        TranslateAnimation anim = new TranslateAnimation(0, 0, selectedMenuIndex * step, index * step);
        selectedMenuIndex = index;
        // setFillAfter keeps the image at the end position, so the next animation can start from
        // selectedMenuIndex * step.
        anim.setFillAfter(true);
        anim.setDuration(200);
        menuCutImage.startAnimation(anim);
        highlightMenuItem(selectedMenuIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's header row takes position 0
        SalonerProductSelectItem item = (SalonerProductSelectItem) adapter.getItem(position - 1);
        ProductModel product = item.getProduct();
        // The page load starts before the dialog is shown; the web view client then drives the
        // loading layout and the progress timer.
        introWebView.loadUrl(product.url);
        introDialog.show();
    }

    @Override
    public void onResult(int action, Object data) {

        // data is "categoryId,productKey,productId"; action 1 selects, 2 deselects
        String[] temps = data.toString().split(",");

        if (action == 1) {
            if (selectedProducts.get(temps[0]) == null) {
                Map<String, String> products = new HashMap<String, String>();
                products.put(temps[1], temps[2]);
                selectedProducts.put(temps[0], products);
            } else {
                selectedProducts.get(temps[0]).put(temps[1], temps[2]);
            }
        } else if (action == 2) {
            if (selectedProducts.get(temps[0]) != null && selectedProducts.get(temps[0]).get(temps[1]) != null) {
                selectedProducts.get(temps[0]).remove(temps[1]);
                // An emptied category map is removed, so selectedProducts.size() in
                // submitSelectedProducts counts only categories that still hold picks.
                if (selectedProducts.get(temps[0]).size() == 0) {
                    selectedProducts.remove(temps[0]);
                }
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // The progress dialog and the pull-to-refresh state are closed for every event before its
        // type is checked.
        dismissProgress();
        productList.onRefreshComplete();
        if (event != null && event.extra != null) {
            if (event.what == SupplierApi.PRODUCT_LIST) {
                ApiProductListModel result = (ApiProductListModel) event.extra;
                // The token check runs before the code is compared, whatever the code is.
                handleTokenExpired(result.code);
                if (result.code.equals("200")) {
                    // Each reply starts afresh, so the supplier's list does not join the barber's.
                    productsByCategory.clear();
                    categories.clear();
                    if (result.data != null && result.data.size() > 0) {
                        for (ProductModel product : result.data) {
                            if (productsByCategory.get(product.category.id) == null) {
                                List<ProductModel> products = new ArrayList<ProductModel>();
                                products.add(product);
                                productsByCategory.put(product.category.id, products);
                                categories.add(product.category);
                            } else {
                                productsByCategory.get(product.category.id).add(product);
                            }
                        }
                        // The menu has to be rebuilt before highlightMenuItem, because it replaces
                        // menuTextViews.
                        buildCategoryMenu();
                        highlightMenuItem(0);
                        // The loop stops after one key, so the first category in reply order
                        // becomes the selected one.
                        for (String id : productsByCategory.keySet()) {
                            selectedCategoryId = id;
                            break;
                        }
                        refreshProductList();
                    }
                } else if (result.code.equals("404")) {
                    showToast("还没有美发项目");
                }
            } else if (event.what == SupplierApi.ADD_BARBER_PRODUCT) {
                ApiResponseModel result = (ApiResponseModel) event.extra;
                handleTokenExpired(result.code);
                // "201" means success. In mode "0" the user's barber_status is set to "5" on the
                // device and the app moves to MainActivity; otherwise the barber's list is
                // reloaded.
                if (result.code.equals("201")) {
                    if ("0".equals(mode)) {
                        showToast("恭喜您成为" + MelvitiaApp.getInstance().getUser().supplier_name + "的一员");
                        MelvitiaApp.getInstance().getUser().barber_status = "5";
                        startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    } else {
                        loadBarberProducts();
                    }
                } else {
                    // Any other code shows the server's own message.
                    showToast(result.msg);
                }
            }
        } else {
            showToast("服务器错误,请稍后再试");
        }
    }

    private void initIntroDialog() {
        // Back presses and outside touches are turned off below, so the shut image's listener is
        // the way this dialog gets closed.
        introDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_intro, null);
        ImageView shutView = (ImageView) view.findViewById(R.id.intor_web_shut);
        webLoadingLayout = (RelativeLayout) view.findViewById(R.id.web_loading_layout);
        progressBar = (CircleProgressBar) view.findViewById(R.id.web_progress);
        shutView.setOnClickListener(new SalonerDismissClickListener(this));
        introWebView = (WebView) view.findViewById(R.id.intor_web);
        introWebView.setBackgroundColor(Color.TRANSPARENT);
        // The client shows the loading layout and starts the timer on page start, and the dismiss
        // listener resets the web view when the dialog closes.
        introWebView.setWebViewClient(new ProductWebViewClient(this));
        introDialog.setContentView(view);
        introDialog.setCanceledOnTouchOutside(false);
        introDialog.setOnDismissListener(new WebDialogDismissListener(this));
        introDialog.setCancelable(false);
    }

    public void startProgressTimer() {
        progress = 0;
        // new Handler() binds to the calling thread's looper; web view callbacks run on the UI
        // thread, so ticks are applied there.
        Handler handler = new Handler();
        ProgressHandler hand = new ProgressHandler(this);
        progressTimer = new Timer(false);
        // every tick posts the ticker to the main thread, which advances progress and reports it to the progress handler
        ProgressTicker ticker = new ProgressTicker(this, hand);
        ProgressTimerTask timerTask = new ProgressTimerTask(this, handler, ticker);
        // A delay of 0 starts ticking at once, with one tick every progressInterval milliseconds
        // until a handler cancels the timer.
        progressTimer.schedule(timerTask, 0, progressInterval);
    }

    public void setEditMode(boolean editMode) {
        List<TouchItem> items = adapter.getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SalonerProductSelectItem t = (SalonerProductSelectItem) items.get(i);
                if (editMode) {
                    t.showEditMode();
                } else {
                    // Leaving edit mode also drops every pick, but only when the list has items;
                    // with an empty list the old selection stays.
                    selectedProducts = new HashMap<String, Map<String, String>>();
                    t.hideEditMode();
                }
            }
        }
    }

    private void highlightMenuItem(int position) {
        for (TextView menuText :
                menuTextViews) {
            if (menuText != null) {
                // Every row is reset to c16 first, so only the row at position ends up in c1;
                // position must be a valid index into menuTextViews.
                menuText.setTextColor(getResources().getColor(R.color.c16));
            }
        }
        menuTextViews.get(position).setTextColor(getResources().getColor(R.color.c1));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is already set is kept, and a new one is only cast and stored when none
        // exists.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

}
