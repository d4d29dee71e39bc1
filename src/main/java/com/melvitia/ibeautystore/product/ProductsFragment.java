/*
 * Shows the hair projects for the store id and type passed in the fragment arguments, grouped by
 * category into a menu and a list. initViews sends listProducts, and the reply reaches onEvent,
 * which groups products by category id, builds the menu with buildMenu, selects the first category
 * and fills the list through showProducts. A menu tap moves the cursor with selectMenu and swaps
 * the rows, and a row tap loads that product's url into the WebView dialog built by initDialog.
 * onResult turns callbacks into a reload or a delete, and a successful delete reloads the list.
 * buildMenu must run before selectMenu, because selectMenu moves the cursor by the distance
 * buildMenu measures.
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

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.model.api.ApiProductListModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.product.item.SalonProductOrderItem;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.CustomView.CircleProgressBar;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 按分类显示美发项目
 */
public class ProductsFragment extends MelvitiaFragment implements View.OnClickListener, AdapterView.OnItemClickListener, EventListener, ValueCallback {

    public static final String TITLE = "美发项目";

    private PullToRefreshListView productList;
    private TouchItemAdapter productAdapter;
    private SupplierApi productApi;
    private String storeId;
    private String salonId;
    private String productType;
    /**
     * Key into productsByCategory for the rows on screen. It is set to the first key after each
     * successful load, and from the menu view's tag_02 on a tap.
     */
    private String selectedCategoryId;

    private LinearLayout menuLayout;
    private ImageView menuCursor;
    /**
     * One label per menu entry, in menu order, so a menu index from selectMenu or highlightMenu
     * picks its label directly.
     */
    private ArrayList<TextView> menuTexts;
    /**
     * Menu index the cursor sits at now. selectMenu animates from this index to the new one, so it
     * must match where the cursor was left.
     */
    private int selectedIndex;
    /**
     * Products grouped by category id. It is a LinkedHashMap, so the menu order and the
     * default category follow the order in which categories first appear in the response.
     */
    private Map<String, List<ProductModel>> productsByCategory;
    private List<ProductModel.ProductCategory> categories;
    /**
     * Pixel unit computed in buildMenu. One menu step moves the cursor cursorOffset*5+menuSpacing
     * pixels, and selectMenu unboxes it, so buildMenu must have set it first.
     */
    private Integer cursorOffset;
    int menuSpacing;
    int itemHeight;

    Dialog introDialog;
    WebView introWebView;
    CircleProgressBar progressBar;
    RelativeLayout loadingLayout;
    Timer progressTimer;
    /**
     * Counter reset to zero by startProgressTimer each time the timer starts.
     */
    int progress = 0;
    /**
     * Period in milliseconds of the timer started by startProgressTimer.
     */
    private int progressInterval = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        // initViews reads the "sid" and "type" arguments, so the fragment must be created with
        // them. initDialog then builds the dialog that onItemClick shows.
        initViews(view);
        initDialog();
        return view;
    }

    /**
     * 1.初始化所有变量
     * 2.开始请求美发项目
     */
    private void initViews(View view) {
        // Only the owner's own list (type "supplier") gets the "+" that opens the add form.
        TouchTarget addTarget = new TouchTarget();
        // This mode value is the one setMode answers by opening ModiProductFragment.
        addTarget.mode = SerialNumberCodes.serialCommandCode31;
        addTarget.upBackground = R.drawable.add_saloner;
        this.initTitleBar(view, TITLE, true, "supplier".equals(this.getArguments().getString("type")), addTarget, null);
        // Shared task taken from EventHub. This fragment is passed to it as listener, so replies
        // come back through onEvent.
        productApi = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        productsByCategory = new LinkedHashMap<>();
        categories = new ArrayList<>();

        productAdapter = new TouchItemAdapter();
        productList = (PullToRefreshListView) view.findViewById(R.id.salon_products_list);
        // Pull-to-refresh is off. Reloads come from onResult and from event responses instead.
        productList.setMode(PullToRefreshBase.Mode.DISABLED);
        productList.setAdapter(productAdapter);
        productList.setOnItemClickListener(this);

        menuLayout = (LinearLayout) view.findViewById(R.id.product_menu_layout);
        menuCursor = (ImageView) view.findViewById(R.id.product_menu_cut);

        showProgress("正在获取美发项目...");
        // The reply arrives in onEvent as SupplierApi.PRODUCT_LIST and fills the menu and the
        // list.
        productApi.listProducts(this, this.getArguments().getString("sid"), this.getArguments().getString("type"));
    }

    /**
     * 根据分类生成菜单
     */
    private void buildMenu() {
        // Old entries and labels are dropped first, so a rebuild after a reload never doubles the
        // menu.
        menuLayout.removeAllViews();
        menuTexts = new ArrayList<>();
        if(productsByCategory!=null&&productsByCategory.size()>0) {
            int i = 0;
            for(String key:productsByCategory.keySet()) {
                // The name and id come from the group's first product. onEvent groups by category
                // id, so every product in a group carries that id.
                ProductModel.ProductCategory category = productsByCategory.get(key).get(0).category;

                //分类处理
                View menuView;
                // The first entry uses the top layout, the last uses the bottom one, and any
                // others use the center one. For example, three categories give top, center and
                // bottom. A single category gets only the top layout, with its image hidden.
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
                // tag_01 holds the menu index and tag_02 the category id. onClick reads both to
                // move the cursor and pick the rows.
                menuView.setTag(R.id.tag_01, i);
                menuView.setTag(R.id.tag_02, category.id);
                menuView.setOnClickListener(this);
                menuLayout.addView(menuView);
                i++;
            }

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.size50dp);
            // For example, a 1920-pixel screen with a 150-pixel itemHeight and a 45-pixel
            // menuSpacing gives center 1470. 1470/5 is 294, minus 45 is 249, and 249/4.6 truncates
            // to 54, so cursorOffset is 54.
            int center = dm.heightPixels-(itemHeight*3);
            menuSpacing = activity.getResources().getDimensionPixelSize(R.dimen.size15dp);
            this.cursorOffset = (int)((center/5-menuSpacing)/4.6);
        } else {
            showToast("还没有美发项目");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the menu views get this listener, so both tags are always set on the view passed
        // in.
        selectMenu((Integer)view.getTag(R.id.tag_01));
        selectedCategoryId = view.getTag(R.id.tag_02).toString();
        showProducts();
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Registers a page for serialViewCode29 under the root tab, with this fragment's title.
        if(mode== SerialNumberCodes.serialCommandCode5) {
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode29);
            page.setTitle(TITLE);
            activity.registerTarget(page);
        } else if(mode== SerialNumberCodes.serialCommandCode31) {
            // Opens ModiProductFragment with type "1" and this fragment as callback, so results
            // come back through onResult.
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode30, new ModiProductFragment());
            page.setTitle(TITLE);
            Bundle arguments = new Bundle();
            arguments.putString("type", "1");
            page.setArguments(arguments);
            page.setCallback(this);
            activity.registerTarget(page);
        }
    }

    private void showProducts() {
        productAdapter.clear();
        // A key with no group, such as null before the first load, shows a toast and leaves the
        // list empty. notifyDataSetChanged runs in both cases, so the cleared rows disappear.
        if(productsByCategory.get(selectedCategoryId)!=null) {
            productAdapter.addAll(createItems(productsByCategory.get(selectedCategoryId)));
        } else {
            showToast("该分类还没有美发项目");
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * 重置数据并重新加载
     */
    private void reloadProducts() {
        // Only the map is reset here. The categories list stays until the reply arrives, because
        // onEvent clears both.
        productsByCategory = new LinkedHashMap<>();
        showProgress("正在加载美发项目...");
        productApi.listProducts(this, this.getArguments().getString("sid"), this.getArguments().getString("type"));
    }

    private List<TouchItem> createItems(List<ProductModel> productModels) {
        List<TouchItem> items = new ArrayList<>();
        for (ProductModel product:productModels) {
            // Each row gets this fragment as both owner and listener, so its actions reach
            // onResult.
            SalonProductOrderItem orderItem = new SalonProductOrderItem(activity, this, product);
            orderItem.setListener(this);
            items.add(orderItem);
        }
        return items;
    }

    public void selectMenu(int index) {
        // For example, with cursorOffset 54 and menuSpacing 45, offset is 315. Moving from index 0
        // to 2 animates from y 0 to 630.
        int offset = cursorOffset*5+menuSpacing;
        TranslateAnimation anim = new TranslateAnimation(0, 0, selectedIndex*offset, index*offset);
        selectedIndex = index;
        // setFillAfter keeps the cursor at its end position. The next animation starts from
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
        ProductModel model = ((SalonProductOrderItem) productAdapter.getItem(position-1)).getProduct();
        introWebView.loadUrl(model.url);
        introDialog.show();
    }

    @Override
    public void onResult(int what, Object data) {
        // what 1 reloads everything. what 2 deletes the product whose id is data.toString(), and
        // the PRODUCT_DELETE reply then reloads the list.
        if(what==1) {
            //刷新
            reloadProducts();
        } else if(what==2){
            showProgress("正在删除");
            SupplierApi api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
            api.deleteProduct(this, data.toString());
        }
    }

    @Override
    public void onEvent(Event event) {
        // Ends the progress and refresh indicators for every event, including null ones.
        dismissProgress();
        productList.onRefreshComplete();
        if(event!=null&&event.extra!=null) {
            if(event.what==SupplierApi.PRODUCT_LIST) {
                ApiProductListModel model = (ApiProductListModel) event.extra;
                // The token check runs before the code is tested, for both list and delete
                // replies.
                handleTokenExpired(model.code);
                if(model.code.equals("200")) {
                    // Both the reload and a rebuilt view ask for the list, so each reply starts afresh.
                    productsByCategory.clear();
                    categories.clear();
                    if(model.data!=null&&model.data.size()>0) {
                        for(ProductModel product:model.data) {
                            // Groups products by category id in arrival order. For example,
                            // products in categories x, y, x give x with two products and y with
                            // one, and the categories list is [x, y].
                            if(productsByCategory.get(product.category.id)==null) {
                                List<ProductModel> data = new ArrayList<>();
                                data.add(product);
                                productsByCategory.put(product.category.id, data);
                                categories.add(product.category);

                            } else {
                                productsByCategory.get(product.category.id).add(product);
                            }
                        }
                        buildMenu();
                        // Index 0 and the first key of the LinkedHashMap name the same category,
                        // so the highlighted label matches the rows shown.
                        highlightMenu(0);
                        for(String key : productsByCategory.keySet()) {
                            selectedCategoryId = key;
                            break;
                        }
                        showProducts();
                    }
                } else if(model.code.equals("404")) {
                    // The last project was deleted: the old menu and rows go as well.
                    menuLayout.removeAllViews();
                    productAdapter.clear();
                    productAdapter.notifyDataSetChanged();
                    showToast("还没有美发项目");
                }
            } else if(event.what==SupplierApi.PRODUCT_DELETE) {
                ApiResponseModel model = (ApiResponseModel) event.extra;
                handleTokenExpired(model.code);
                // Only code 204 counts as a successful delete and triggers a reload. Any other
                // code shows the server's message.
                if(model.code.equals("204")) {
                    reloadProducts();
                } else {
                    showToast(model.msg);
                }
            }
        }
    }

    private void initDialog() {
        // The dialog and its WebView are built once and reused for every row tap. onItemClick only
        // loads a new url and shows the dialog again.
        introDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_intro, null);
        ImageView shut = (ImageView) view.findViewById(R.id.intor_web_shut);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.web_loading_layout);
        progressBar = (CircleProgressBar) view.findViewById(R.id.web_progress);

        // Outside taps and the back key cannot close this dialog (see below), so the shut image is
        // the close path set up here.
        shut.setOnClickListener(new ProductsDismissClickListener(this));

        introWebView = (WebView) view.findViewById(R.id.intor_web);
        introWebView.setBackgroundColor(Color.TRANSPARENT);
        // The web client and the dismiss listener hold this fragment, so they can reach its
        // loading layout, progress bar and timer fields.
        introWebView.setWebViewClient(new ProductsWebViewClient(this));

        introDialog.setContentView(view);
        introDialog.setCanceledOnTouchOutside(false);
        introDialog.setOnDismissListener(new ProductsDismissListener(this));
        introDialog.setCancelable(false);
    }

    /**
     * 启动定时任务
     */
    public void startProgressTimer() {
        progress = 0;
        final Handler handler = new Handler();
        ProductsProgressHandler progressHandler = new ProductsProgressHandler(this);
        // A new Timer replaces the one held in progressTimer each time. The task it runs is given
        // a Handler made on the calling thread, together with the tick runnable.
        progressTimer = new Timer(false);
        ProductsProgressTickRunnable tickRunnable = new ProductsProgressTickRunnable(this, progressHandler);
        ProductsProgressTimerTask timerTask = new ProductsProgressTimerTask(this, handler, tickRunnable);
        // Non-daemon timer that fires at once and then every progressInterval ms. progress
        // restarts from zero on each call.
        progressTimer.schedule(timerTask, 0, progressInterval);
    }

    /**
     * Linear search over categories in load order. It returns "" when no category matches or the
     * list is empty, and a null id throws once the list is non-empty.
     */
    public String getCategoryName(String productCategoryId) {
        if(categories!=null&&categories.size()>0) {
            for(ProductModel.ProductCategory category:categories) {
                if(productCategoryId.equals(category.id)) return category.name;
            }
        }
        return "";
    }

    /**
     * 1.先将所有菜单恢复为默认颜色
     * 2.将选中的菜单高亮显示
     */
    private void highlightMenu(int index) {
        // Greys every label with c16, then marks the chosen one with c1. index must be within
        // menuTexts, which buildMenu fills.
        for(TextView textView: menuTexts) {
            if(textView!=null) textView.setTextColor(getResources().getColor(R.color.c16));
        }
        menuTexts.get(index).setTextColor(getResources().getColor(R.color.c1));
    }

    /**
     * 通过生命周期获取activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the first activity it is attached to. The host must be a MelvitiaFragmentActivity, or
        // the cast throws.
        if(this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }
}
