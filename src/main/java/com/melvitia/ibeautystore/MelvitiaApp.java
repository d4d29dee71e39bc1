/*
 * Application object that holds process-wide state: the current user model, keys and session
 * values, server time offset, version info, and a lazily built Volley request queue and image
 * loader. onCreate stores the singleton, starts the Baidu map SDK and restores the user from
 * UserPrefs, also copying its token into AuthConfig.authKey. setUser and logout both keep the
 * Baidu push ids and API key of the previous model, so push binding survives login changes. Other
 * classes reach all of this through getInstance.
 */
package com.melvitia.ibeautystore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.melvitia.ibeautystore.model.UserModel;
import com.melvitia.ibeautystore.model.VersionModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.BitmapCache;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.utils.notification.NotificationHelper;

import java.io.File;

public class MelvitiaApp extends Application{

    public static final String TAG = "MelvitiaApp";
    private RequestQueue requestQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    /**
     * Set in initSdks from onCreate; getInstance returns null before the Application has been
     * created.
     */
    private static MelvitiaApp instance;
    /**
     * Never null: it starts empty and is only replaced, by setUser and logout.
     */
    private UserModel user = new UserModel();
    private String userKey;
    private String appKey;
    private String location;
    private String sessionKey;
    private VersionModel version;
    private String customerServicePhone;
    /**
     * Device seconds minus server time, set by LoadingActivity; it stays 0 until the init reply
     * arrives.
     */
    private Long serverTimeOffset = 0L;

    public static boolean debugMode = true;

    public static synchronized MelvitiaApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initSdks();
    }

    private void initSdks() {
        // Set before the SDK and the user are loaded, so getInstance already works while they
        // load.
        instance = this;

        SDKInitializer.initialize(getApplicationContext());

        loadUserFromPrefs();

    }

    /**
     * Copies the Baidu fields from the current model into the one passed in, which writes to the
     * caller's object, then makes it current; a null argument throws before the swap.
     */
    public void setUser(UserModel user){
        user.baiduApiKey = this.user.baiduApiKey;
        user.baiduUserId = this.user.baiduUserId;
        user.baiduChannelId = this.user.baiduChannelId;

        this.user = user;
    }

    public UserModel getUser(){
        return user;
    }

    public void logout(){
        // Keeps the Baidu push ids and key across logout; every other field starts empty, and
        // UserPrefs is wiped.
        String tmpUserId = user.baiduUserId;
        String tmpChannelId = user.baiduChannelId;
        String tmpApiKey = user.baiduApiKey;
        user = new UserModel();
        user.baiduUserId = tmpUserId;
        user.baiduChannelId = tmpChannelId;
        user.baiduApiKey = tmpApiKey;
        UserPrefs.clearAll(this);
        // Requests after logout authenticate with the app key from init, which is null if
        // setAppKey was never called.
        com.melvitia.libary.auth.AuthConfig.authKey = getAppKey();
    }

    /**
     * Load user from preference.
     */
    private void loadUserFromPrefs() {
        user.token = UserPrefs.getAuthToken(this);
        user.type = UserPrefs.getUserType(this);
        com.melvitia.libary.auth.AuthConfig.authKey = user.token;
        user.account = UserPrefs.getAccount(this);
        user.head_img = UserPrefs.getUserImageUrl(this);
        user.id = UserPrefs.getUserId(this);
        user.mobile = UserPrefs.getUserMobile(this);
        user.name = UserPrefs.getUserName(this);
        user.province = UserPrefs.getUserProvince(this);
        user.city = UserPrefs.getUserCity(this);
        user.district = UserPrefs.getUserDistrict(this);
        user.detail = UserPrefs.getUserDetail(this);
        user.longitude = UserPrefs.getUserLongitude(this);
        user.latitude = UserPrefs.getUserLatitude(this);
        user.basic_discount = UserPrefs.getUserDis(this);
        user.supplier_id = UserPrefs.getUserSupplierId(this);
        user.supplier_name = UserPrefs.getUserSupplierName(this);
        user.barber_nickname = UserPrefs.getUserNickname(this);
        user.barber_realname = UserPrefs.getUserRealname(this);
        user.barber_gender = UserPrefs.getUserGender(this);
        user.barber_age = UserPrefs.getUserAge(this);
        user.barber_descript = UserPrefs.getUserDesc(this);

        // The Baidu API key comes from manifest meta-data, not from prefs.
        user.baiduApiKey = NotificationHelper.getMetaData(this, "com.baidu.lbsapi.API_KEY");
    }

    @SuppressLint("ShowToast")
    public void setBaiduIds(String baiduUserId, String baiduChannelId) {
        user.baiduUserId = baiduUserId;
        user.baiduChannelId = baiduChannelId;
    }

    /**
     * Login is judged only by a non-empty token.
     */
    public boolean isLoggedIn() {
        return AppUtil.isNotEmpty(user.token);
    }

    /**
     * Constant-first equals, so a null type gives false.
     */
    public boolean isBarber() {
        return "barber".equals(user.type);
    }

    /**
     * An empty or null tag falls back to TAG, so cancelAll(TAG) also reaches these requests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * Created on first use from the application context and reused afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Always tagged TAG and not logged, unlike the two-argument form.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing until a queue exists, since no request can be queued before then.
     */
    public void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Built on first use on the shared queue with a BitmapCache; setImageLoader can replace it.
     */
    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new com.android.volley.toolbox.ImageLoader(getRequestQueue(), new BitmapCache(getApplicationContext()));
        }
        return imageLoader;
    }

    public File getFilesDirectory() {
        return getApplicationContext().getFilesDir();
    }

    public void setImageLoader(com.android.volley.toolbox.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Long getServerTimeOffset() { return serverTimeOffset; }

    public void setServerTimeOffset(Long serverTimeOffset) { this.serverTimeOffset = serverTimeOffset; }

    public VersionModel getVersion() {
        return version;
    }
    public void setVersion(VersionModel version) {
        this.version = version;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }
}
