/*
 * Lets a barber choose which hair projects to offer, using a category menu and a list of
 * selectable rows. initViews and setMode call listProductsByType for the current user, and onEvent
 * groups the reply by category. Outside edit mode it keeps only products whose hasProduct is "1";
 * in edit mode it keeps every product. The title's right button switches between "编辑" and "完成".
 * Entering edit mode shows checkboxes and turns off the intro dialog on row taps. Row callbacks to
 * onResult add ids to selectedIds or remove them, and leaving edit mode submits them with
 * saveSelection. A 201 reply to that request clears the selection and reloads.
 */
package com.melvitia.ibeautystore.product;

import android.app.Activity;
import android.app.Dialog;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 编辑美发项目Fragment
 */
public class SalonerModiProductsFragment extends MelvitiaFragment implements View.OnClickListener, AdapterView.OnItemClickListener, EventListener, ValueCallback {

    public static final String TITLE = "美发项目";

    private PullToRefreshListView productList;
    private TouchItemAdapter productAdapter;
    private SupplierApi productApi;
    private String selectedCategoryId;


    private LinearLayout menuLayout;
    private ImageView menuCursor;
    /**
     * Starts empty, so highlightMenu's size check can run before the first buildMenu.
     */
    private ArrayList<TextView> menuTexts = new ArrayList<>();
    private int selectedIndex;
    private Map<String, List<ProductModel>> productsByCategory;
    private List<ProductModel.ProductCategory> categories;
    /**
     * Pixel unit set in buildMenu. Each menu step moves the cursor cursorOffset*5+menuSpacing
     * pixels, and the value is 0 until buildMenu runs.
     */
    private int cursorOffset;
    int menuSpacing;
    int itemHeight;

    Dialog introDialog;
    WebView introWebView;
    CircleProgressBar progressBar;
    RelativeLayout loadingLayout;
    Timer progressTimer;
    int progress = 0;
    private int progressInterval = 10;
    /**
     * When true, onEvent keeps every product, and highlightMenu leaves the label colours alone.
     */
    private boolean editMode = false;//编辑模式

    private Map<String, Map<String, String>> selectionsByCategory;//分类选项
    /**
     * Read by createItems, so rows built while this flag is on come up with their checkboxes
     * shown.
     */
    private boolean showCheckboxes = false;
    /**
     * Product ids the barber has toggled, used as a set with each id stored as both key and value.
     */
    private Map<String, String> selectedIds;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        initViews(view);
        initDialog();
        return view;
    }

    /**
     * 1.初始化所有变量
     * 2.开始请求美发项目
     */
    private void initViews(View view) {
        // Made before any request, so toggleSelection and the checks in setMode always find a map.
        selectedIds = new HashMap<>();
        //编辑
        TouchTarget modiTouchTarget = new TouchTarget();
        modiTouchTarget.mode = SerialNumberCodes.serialCommandCode66;

        // The right title text starts as "编辑". setMode compares against this text to tell which
        // way to switch.
        this.initTitleBar(view, TITLE, true, true, modiTouchTarget, "编辑");

        productApi = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        productsByCategory = new LinkedHashMap<>();
        categories = new ArrayList<>();
        productAdapter = new TouchItemAdapter();

        productList = (PullToRefreshListView) view.findViewById(R.id.salon_products_list);
        productList.setMode(PullToRefreshBase.Mode.DISABLED);
        productList.setAdapter(productAdapter);
        productList.setOnItemClickListener(this);

        menuLayout = (LinearLayout) view.findViewById(R.id.product_menu_layout);
        menuCursor = (ImageView) view.findViewById(R.id.product_menu_cut);

        showProgress("正在获取美发项目...");
        // The barber's own user id, with "barber" and "2", selects the list. The reply arrives in
        // onEvent as SupplierApi.PRODUCT_LIST.
        productApi.listProductsByType(this, MelvitiaApp.getInstance().getUser().id, "barber","2");
    }

    /**
     * 根据分类生成菜单
     */
    private void buildMenu() {
        menuLayout.removeAllViews();
        menuTexts = new ArrayList<>();
        if(productsByCategory!=null&&productsByCategory.size()>0) {
            int i = 0;
            for(String key:productsByCategory.keySet()) {
                // The name and id come from the group's first product. Products are grouped by
                // category id, so every product in the group carries that id.
                ProductModel.ProductCategory category = productsByCategory.get(key).get(0).category;
                //分类处理
                View menuView;
                // The first entry uses the top layout, the last uses the bottom one, and the rest
                // use the center one. A single category gets only the top layout, with its image
                // hidden.
                if(i==0) {
                    menuView = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_top, null);
                    if(productsByCategory.size()==1) {
                        menuView.findViewById(R.id.product_menu_img).setVisibility(View.GONE);
                    }
                } else if(i==productsByCategory.size()-1) {
                    menuView = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_bottom, null);
                } else {
                    menuView = LayoutInflater.from(activity).inflate(R.layout.view_product_menu_center, null);
                }
                TextView nameTextView = (TextView) menuView.findViewById(R.id.product_menu_text);
                menuTexts.add(nameTextView);
                nameTextView.setText(category.name);
                // tag_01 holds the menu index and tag_02 the category id. onClick reads both.
                menuView.setTag(R.id.tag_01, i);
                menuView.setTag(R.id.tag_02, category.id);
                menuView.setOnClickListener(this);
                menuLayout.addView(menuView);
                i++;
            }

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.size50dp);
            //由于此UI屏高是变化的所以此处要减去一次性的部分高度
            int center = dm.heightPixels-(itemHeight*3);
            menuSpacing = activity.getResources().getDimensionPixelSize(R.dimen.size15dp);
            // For example, a 1920-pixel screen, a 150-pixel itemHeight and a 45-pixel menuSpacing
            // give center 1470. 1470/5 is 294, minus 45 is 249, and 249/4.7 truncates to 52.
            this.cursorOffset = (int)((center/5-menuSpacing)/4.7);
        } else {
            showToast("还没有美发项目");
        }
    }

    private void toggleSelection(String productId) {
        // Flips membership of productId. For example, toggling "a" twice leaves the map without
        // "a", and toggling "a" then "b" leaves both.
        if(selectedIds!=null&&selectedIds.size()>0) {
            if(selectedIds.get(productId)!=null) {
                selectedIds.remove(productId);
            } else {
                selectedIds.put(productId, productId);
            }

        } else {
            selectedIds.put(productId, productId);
        }
    }

    @Override
    public void onClick(View view) {
        selectMenu((Integer)view.getTag(R.id.tag_01));
        selectedCategoryId = view.getTag(R.id.tag_02).toString();
        showProducts();
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if(mode==SerialNumberCodes.serialCommandCode66) {
            // The current button text decides the direction, so it must stay "编辑" or "完成".
            if("编辑".equals(this.titleRightText.getText())) {
                // selectMenu runs while editMode is still false, so label 0 is highlighted before
                // edit mode freezes the colours.
                selectMenu(0);
                this.titleRightText.setText("完成");
                showProgress("正在获取门店美发项目...");
                // Refetches the list. Once editMode is set, onEvent keeps all of the store's
                // products, not just those the barber already has.
                productApi.listProductsByType(this, MelvitiaApp.getInstance().getUser().id, "barber","2");
                showCheckboxes = true;
                editMode = true;
                // Removing the item listener stops row taps from opening the intro dialog while
                // rows act as checkboxes.
                productList.setOnItemClickListener(null);
                setCheckMode(true);

            } else {
                selectMenu(0);
                this.titleRightText.setText("编辑");
                // A non-empty selection is submitted, and the reply reloads the list. With nothing
                // picked, the list is refetched directly.
                if(selectedIds.size()>0) {
                    saveSelection();
                } else {
                    showProgress("正在获取美发项目...");
                    productApi.listProductsByType(this, MelvitiaApp.getInstance().getUser().id, "barber","2");
                }

                showCheckboxes = false;
                editMode = false;
                productList.setOnItemClickListener(this);
                // setCheckMode changes the rows already shown, while showCheckboxes controls rows
                // that createItems builds later.
                setCheckMode(false);
            }
        }
    }

    private void showProducts() {
        productAdapter.clear();
        // A category with no group shows a toast and an empty list. notifyDataSetChanged runs in
        // both cases.
        if(productsByCategory.get(selectedCategoryId)!=null) {
            productAdapter.addAll(createItems(productsByCategory.get(selectedCategoryId)));
        } else {
            showToast("该分类还没有美发项目");
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * 将选中的美发项目id以逗号连接后提交
     */
    private void saveSelection() {
        // Does nothing when nothing is selected.
        if(selectedIds!=null&&selectedIds.size()>0) {
            StringBuffer productIdsBuffer = new StringBuffer();
            for(String key: selectedIds.keySet()) {
                if(productIdsBuffer==null) {
                    productIdsBuffer.append(key);
                } else {
                    // Every id gets a trailing comma, and the last character is cut off below. For
                    // example, ids a and b become "a,b", in HashMap iteration order.
                    productIdsBuffer.append(key+",");
                }

            }
            showProgress("正在为您添加美发项目");
            productApi.addBarberProduct(this, productIdsBuffer.toString().substring(0, productIdsBuffer.length()-1));
        }
    }

    /**
     * 刷新
     */
    private void reloadProducts() {
        editMode = false;
        // The map is replaced here. The categories list is not cleared by this class's onEvent,
        // which only appends to it.
        productsByCategory = new LinkedHashMap<>();
        // categories must hold at least one entry here, or get(0) throws.
        selectedCategoryId = categories.get(0).id;
        highlightMenu(0);
        showProgress("正在加载美发项目...");
        productApi.listProductsByType(this, MelvitiaApp.getInstance().getUser().id, "barber","2");
    }

    private List<TouchItem> createItems(List<ProductModel> productModels) {
        List<TouchItem> items = new ArrayList<>();
        for (int i=0; i<productModels.size(); i++) {
            ProductModel product = productModels.get(i);
            // Each row gets its index, view type "0" and this fragment as listener. Its checkbox
            // toggles come back through onResult with what 3.
            SalonerProductSelectItem orderItem = new SalonerProductSelectItem(activity, this, product, i);
            orderItem.setListener(this);
            orderItem.setViewType("0");
            orderItem.setEditMode(showCheckboxes); //按当前状态设置编辑标记
            items.add(orderItem);
        }
        return items;
    }

    public void selectMenu(int index) {
        // For example, with cursorOffset 52 and menuSpacing 45, offset is 305. Moving from index 2
        // to 0 animates from y 610 to 0.
        int offset = cursorOffset*5+menuSpacing;
        TranslateAnimation anim = new TranslateAnimation(0, 0, selectedIndex*offset, index*offset);
        selectedIndex = index;
        // setFillAfter keeps the cursor where it ends. The next animation starts from
        // selectedIndex*offset, which is that same spot.
        anim.setFillAfter(true);
        anim.setDuration(200);
        menuCursor.startAnimation(anim);
        highlightMenu(selectedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position minus one turns the list position into the adapter index, because the list
        // counts one row ahead of the adapter.
        ProductModel model = ((SalonerProductSelectItem) productAdapter.getItem(position-1)).getProduct();
        introWebView.loadUrl(model.url);
        introDialog.show();
    }

    @Override
    public void onResult(int what, Object data) {
        if(what==3) {
            //美发项目选中id集合
            toggleSelection((String)data);
        }
    }

    @Override
    public void onEvent(Event event) {
        dismissProgress();
        productList.onRefreshComplete();
        if(event!=null&&event.extra!=null) {
            if(event.what==SupplierApi.PRODUCT_LIST) {
                //美发项目列表
                productsByCategory.clear();
                ApiProductListModel model = (ApiProductListModel) event.extra;
                // The token check runs before the code is tested, for both reply types.
                handleTokenExpired(model.code);
                if(model.code.equals("200")) {
                    if(model.data!=null&&model.data.size()>0) {
                        productsByCategory.clear();
                        for(ProductModel product:model.data) {
                            // editMode is read when the reply is handled, not when the request was
                            // sent.
                            if(editMode) {
                                //门店美发项目列表
                                if(productsByCategory.get(product.category.id)==null) {
                                    List<ProductModel> data = new ArrayList<>();
                                    data.add(product);
                                    productsByCategory.put(product.category.id, data);
                                    categories.add(product.category);

                                } else {
                                    productsByCategory.get(product.category.id).add(product);
                                }
                            } else {
                                //美发项目列表
                                if(productsByCategory.get(product.category.id)==null &&
                                        product.hasProduct.equals("1")) {
                                    List<ProductModel> data = new ArrayList<>();
                                    data.add(product);
                                    productsByCategory.put(product.category.id, data);
                                    categories.add(product.category);

                                } else {
                                    if(product.hasProduct.equals("1")) {
                                        productsByCategory.get(product.category.id).add(product);
                                    }
                                }
                            }
                        }
                        buildMenu();
                        highlightMenu(0);
                        // The first key of the LinkedHashMap matches menu index 0, which
                        // highlightMenu(0) has just marked.
                        for(String key : productsByCategory.keySet()) {
                            selectedCategoryId = key;
                            break;
                        }
                        showProducts();
                    }
                } else if(model.code.equals("404")) {
                    showToast("还没有美发项目");
                }
            } else if(event.what==SupplierApi.ADD_BARBER_PRODUCT) {
                //用户添加美发项目
                ApiResponseModel model = (ApiResponseModel) event.extra;
                handleTokenExpired(model.code);
                // Only 201 counts as success. The selection is then cleared, so the next "完成" will
                // not submit the same ids again.
                if(model.code.equals("201")) {
                    selectedIds.clear();
                    reloadProducts();
                    selectMenu(0);
                } else {
                    showToast(model.msg);
                }
            }
        } else {
            // A missing event or payload shows a generic server error. The progress indicator has
            // already been dismissed above.
            showToast("服务器错误,请稍后再试");
        }

    }

    private void initDialog() {
        // Built once and reused. onItemClick only loads a new url and shows the dialog again.
        introDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_intro, null);
        ImageView shut = (ImageView) view.findViewById(R.id.intor_web_shut);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.web_loading_layout);
        progressBar = (CircleProgressBar) view.findViewById(R.id.web_progress);

        shut.setOnClickListener(new SalonerModiDismissClickListener(this));

        introWebView = (WebView) view.findViewById(R.id.intor_web);
        introWebView.setBackgroundColor(Color.TRANSPARENT);
        introWebView.setWebViewClient(new SalonerModiWebViewClient(this));

        introDialog.setContentView(view);
        // Outside taps and the back key cannot close this dialog, which leaves the shut image's
        // listener as the close path set up here.
        introDialog.setCanceledOnTouchOutside(false);
        introDialog.setOnDismissListener(new SalonerModiDismissListener(this));
        introDialog.setCancelable(false);
    }

    public void startProgressTimer() {
        progress = 0;
        final Handler handler = new Handler();
        SalonerModiProgressHandler progressHandler = new SalonerModiProgressHandler(this);
        // A new Timer replaces the one held in progressTimer on each call. It fires at once and
        // then every progressInterval milliseconds.
        progressTimer = new Timer(false);
        SalonerModiProgressTickRunnable tickRunnable = new SalonerModiProgressTickRunnable(this, progressHandler);
        SalonerModiProgressTimerTask timerTask = new SalonerModiProgressTimerTask(this, handler, tickRunnable);
        progressTimer.schedule(timerTask, 0, progressInterval);
    }

    /**
     * 根据checkMode显示或隐藏各项的编辑状态
     */
    public void setCheckMode(boolean checkMode) {
        List<TouchItem> items = productAdapter.getItems();
        if(items!=null&&items.size()>0) {
            for(int i=0; i<items.size(); i++) {
                // Every adapter item is cast to SalonerProductSelectItem, which holds because
                // createItems is the only source of rows here.
                SalonerProductSelectItem productItem = (SalonerProductSelectItem)items.get(i);
                if(checkMode) {
                    productItem.showEditMode();
                } else {
                    // selectionsByCategory is replaced with an empty map for each row that is
                    // turned back.
                    selectionsByCategory = new HashMap<>();
                    productItem.hideEditMode();
                }
            }
        }
    }

    private void highlightMenu(int index) {
        // Does nothing in edit mode, leaving the highlight as it was when edit mode began, nor on
        // an empty menu (a barber with no projects).
        if(!editMode&&index<menuTexts.size()) {
            for(TextView textView: menuTexts) {
                if(textView!=null) textView.setTextColor(getResources().getColor(R.color.c16));
            }
            menuTexts.get(index).setTextColor(getResources().getColor(R.color.c1));
        }

    }

    private void forceHighlightMenu(int index) {
        for(TextView textView: menuTexts) {
            if(textView!=null) textView.setTextColor(getResources().getColor(R.color.c16));
        }
        menuTexts.get(index).setTextColor(getResources().getColor(R.color.c1));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(this.activity == null) {
            // The first attach also clears edit mode, so a fresh view starts in normal mode.
            editMode = false;
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    @Override
    public void onResume() {
        // Cleared on every resume, so lists loaded afterwards are filtered by hasProduct and
        // highlightMenu colours labels again.
        editMode = false;
        super.onResume();
    }
}
