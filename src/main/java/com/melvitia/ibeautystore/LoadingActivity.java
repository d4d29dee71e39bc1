/*
 * Splash screen that starts the app: it fetches init data from the server, stores the returned
 * keys, URLs and clock offset in MelvitiaApp, then after a delay routes the user by login state
 * and role. Server replies reach onEvent, since this activity is passed as the listener to each
 * SupplierApi call, and SplashRunnable's role lookups reply there too. When the network is down, a
 * NetBroadcastReceiver with one of two listeners waits for connectivity and starts init, guarded
 * by initialLoadPending. The receiver and the location helper are released in onDestroy.
 */
package com.melvitia.ibeautystore;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.broadcast.NetBroadcastReceiver;
import com.melvitia.ibeautystore.model.AppInitModel;
import com.melvitia.ibeautystore.model.api.ApiAppInitModel;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.system.InitializeActivity;
import com.melvitia.ibeautystore.utils.AppConstants;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.LocationUtils;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.utils.notification.NotificationHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaActivity;

public class LoadingActivity extends MelvitiaActivity implements EventListener {

    /**
     * Delay between the init reply and running SplashRunnable; it is static but not final, so one
     * value serves every instance.
     */
    private static int SPLASH_DELAY_MS = 1000;

    private Animation fadeAnimation;
    private View rootView;

    /**
     * Static ints default to 0 and are filled in initialize, so they stay 0 until this activity
     * has been created once.
     */
    public static int screenWidth, screenHeight;
    public static final String SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Opened on the "app_base_ibeautystore" store; its "app_first_ibeautystore" flag, default
     * true, chooses WelcomeActivity over MainActivity.
     */
    PrefsHelper appPrefs;
    /**
     * Basic task fetched from EventHub in initialize; the listeners and SplashRunnable call it
     * through this package-private field, so initialize must run before any of them.
     */
    SupplierApi apiService;
    /**
     * Stopped by onDestroy, which checks for null first, and by LoadingLocationListener after a
     * fix.
     */
    LocationUtils locationUtils;
    /**
     * Registered only while offline; onDestroy unregisters whichever receiver is held at that
     * point.
     */
    private NetBroadcastReceiver networkReceiver;
    /**
     * Cleared by the connectivity listeners so repeated broadcasts start app init only once; set
     * again when init fails offline, so the next return of the network retries it.
     */
    boolean initialLoadPending = true;

    /**
     * Holds this activity so that after saving the first fix it can stop locationUtils.
     */
    LocationUtils.LocationCallback locationListener = new LoadingLocationListener(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in rootView so the fade animation can run on it later.
        rootView = View.inflate(this, R.layout.activity_loading, null);
        setContentView(rootView);

        initialize();
    }

    /**
     * Runs once from onCreate after the view is set: it reads the screen size, opens prefs,
     * attaches all EventHub tasks and fetches the basic one, then either calls initApp at once or
     * waits for connectivity.
     */
    private void initialize() {
        screenWidth = AppUtil.getScreenWidth(this);
        screenHeight = AppUtil.getScreenHeight(this);
        appPrefs = new PrefsHelper(this, "app_base_ibeautystore");

        // 初始化Api
        EventHub eh = EventHub.getInstance();
        eh.attachAll();
        apiService = (SupplierApi) eh.getTask(EventHub.TASK_ID_BASIC);

        // When online, initApp runs now and initialLoadPending is left true. When offline,
        // LoadingNetworkListener calls initApp once mobile or wifi comes up.
        if (AppUtil.isNetworkConnected(this)) {
            apiService.initApp(this, AppUtil.getAppVersion(this, 1));
        } else {
            networkReceiver = new NetBroadcastReceiver();
            networkReceiver.setListener(new LoadingNetworkListener(this));
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
            showToast("当前无网络,请设置");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reloads R.anim.alpha on every call from onResume, so each return to the foreground fades the
     * screen in again.
     */
    private void startFadeIn() {
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        rootView.startAnimation(fadeAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startFadeIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationUtils != null) {
            locationUtils.stop();
        }

        if (networkReceiver != null) {
            // The retry path in onEvent unregisters the old receiver before replacing it, so at
            // most one is registered and this call releases it.
            unregisterReceiver(networkReceiver);
        }

        NotificationHelper.cancelNotification(getApplicationContext(), NotificationHelper.NOTIFICATION_ID);
    }

    /**
     * Create the launch icon for first use
     */
    private void createShortcut() {
        // Broadcasts the launcher install action with the app name, an icon and an intent back to
        // this activity; "duplicate" set to false asks the launcher not to add a second copy.
        Intent shortcutIntent = new Intent(SHORTCUT_ACTION);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, LoadingActivity.class));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));

        sendBroadcast(shortcutIntent);
    }

    /**
     * Routes each reply by e.what. A null event or extra counts as a failed request: offline, it
     * re-arms initialLoadPending and installs a LoadingRetryListener receiver; online, it shows a
     * server-error toast.
     */
    @Override
    public void onEvent(Event e) {
        if (e != null && e.extra != null) {
            if (e.what == SupplierApi.REQUEST_DEFAULT) {
                ApiAppInitModel response = (ApiAppInitModel)e.extra;
                // Only code "200" stores the init data. The delayed SplashRunnable below is posted
                // whatever the code, so routing still runs with whatever values are already set.
                if (response.code.equals("200")) {
                    AppInitModel appInitData = response.data;

                    MelvitiaApp.getInstance().setAppKey(appInitData.app_key);
                    MelvitiaApp.getInstance().setCustomerServicePhone(appInitData.custmer_service_phone);
                    // 读取到systemTime后，计算系统时间与服务器时间的时间差
                    MelvitiaApp.getInstance().setServerTimeOffset((System.currentTimeMillis() / 1000) - appInitData.server_time);
                    // A missing version stores null, which clears any earlier value.
                    if(response.data.version != null) {
                        MelvitiaApp.getInstance().setVersion(response.data.version);
                    } else {
                        MelvitiaApp.getInstance().setVersion(null);
                    }
                    // 设置api和image的base url
                    AppConstants.apiBaseUrl = appInitData.server_url;
                    AppConstants.imageBaseUrl = appInitData.qiniu_url;
                    // Logged-out users authenticate with the app key; logged-in users keep the
                    // token that MelvitiaApp.loadUserFromPrefs put into authKey.
                    if (!MelvitiaApp.getInstance().isLoggedIn()){
                        com.melvitia.libary.auth.AuthConfig.authKey = appInitData.app_key;
                    }
                }

                // 延时处理页面跳转
                Handler handler = new Handler();
                // A Handler created here uses this thread's looper and runs SplashRunnable after
                // SPLASH_DELAY_MS, 1000 ms.
                handler.postDelayed(new SplashRunnable(this), SPLASH_DELAY_MS);
            } else if (e.what == SupplierApi.BARBER_INFO) {
                ApiUserModel response = (ApiUserModel)e.extra;
                if (response.code.equals("200")) {
                    // The fetched model lacks type and token, so both are filled in before
                    // UserPrefs.saveUser; the token comes from the current user.
                    response.data.type = "barber";
                    response.data.token = MelvitiaApp.getInstance().getUser().token;
                    UserPrefs.saveUser(this, response.data);

                    // Status "1" and status "2" each open InitializeActivity with their own
                    // command. A supplier_id other than "0" with status "3", "4" or "6" opens it
                    // with serialViewCode44. For example, supplier_id "0" with status "3" falls
                    // through to the welcome or main screen.
                    if(response.data.barber_status.equals("1")) {
                        Intent i = new Intent(this, InitializeActivity.class);
                        i.putExtra("command", SerialNumberCodes.serialViewCode42);
                        startActivity(i);
                    } else if(response.data.barber_status.equals("2")) {
                        Intent i = new Intent(this, InitializeActivity.class);
                        i.putExtra("command", SerialNumberCodes.serialViewCode43);
                        startActivity(i);
                    } else if (!response.data.supplier_id.equals("0") && (response.data.barber_status.equals("3")
                            || response.data.barber_status.equals("4") || response.data.barber_status.equals("6"))) {
                        Intent i = new Intent(this, InitializeActivity.class);
                        i.putExtra("command", SerialNumberCodes.serialViewCode44);
                        startActivity(i);
                    } else {
                        startActivity(new Intent(this, appPrefs.getBoolean("app_first_ibeautystore", true) ? WelcomeActivity.class : MainActivity.class));
                    }

                    // Finishes only on code "200"; any other code leaves the splash on screen with
                    // no route.
                    finish();
                }
            } else if (e.what == SupplierApi.SUPPLIER_INFO) {
                ApiUserModel response = (ApiUserModel)e.extra;
                if (response.code.equals("200")) {
                    response.data.type = "supplier";
                    response.data.token = MelvitiaApp.getInstance().getUser().token;
                    UserPrefs.saveUser(this, response.data);

                    // The first run shows the guide, which clears the flag and opens MainActivity.
                    startActivity(new Intent(this, appPrefs.getBoolean("app_first_ibeautystore", true) ? WelcomeActivity.class : MainActivity.class));
                    finish();
                }
            } else {
                // Reached for any other what value that carries an extra.
                showToast("网络状态差,请重启程序后再试");
            }
        } else {
            if (!AppUtil.isNetworkConnected(this)) {
                // Re-armed so that the next mobile or wifi broadcast retries initApp once.
                initialLoadPending = true;
                // The old receiver is unregistered before the field is reassigned, so onDestroy
                // never loses track of a registered receiver.
                if (networkReceiver != null) {
                    unregisterReceiver(networkReceiver);
                }
                networkReceiver = new NetBroadcastReceiver();
                networkReceiver.setListener(new LoadingRetryListener(this));
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, filter);
                showToast("当前无网络,请设置");
            } else {
                // Connected but with no usable reply, so the failure is shown as a server error.
                showToast("服务器错误,请联系管理员");
            }
        }
    }
}
