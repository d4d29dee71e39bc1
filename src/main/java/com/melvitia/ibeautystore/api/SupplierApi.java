/*
 * Builds the URL, HTTP method, body and expected reply model for each supplier and barber endpoint
 * the app calls, with one public method per endpoint. Each request method follows the same steps.
 * It creates an Event carrying an int code and wraps that Event and the caller's EventListener in
 * success and error listeners. It then builds a path through RequestHelper, creates a
 * VolleyRequest whose reply GsonPayload parses into a named model class, and queues it through
 * StorageManager. Bodies take several shapes: map-encoded JSON, JSON encrypted with the app key, a
 * JSONObject holding a single "data" field, query bytes set on the request, or a "_method" body
 * string. The class keeps no instance state; the shared state is MelvitiaApp's current user and
 * app key, read at call time, so a user must be stored before any method that uses its id or type.
 */
package com.melvitia.ibeautystore.api;

import android.os.Build;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.model.FundAccountModel;
import com.melvitia.ibeautystore.model.ModiProRequestModel;
import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.model.UserModel;
import com.melvitia.ibeautystore.model.api.ApiAbumSampleListModle;
import com.melvitia.ibeautystore.model.api.ApiAppInitModel;
import com.melvitia.ibeautystore.model.api.ApiCustomListModel;
import com.melvitia.ibeautystore.model.api.ApiFansModel;
import com.melvitia.ibeautystore.model.api.ApiFundAccountModel;
import com.melvitia.ibeautystore.model.api.ApiFundRecordModel;
import com.melvitia.ibeautystore.model.api.ApiIncomeHisListModel;
import com.melvitia.ibeautystore.model.api.ApiIncomeListModel;
import com.melvitia.ibeautystore.model.api.ApiNotifyListModel;
import com.melvitia.ibeautystore.model.api.ApiOrderModel;
import com.melvitia.ibeautystore.model.api.ApiProductListModel;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.model.api.ApiReviewListModel;
import com.melvitia.ibeautystore.model.api.ApiSalonerListModel;
import com.melvitia.ibeautystore.model.api.ApiSalonerModel;
import com.melvitia.ibeautystore.model.api.ApiSampleListModel;
import com.melvitia.ibeautystore.model.api.ApiStringListModel;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.model.api.ApiValidateModel;
import com.melvitia.ibeautystore.model.api.ApiVersionModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.io.imp.GsonPayload;
import com.melvitia.ibeautystore.utils.io.imp.LoginErrorListener;
import com.melvitia.ibeautystore.utils.io.imp.LoginSuccessListener;
import com.melvitia.ibeautystore.utils.io.imp.StorageManager;
import com.melvitia.ibeautystore.utils.io.imp.VolleyRequest;
import com.melvitia.ibeautystore.utils.io.json.JsonPayload;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues every supplier/barber API call of the app as a Volley request. Each method wraps its
 * request code in an Event, hands that Event and the caller's listener to a
 * LoginSuccessListener/LoginErrorListener pair, and queues the request through StorageManager:
 * registerRequest() when there is no JSON body, put(payload) when there is one. Most paths embed
 * the id of MelvitiaApp's current user, so a user must be set before these calls.
 */
public class SupplierApi extends Observable implements Task
{
    /**
     * Relative paths that methods join with ids and action suffixes, such as SUPPLIERS_PATH + "/"
     * + id + "/edit", before the result is signed or given a base URL.
     */
    public static final String INIT_INFO_PATH = "app/init_info";
    public static final String SUPPLIERS_PATH = "suppliers";
    public static final String ORDERS_PATH = "orders";
    public static final String BARBERS_PATH = "barbers";
    public static final String SAMPLES_PATH = "samples";
    public static final String PRODUCTS_PATH = "products";
    public static final String WITHDRAWS_PATH = "withdraws";
    public static final String NOTIFYS_PATH = "notifys";
    public static final String FOLLOWERS_PATH = "followers";
    public static final String QINIU_UPLOAD_PATH = "app/qiniu_token/upload";

    /**
     * Codes given to Event.create, from which the listener learns which call finished; userAction
     * also switches on them to pick the method, body and URL. Two calls sharing one code, as
     * listSamples and listSampleAlbum share SAMPLE_LIST, reach the listener with nothing in the
     * code to tell them apart.
     */
    public  static final int    REQUEST_DEFAULT          = 0;
    public  static final int    BARBER_LOGIN             = 1;
    public  static final int    MOBILE_LOGIN             = 2;
    public  static final int    ACCOUNT_DELETE           = 3;
    public  static final int    PASSWORD_RESET           = 4;
    public  static final int    SUPPLIER_EDIT            = 5;
    public  static final int    SMS_CODE                 = 6;
    public  static final int    PRODUCT_LIST             = 7;
    public  static final int    PRODUCT_CATEGORY         = 8;
    public  static final int    PRODUCT_SAVE             = 9;
    public  static final int    ORDER_LIST               = 10;
    public  static final int    USER_CONSUME             = 11;
    public  static final int    CUSTOMER_LIST            = 12;
    public  static final int    ACCOUNT_LIST             = 13;
    public  static final int    WITHDRAW_APPLY           = 14;
    public  static final int    SUPPLIER_FEE             = 15;
    public  static final int    ACCOUNT_UPDATE           = 16;
    public  static final int    PROFILE                  = 17;
    public  static final int    REVIEW_LIST              = 18;
    public  static final int    NOTIFY_DELETE            = 19;
    public  static final int    NOTIFY_LIST              = 20;
    public  static final int    PRODUCT_DELETE           = 21;
    public  static final int    ORDER_UPDATE             = 22;
    public  static final int    QINIU_TOKEN              = 23;
    public  static final int    SUPPLIER_LOGIN           = 24;
    public  static final int    SUPPLIER_DELETE          = 25;
    public  static final int    BARBER_PASSWORD_RESET    = 26;
    /**
     * The values are not in declaration order (31 comes before 27, and 33 before 32), and 36 is
     * not used, so check the whole list before choosing a number for a new code.
     */
    public  static final int    ORDER_DETAIL             = 31;
    public  static final int    SALONER_LIST             = 27;
    public  static final int    BARBER_INFO              = 28;
    public  static final int    BIND_BARBER              = 29;
    public  static final int    INCOME_LIST              = 30;
    public  static final int    BARBER_EDIT              = 33;
    public  static final int    WITHDRAW_LIST            = 32;
    public  static final int    SKILL_TAGS               = 34;
    public  static final int    SAMPLE_LIST              = 35;
    public  static final int    SUPPLIER_INFO            = 37;
    public  static final int    ADD_BARBER_PRODUCT       = 38;
    public  static final int    ADD_SAMPLE               = 39;
    public  static final int    EDIT_SAMPLE              = 40;
    public  static final int    DELETE_SAMPLE            = 41;
    public  static final int    UPGRADE                  = 42;
    public  static final int    UNBIND_BARBER            = 43;
    public  static final int    JOIN_APPLY               = 44;
    public  static final int    PUSH_INFO                = 45;
    public  static final int    DELETE_SAMPLE_BATCH      = 46;
    public  static final int    FANS_LIST                = 47;

    /**
     * Task's run and attach do nothing here; each public method below queues its request as soon
     * as it is called.
     */
    @Override public void run() {}
    @Override public void attach(Handler handler) {}

    /**
     * Sends the startup request with no body under REQUEST_DEFAULT; versionCode becomes the
     * Version-Code header, and no current user is read, so it can run before login.
     */
    public void initApp(EventListener listener, String versionCode)
    {
        Event req = Event.create(REQUEST_DEFAULT, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        // The path goes through withBaseUrl rather than buildSignedUrl; checkUpgrade is the only
        // other call built this way.
        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.GET,
                RequestHelper.withBaseUrl(INIT_INFO_PATH),
                GsonPayload.create(ApiAppInitModel.class),
                slistener, elistener);

        try
        {
            // Keeps at most the first three characters of the OS release: "4.4.2" becomes "4.4"
            // and the header reads "Android4.4", "9" stays whole as "Android9", and "12.1" becomes
            // "12.".
            String device = Build.VERSION.RELEASE;
            if (device.length() > 3)
            {
                device = device.substring(0, 3);
            }
            // getHeaders() declares AuthFailureError, hence the catch. If it throws, the
            // remaining headers are not set, but the request is still registered below.
            volleyRequest.getHeaders().put("Device-Type", "Android" + device);
            // App-Type is the fixed text "app-supplier" whichever role logs in later.
            volleyRequest.getHeaders().put("App-Type", "app-supplier");
            volleyRequest.getHeaders().put("Version-Code", versionCode);
        } catch (AuthFailureError e)
        {
            e.printStackTrace();
        }

        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Reports the current user's push channel to app/<userId>/push_info as signed GET query
     * parameters taken from the user's type, baiduChannelId and baiduUserId; getUser() must return
     * a user, or the first params.put throws NullPointerException.
     */
    public void registerPush(EventListener listener)
    {
        Event req = Event.create(PUSH_INFO, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_type",MelvitiaApp.getInstance().getUser().type);
        params.put("channel_id",MelvitiaApp.getInstance().getUser().baiduChannelId);
        params.put("user_id",MelvitiaApp.getInstance().getUser().baiduUserId);
        String url = RequestHelper.buildSignedUrl("app" +
                "/" + MelvitiaApp.getInstance().getUser().id + "/push_info", params);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.GET,
                url, GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Handles login, account deletion and password reset through one switch: userAction picks the
     * body here and the URL in buildUserUrl, and it is also the Event code the listener receives.
     * A code with no case here, SUPPLIER_EDIT included, is sent as a POST carrying the empty
     * JsonPayload created below.
     */
    public void userAction(EventListener listener, UserModel user, int userAction)
    {
        Event req = Event.create(userAction, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> mapParams = new HashMap<String, String>();
        // Default body for the cases that set none; the delete cases keep it, and they also get a
        // "_method" body string further down.
        JsonPayload payload = new JsonPayload();
        int method = Request.Method.POST;
        switch (userAction)
        {
            case SUPPLIER_LOGIN:
                mapParams.put("account", user.account);
                mapParams.put("password", user.password);
                payload = new JsonPayload(AppUtil.mapToEncodedJson(mapParams));
                break;

            // The barber login sends user.account under the "mobile" key, so for this case callers
            // put the phone number in account.
            case BARBER_LOGIN:
                mapParams.put("mobile", user.account);
                mapParams.put("password", user.password);
                payload = new JsonPayload(AppUtil.mapToEncodedJson(mapParams));
                break;

            // Only mobile and password go in the body; buildUserUrl puts user.verifyCode into the
            // query string as sms_code for this case.
            case MOBILE_LOGIN:
                mapParams.put("mobile", user.mobile);
                mapParams.put("password", user.password);
                payload = new JsonPayload(AppUtil.mapToEncodedJson(mapParams));

                break;

            // Deletions carry no JSON keys and switch the method to DELETE. Their URL is built
            // from the current user's id, not from the user argument, on the barbers path for
            // ACCOUNT_DELETE and the suppliers path for SUPPLIER_DELETE.
            case SUPPLIER_DELETE:
            case ACCOUNT_DELETE:
                method = Request.Method.DELETE;
                break;

            // The password resets are the only cases here whose body is encrypted with the app key
            // rather than only encoded; user.verifyCode travels inside it as sms_code.
            case BARBER_PASSWORD_RESET:
            case PASSWORD_RESET:
                mapParams.put("mobile", user.mobile);
                mapParams.put("password", user.password);
                mapParams.put("sms_code", user.verifyCode);
                payload = new JsonPayload((AppUtil.mapToEncryptedJson(mapParams,
                                MelvitiaApp.getInstance().getAppKey())));
                break;
        }

        // Every case parses the reply as ApiUserModel, including the deletes and password resets.
        VolleyRequest req2 = RequestHelper.newRequest(
                method,
                buildUserUrl(userAction, user),
                GsonPayload.create(ApiUserModel.class),
                slistener, elistener);

        // The two delete codes also get the _method="DELETE" body string, the same one
        // deleteNotify sets; put then queues the request with the empty payload.
        if ((userAction == SUPPLIER_DELETE) || (userAction == ACCOUNT_DELETE))
        {
            req2.setBodyString("_method=\"DELETE\"");
        }

        StorageManager.getInstance(req2).put(payload);
    }

    /**
     * Posts the caller's params as given, encoded by mapToEncodedJson, to
     * suppliers/<currentUserId>/edit, so the caller decides which fields change. updateBarber is
     * the same call against the barbers path with the BARBER_EDIT code.
     */
    public void updateSupplier(EventListener listener, Map<String, String> params)
    {
        Event req = Event.create(SUPPLIER_EDIT, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);
        
        JsonPayload payload = new JsonPayload(AppUtil.mapToEncodedJson(params));
        String url = RequestHelper.buildSignedUrl(
                SUPPLIERS_PATH +
                        "/" + MelvitiaApp.getInstance().getUser().id +
                        "/edit", null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener)
        ).put(payload);
    }

    public void updateBarber(EventListener listener, Map<String, String> params)
    {
        Event req = Event.create(BARBER_EDIT, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        JsonPayload payload = new JsonPayload(AppUtil.mapToEncodedJson(params));
        String url = RequestHelper.buildSignedUrl(
                BARBERS_PATH + "/" + MelvitiaApp.getInstance().getUser().id + "/edit", null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener)
        ).put(payload);
    }

    /**
     * Reads the current user's own profile and chooses the barbers or suppliers path by
     * MelvitiaApp.isBarber(); listCustomers makes the same kind of choice from user.type instead.
     */
    public void getProfile(EventListener listener)
    {
        Event req = Event.create(PROFILE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String userPath = !MelvitiaApp.getInstance().isBarber() ? SUPPLIERS_PATH : BARBERS_PATH;

        String url = RequestHelper
                .buildSignedUrl(userPath + "/" + MelvitiaApp.getInstance().getUser().id, null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiUserModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * userId, the supplier or barber whose products are listed, goes into the path; userType is
     * sent as "user_type".
     */
    public void listProducts(EventListener listener, String userId, String userType)
    {
        Event req = Event.create(PRODUCT_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        // With userId "7" and userType "barber", for example, the signed URL is built from
        // "products/7/list" with user_type=barber as a query parameter.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("user_type",userType);

        String url = RequestHelper
                .buildSignedUrl(PRODUCTS_PATH + "/" + userId + "/list",mapParams);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiProductListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Same endpoint as listProducts, plus reqType sent as "req_type". It raises the same
     * PRODUCT_LIST event, so a listener cannot tell the two apart by code.
     */
    public void listProductsByType(EventListener listener, String userId, String userType, String reqType)
    {
        Event req = Event.create(PRODUCT_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("user_type",userType);
        mapParams.put("req_type",reqType);
        String url = RequestHelper
                .buildSignedUrl(PRODUCTS_PATH + "/" + userId + "/list",mapParams);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiProductListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Fetches the current user's skill tags from barbers/<id>/skill_tags and parses them as a list
     * of strings.
     */
    public void getSkillTags(EventListener listener)
    {
        Event req = Event.create(SKILL_TAGS, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper
                .buildSignedUrl(BARBERS_PATH + "/" + MelvitiaApp.getInstance().getUser().id + "/skill_tags",null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiStringListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * The path holds no user id and no user is read, so the category list is the same whoever
     * calls; the reply is parsed directly into ProductModel.ApiProductCategory.
     */
    public void listProductCategories(EventListener listener)
    {
        Event req = Event.create(PRODUCT_CATEGORY, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper
                .buildSignedUrl(PRODUCTS_PATH + "/" + "list_caegory", null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ProductModel.ApiProductCategory.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Pages through the current user's customers ten at a time; p is the page number as a string
     * and is sent unchanged.
     */
    public void listCustomers(EventListener listener, String p)
    {
        Event req = Event.create(CUSTOMER_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", p);
        params.put("per_page", "10");
        // Any type other than exactly "supplier" goes to the barbers path; a null type throws
        // NullPointerException here because equals is called on it.
        String userPath = MelvitiaApp.getInstance().getUser().type.equals("supplier") ? SUPPLIERS_PATH : BARBERS_PATH;
        String url = RequestHelper.buildSignedUrl(userPath +
                "/" + MelvitiaApp.getInstance().getUser().id + "/get_customer", params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiCustomListModel.class),
                slistener, elistener)
        ).registerRequest();
    }
    /**
     * Lists the current user's followers ten per page; here the id comes last in the path, after
     * followers/barber/fans.
     */
    public void listFans(EventListener listener, String p)
    {
        Event req = Event.create(FANS_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", p);
        params.put("per_page", "10");
        String url = RequestHelper.buildSignedUrl(FOLLOWERS_PATH +
                "/barber/fans" + "/" + MelvitiaApp.getInstance().getUser().id , params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiFansModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Lists the current user's orders of one status, ten per page; status is sent as order_type
     * and the stored user type as user_type.
     */
    public void listOrders(final EventListener listener, final String page, String status)
    {
        Event req = Event.create(ORDER_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);


            Map<String, String> params = new HashMap<>();
            params.put("user_type", MelvitiaApp.getInstance().getUser().type);
            params.put("order_type", status);
            params.put("per_page", "10");
            // Because page is a String, "" + page turns a null page into the text "null" instead
            // of throwing.
            params.put("page", "" + page);
            // Starts empty, so if anything in the try block throws, the request below is still
            // queued, with an empty URL.
            String url = "";
            try
            {
                RequestHelper.encrypt("user_id="+MelvitiaApp.getInstance().getUser().id,
                        MelvitiaApp.getInstance().getAppKey());
                url = RequestHelper.buildSignedUrl(ORDERS_PATH +
                        "/" + MelvitiaApp.getInstance().getUser().id + "/list_order", params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiOrderModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Fetches one order by id. The current user's id is not sent in plain text: the text
     * "user_id=<id>", for id 42 "user_id=42", is encrypted with the app key, and the result is
     * URL-encoded as UTF-8 before it becomes the user_id query parameter.
     */
    public void getOrderDetail(EventListener listener, String orderId)
    {
        Event req = Event.create(ORDER_DETAIL, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        String encryptStr = RequestHelper.encrypt("user_id="+MelvitiaApp.getInstance().getUser().id,
                MelvitiaApp.getInstance().getAppKey());
        // If encoding throws, the exception is printed and user_id is left out of the query;
        // user_type is still added after the catch.
        try
        {
            params.put("user_id", URLEncoder.encode(encryptStr,"UTF-8"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        params.put("user_type", MelvitiaApp.getInstance().getUser().type);

        String url = RequestHelper.buildSignedUrl(ORDERS_PATH + "/" + orderId, params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiOrderModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Looks up any supplier by the given id rather than the current user and parses the reply as
     * ApiUserModel, as getProfile does.
     */
    public void getSupplier(EventListener listener, String supplierId)
    {
        Event req = Event.create(SUPPLIER_INFO, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/" + supplierId, null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiUserModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Lists barbers ten per page, sorted by fan count in descending order and filtered by the
     * current user's id as supplier_id.
     */
    public void listTopBarbers(EventListener listener, String page)
    {
        Event req = Event.create(SALONER_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("sortby", "fans");
        params.put("order", "desc");
        params.put("per_page", "10");
        params.put("scope", "1");
        params.put("page", page);
        // This supplier_id is the plain id, while listFundAccounts and getSupplierFee send an
        // encrypted supplier_id.
        params.put("supplier_id",MelvitiaApp.getInstance().getUser().id);

        String url = RequestHelper.buildSignedUrl(BARBERS_PATH, params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiSalonerListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Builds the same URL as getProfile does for a barber, but always uses the barbers path and
     * raises BARBER_INFO.
     */
    public void getBarber(EventListener listener)
    {
        Event req = Event.create(BARBER_INFO, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(BARBERS_PATH + "/" + MelvitiaApp.getInstance().getUser().id, null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiUserModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Posts a mobile number, encoded as JSON, to the current supplier's bind_barber path; the
     * reply is parsed as ApiSalonerModel rather than the plain ApiResponseModel.
     */
    public void bindBarber(EventListener listener, String mobile)
    {
        Event req = Event.create(BIND_BARBER, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/"
                + MelvitiaApp.getInstance().getUser().id + "/bind_barber", null);
        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiSalonerModel.class),
                slistener, elistener);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        JsonPayload payload = new JsonPayload(AppUtil.mapToEncodedJson(params));

        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * Posts barber_id to the current supplier's unbind path, keyed by id rather than by the mobile
     * number that bindBarber uses.
     */
    public void unbindBarber(EventListener listener, String barberId)
    {
        Event req = Event.create(UNBIND_BARBER, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/"
                + MelvitiaApp.getInstance().getUser().id + "/unbund_barber", null);
        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        Map<String, String> params = new HashMap<>();
        params.put("barber_id", barberId);
        JsonPayload payload = new JsonPayload(AppUtil.mapToEncodedJson(params));

        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * orderIds is passed through as a single string, so the caller must format any list of ids the
     * way the server reads it. user_type is fixed to "supplier" in the query, and consumer_id,
     * taken from the current user, is encrypted into the body with the app key.
     */
    public void confirmOrder(EventListener listener, String orderIds)
    {
        Event req = Event.create(ORDER_UPDATE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("user_type", "supplier");
        String url = RequestHelper
                .buildSignedUrl(ORDERS_PATH, mapParams);

        VolleyRequest req2 = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        Map<String, String> params = new HashMap<>();
        params.put("consumer_id", MelvitiaApp.getInstance().getUser().id);
        params.put("order_ids", orderIds);
        JsonPayload payload = new JsonPayload((AppUtil.mapToEncryptedJson(params,
                MelvitiaApp.getInstance().getAppKey())));

        StorageManager.getInstance(req2).put(payload);
    }

    /**
     * type "1" posts to the add route; any other value edits model.id. A null type throws here.
     */
    public void saveProduct(EventListener listener, String type, ModiProRequestModel model)
    {
        Event req = Event.create(PRODUCT_SAVE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        // For user id 5, type "1" gives the path products/5/add, while type "2" with model.id "88"
        // gives products/5/edit/88.
        String url = type.equals("1") ? RequestHelper.buildSignedUrl(PRODUCTS_PATH + "/"
                + MelvitiaApp.getInstance().getUser().id + "/add", null) : RequestHelper.buildSignedUrl
                (PRODUCTS_PATH + "/"
                        + MelvitiaApp.getInstance().getUser().id + "/edit/" + model.id, null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        // The whole model is serialized by toJson and encrypted with the one-argument encrypt,
        // which is not given the app key as most calls here are; the result is the body's only
        // field, "data".
        JSONObject params = new JSONObject();
        try
        {
            params.put("data", RequestHelper.encrypt(toJson(model)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonPayload payload = new JsonPayload(params);
        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * Builds a JSON object from the model's declared fields by reflection, keyed by field name.
     * Null fields are left out, and the field named "category" must hold a List<String>, which
     * becomes a JSON array. For example, fields a = "3", b = null and category = [x, y] give
     * {"a":"3","category":["x","y"]}, provided each field can be read.
     */
    public static String toJson(ModiProRequestModel model)
    {
        JSONObject jo = new JSONObject();
        Field[] key = model.getClass().getDeclaredFields();
        for(int i=0;i<key.length;i++)
        {
            try
            {
                // get() is called without setAccessible, so a field that Java does not let this
                // class read throws IllegalAccessException; the catch below prints it and the loop
                // moves on without that field.
                if(key[i].get(model) != null)
                {
                    if(!key[i].getName().equals("category"))
                    {
                        jo.put(key[i].getName(), key[i].get(model));
                    }
                    else
                    {
                        if(key[i].getName().equals("category"))
                        {
                            // The unchecked cast throws ClassCastException when category holds
                            // anything other than a List, and then only the category key is
                            // dropped.
                            List<String> list = (List<String>)key[i].get(model);
                            JSONArray ja = new JSONArray();
                            for(String str:list)
                            {
                                ja.put(str);
                            }
                            jo.put("category", ja);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Each field has its own try, so a failure on one field does not stop the others
                // from being written.
                e.printStackTrace();
            }
        }
        // Returns "{}" when every field is null or cannot be read.
        return jo.toString();
    }

    /**
     * Deletes one of the current user's products with a POST that has no body, sent to
     * products/<userId>/delete/<productId>.
     */
    public void deleteProduct(EventListener listener, String productId)
    {
        Event req = Event.create(PRODUCT_DELETE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(PRODUCTS_PATH + "/"
                + MelvitiaApp.getInstance().getUser().id + "/delete/" + productId, null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * data goes into the body exactly as given, under "data"; nothing here encrypts or encodes it,
     * so the caller must pass it already in the form the server expects. The path has no user id,
     * and the current user is not read.
     */
    public void consumeUser(EventListener listener, String data)
    {
        Event req = Event.create(USER_CONSUME, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/" + "user_consume", null);
        JSONObject params = new JSONObject();
        try
        {
            params.put("data", data);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        JsonPayload payload = new JsonPayload(params);
        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * Requests an SMS code for mobile, which is joined into the path as given; the reply is parsed
     * as ApiValidateModel.
     */
    public void sendSms(EventListener listener, String mobile)
    {
        Event req = Event.create(SMS_CODE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl("app/" + mobile + "/sms", null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiValidateModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Lists the current supplier's withdrawal accounts. As in getOrderDetail, "supplier_id=<id>"
     * is encrypted with the app key and URL-encoded before signing; if encoding throws,
     * supplier_id is missing from the query.
     */
    public void listFundAccounts(EventListener listener)
    {
        Event req = Event.create(ACCOUNT_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        String encryptStr = RequestHelper.encrypt("supplier_id="+MelvitiaApp.getInstance().getUser().id,
                MelvitiaApp.getInstance().getAppKey());
        try
        {
            params.put("supplier_id", URLEncoder.encode(encryptStr,"UTF-8"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH + "/account_list", params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiFundAccountModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Asks for a payout to the account named by fundAccountId; supplier_id and fund_account_id are
     * encrypted together with the app key into the body.
     */
    public void applyWithdraw(EventListener listener, String fundAccountId)
    {
        Event req = Event.create(WITHDRAW_APPLY, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH + "/apply", null);

        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", MelvitiaApp.getInstance().getUser().id);
        params.put("fund_account_id", fundAccountId);
        JsonPayload payload = new JsonPayload(AppUtil.mapToEncryptedJson(params,
                MelvitiaApp.getInstance().getAppKey()));

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener)
        ).put(payload);
    }

    /**
     * Sends the same encrypted supplier_id query as listFundAccounts to withdraws/supplier_fee and
     * parses the reply as ApiFundRecordModel.
     */
    public void getSupplierFee(EventListener listener)
    {
        Event req = Event.create(SUPPLIER_FEE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        String encryptStr = RequestHelper.encrypt("supplier_id="+MelvitiaApp.getInstance().getUser().id,
                MelvitiaApp.getInstance().getAppKey());
        try
        {
            params.put("supplier_id", URLEncoder.encode(encryptStr,"UTF-8"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH +
                "/supplier_fee", params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiFundRecordModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Pages the current user's withdrawal history ten at a time; unlike the two calls above, the
     * id goes into the path in plain text.
     */
    public void listWithdraws(EventListener listener, String p)
    {
        Event req = Event.create(WITHDRAW_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", p);
        params.put("per_page", "10");
        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH + "/" +
                MelvitiaApp.getInstance().getUser().id + "/list_withdraw", params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiIncomeHisListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Posts the edited account to withdraws/<userId>/update_account with the user type in the
     * query. fund_id carries fundAccountModel.id, and the fields are only encoded, not encrypted
     * as in applyWithdraw.
     */
    public void updateFundAccount(EventListener listener, FundAccountModel fundAccountModel)
    {
        Event req = Event.create(ACCOUNT_UPDATE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("user_type",MelvitiaApp.getInstance().getUser().type);
        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH +
                "/" + MelvitiaApp.getInstance().getUser().id + "/update_account",mapParams);
        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        Map<String, String> params = new HashMap<>();
        params.put("user_name", fundAccountModel.user_name);
        params.put("card_number", fundAccountModel.card_number);
        params.put("mobile", fundAccountModel.mobile);
        params.put("fund_id", fundAccountModel.id);
        JsonPayload payload = new JsonPayload((AppUtil.mapToEncodedJson(params)));

        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * Pages the current user's income ten per page; when AppUtil.isNotEmpty rejects flag,
     * fee_source is left out of the query.
     */
    public void listIncome(EventListener listener, String p, String flag)
    {
        Event req = Event.create(INCOME_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        if(AppUtil.isNotEmpty(flag))
        {
            params.put("fee_source", flag);
        }
        params.put("user_type",MelvitiaApp.getInstance().getUser().type);
        params.put("page", p);
        params.put("per_page", "10");
        String url = RequestHelper.buildSignedUrl(WITHDRAWS_PATH + "/" +
                MelvitiaApp.getInstance().getUser().id + "/list_income", params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiIncomeListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Both userId and userType come from the caller, so this can list reviews of any user and does
     * not read the current user.
     */
    public void listReviews(EventListener listener, String p, String userId, String userType)
    {
        Event req = Event.create(REVIEW_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", p);
        params.put("user_type", userType);
        params.put("per_page", "10");
        String url = RequestHelper.buildSignedUrl("reviews/" + userId, params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiReviewListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Takes the page as an int, unlike the other list calls; "" + p turns 3 into "3".
     */
    public void listNotifys(EventListener listener, int p)
    {
        Event req = Event.create(NOTIFY_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + p);
        params.put("user_type",MelvitiaApp.getInstance().getUser().type);
        params.put("per_page", "10");
        String url = RequestHelper.buildSignedUrl(NOTIFYS_PATH +
                "/" + MelvitiaApp.getInstance().getUser().id + "/list", params);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiNotifyListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Deletes one notification with DELETE and the same _method body string as the user deletions;
     * the current user's id and type go in the signed query, and the reply is parsed as
     * ApiNotifyListModel.
     */
    public void deleteNotify(EventListener listener, String notifyId)
    {
        Event req = Event.create(NOTIFY_DELETE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("user_id",MelvitiaApp.getInstance().getUser().id);
        params.put("user_type",MelvitiaApp.getInstance().getUser().type);
        String url = RequestHelper.buildSignedUrl(NOTIFYS_PATH + "/" +
                notifyId, params);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.DELETE, url,
                GsonPayload.create(ApiNotifyListModel.class),
                slistener, elistener);

        volleyRequest.setBodyString("_method=\"DELETE\"");

        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Asks app/qiniu_token/upload for an upload token and parses the reply as ApiQiniuTokenModel.
     */
    public void getQiniuToken(EventListener listener, String fileName)
    {
        Event req = Event.create(QINIU_TOKEN, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        // The filename is sent only when one is given; null asks for a token without one.
        if(fileName != null)
        {
            params.put("filename",fileName);
        }
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET,
                RequestHelper.buildSignedUrl(QINIU_UPLOAD_PATH, params),
                GsonPayload.create(ApiQiniuTokenModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Fetches all of a barber's samples in one response by asking for page 1 with 9999 per page.
     * It differs from listSampleAlbum only in the trailing slash of the path and the reply model,
     * and both raise SAMPLE_LIST.
     */
    public void listSamples(EventListener listener, String barberId)
    {
        Event req = Event.create(SAMPLE_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("per_page", "9999");
        String url = RequestHelper.buildSignedUrl(SAMPLES_PATH + "/" + barberId + "/", params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiSampleListModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    //获取指定的样品集内容
    public void listSampleAlbum(EventListener listener, String barberId)
    {
        Event req = Event.create(SAMPLE_LIST, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("per_page", "9999");
        String url = RequestHelper.buildSignedUrl(SAMPLES_PATH + "/" + barberId, params);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.GET, url,
                GsonPayload.create(ApiAbumSampleListModle.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Adds a product to the current barber with a POST to barbers/<id>/add_product; only productId
     * is encrypted, with the one-argument encrypt as in saveProduct, and it is sent as "data".
     */
    public void addBarberProduct(EventListener listener, String productId)
    {
        Event req = Event.create(ADD_BARBER_PRODUCT, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(BARBERS_PATH + "/" +
                MelvitiaApp.getInstance().getUser().id + "/add_product", null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        JSONObject params = new JSONObject();
        try
        {
            params.put("data", RequestHelper.encrypt(productId));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        JsonPayload payload = new JsonPayload(params);
        StorageManager.getInstance(volleyRequest).put(payload);
    }

    /**
     * The sample fields are turned into query-encoded bytes by mapToQueryBytes and set straight on
     * the request as its body, so no JSON payload is built.
     */
    public void addSample(EventListener listener, Map<String, String> sampleData)
    {
        Event req = Event.create(ADD_SAMPLE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SAMPLES_PATH + "/" +
                MelvitiaApp.getInstance().getUser().id + "/add_sample", null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        volleyRequest.setBody(AppUtil.mapToQueryBytes(sampleData));
        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Edits a sample through barbers/<userId>/edit/<sampleId>, while editSample goes through the
     * samples path; both send sampleData as query bytes.
     */
    public void editBarberSample(EventListener listener, Map<String, String> sampleData, String sampleId)
    {
        Event req = Event.create(EDIT_SAMPLE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(BARBERS_PATH + "/" + MelvitiaApp.getInstance()
                .getUser().id + "/edit/" + sampleId, null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        volleyRequest.setBody(AppUtil.mapToQueryBytes(sampleData));
        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Uses the EDIT_SAMPLE code, the same as editBarberSample. The URL comes from
     * buildSignedImageUrl, which also takes imgType.
     */
    public void editSample(EventListener listener, Map<String, String> sampleData, String sampleId, String imgType)
    {
        Event req = Event.create(EDIT_SAMPLE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedImageUrl(SAMPLES_PATH + "/" + MelvitiaApp
                .getInstance().getUser().id + "/edit/" + sampleId, null, imgType);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);

        volleyRequest.setBody(AppUtil.mapToQueryBytes(sampleData));
        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Deletes one sample with a POST that has no body, sent to samples/<userId>/del/<sampleId>.
     */
    public void deleteSample(EventListener listener, String sampleId)
    {
        Event req = Event.create(DELETE_SAMPLE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SAMPLES_PATH + "/" + MelvitiaApp.getInstance()
                .getUser().id + "/del/" + sampleId, null);

        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener)
        ).registerRequest();
    }

    /**
     * Uses the same URL as deleteSample but adds params as a query-encoded body and raises
     * DELETE_SAMPLE_BATCH, so the listener can tell the two deletes apart by code.
     */
    public void deleteSampleWithParams(EventListener listener, String sampleId, Map<String, String> params)
    {
        Event req = Event.create(DELETE_SAMPLE_BATCH, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        String url = RequestHelper.buildSignedUrl(SAMPLES_PATH + "/" + MelvitiaApp.getInstance()
                .getUser().id + "/del/" + sampleId, null);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener);
        volleyRequest.setBody(AppUtil.mapToQueryBytes(params));
        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * The only body built with mapToJson, so params are neither encoded by mapToEncodedJson nor
     * encrypted; no user is read, so this can run before login.
     */
    public void joinApply(EventListener listener, Map<String, String> params)
    {
        Event req = Event.create(JOIN_APPLY, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        JsonPayload payload = new JsonPayload(AppUtil.mapToJson(params));

        String url = RequestHelper.buildSignedUrl("app/join_apply", null);
        StorageManager.getInstance(RequestHelper.newRequest(
                Request.Method.POST, url,
                GsonPayload.create(ApiResponseModel.class),
                slistener, elistener)
        ).put(payload);
    }

    /**
     * Posts to app/upgrade with no body, sending versionCode and the device in the same three
     * headers as initApp, and parses the reply as ApiVersionModel.
     */
    public void checkUpgrade(EventListener listener, String versionCode)
    {
        Event req = Event.create(UPGRADE, this);
        LoginErrorListener elistener = LoginErrorListener.create(req, listener);
        LoginSuccessListener slistener = LoginSuccessListener.create(req, listener);

        VolleyRequest volleyRequest = RequestHelper.newRequest(
                Request.Method.POST,
                RequestHelper.withBaseUrl("app/upgrade"),
                GsonPayload.create(ApiVersionModel.class),
                slistener, elistener);

        try
        {
            // Same trimming as in initApp: the release is cut to its first three characters, so
            // "4.4.2" is sent as "Android4.4".
            String device = Build.VERSION.RELEASE;
            if (device.length() > 3)
            {
                device = device.substring(0, 3);
            }
            volleyRequest.getHeaders().put("Device-Type", "Android" + device);
            volleyRequest.getHeaders().put("App-Type", "app-supplier");
            volleyRequest.getHeaders().put("Version-Code", versionCode);
        }
        catch (AuthFailureError e)
        {
            e.printStackTrace();
        }

        StorageManager.getInstance(volleyRequest).registerRequest();
    }

    /**
     * Maps a userAction code to its signed URL. Each case appends once to an empty buffer, so a
     * code with no case returns an empty string. SUPPLIER_EDIT is the only case that uses the
     * passed user's id; the delete cases use the current user instead.
     */
    private String buildUserUrl(int userAction, UserModel user)
    {
        StringBuffer path = new StringBuffer();
        Map<String, String> qs = new HashMap<String, String>();
        switch (userAction)
        {
            case SUPPLIER_LOGIN:
                path.append(RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/login", null));
                break;
            case BARBER_LOGIN:
                path.append(RequestHelper.buildSignedUrl(BARBERS_PATH + "/login",null));
                break;
            // The SMS verification code goes in the query rather than the body, and the path is
            // plain suppliers with no action suffix.
            case MOBILE_LOGIN:
                qs.put("sms_code", user.verifyCode);
                path.append(RequestHelper.buildSignedUrl(SUPPLIERS_PATH, qs));
                break;
            case ACCOUNT_DELETE:
                path.append(RequestHelper.buildSignedUrl(BARBERS_PATH +
                        "/" + MelvitiaApp.getInstance().getUser().id, null));
                break;
            case SUPPLIER_DELETE:
                path.append(RequestHelper.buildSignedUrl(SUPPLIERS_PATH +
                        "/" + MelvitiaApp.getInstance().getUser().id, null));
                break;
            case PASSWORD_RESET:
                path.append(RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/passwd", null));
                break;
            case BARBER_PASSWORD_RESET:
                path.append(RequestHelper.buildSignedUrl(BARBERS_PATH + "/passwd", null));
                break;
            case SUPPLIER_EDIT:
                path.append(RequestHelper.buildSignedUrl(SUPPLIERS_PATH + "/" + user.id, null));
                break;
        }
        return path.toString();
    }
}
