/*
 * Builds a home screen whose header and stat tiles depend on MelvitiaApp.isBarber(): the barber
 * branch shows a profile header with fan count, store image and head image, and the other branch
 * shows a gallery slider and a salon score. Four stat tiles, plus a scan area outside the barber
 * branch, are registered as touch targets carrying mode codes, and setMode turns each code into a
 * FragmentPage registered on the activity. Profile data arrives asynchronously: api.getProfile
 * sends the request and onEvent stores the returned counts on the shared app user before
 * refreshStats writes them into the tiles. When the app holds a version object, a confirm dialog
 * is shown and a static Handler is created. DownloadThread fetches a file with resume support,
 * records its progress in a config file, and posts MSG_TOTAL, MSG_SPEED, MSG_DOWNLOAD_DONE or
 * MSG_FAILED to that handler.
 */
package com.melvitia.ibeautystore.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvitia.ibeautystore.model.VersionModel;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.saloners.SalonerAlbumFragment;
import com.melvitia.ibeautystore.system.LeftFragment;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.utils.slider.SliderAdapter;
import com.melvitia.ibeautystore.utils.slider.SliderLayout;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.ibeautystore.utils.slider.Tricks.ViewPagerEx;
import com.melvitia.ibeautystore.view.UpgradeDialogManager;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.util.PriceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

/**
 * Acts as its own click listener for the headers and scan icon, as the event listener for profile
 * responses, as the slide click listener, and as the page change listener of the slider.
 */
public class HomeFragment extends MelvitiaFragment implements View.OnClickListener,
        EventListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    public static final String PAGE_TITLE = "首页";
    /**
     * Assigned in initView, which runs from onCreateView and therefore before onResume calls
     * getProfile on it.
     */
    private SupplierApi api;
    private SliderLayout sliderLayout;
    private SliderAdapter sliderAdapter;
    /**
     * Assigned only in the barber branch of initView; refreshStats touches them only under the
     * same isBarber() check.
     */
    private TextView scoreIntView, scoreDecimalView;
    private ImageView headImage;
    /**
     * Assigned for both roles in initView and filled from the shared user's count by refreshStats.
     */
    private TextView incomeNumView, evaluateNumView, orderNumView, customerNumView;

    public static final int INVALID_CODE = -999;

    /**
     * Fragments keep a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The task registered under TASK_ID_BASIC is cast to SupplierApi.
        api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        RelativeLayout salon_header = (RelativeLayout) view.findViewById(R.id.salon_home_top);
        salon_header.setOnClickListener(this);
        RelativeLayout saloner_header = (RelativeLayout) view.findViewById(R.id.saloner_home_top);
        saloner_header.setOnClickListener(this);
        headImage = (ImageView) view.findViewById(R.id.saloner_head_img);
        if (MelvitiaApp.getInstance().isBarber()) {
            saloner_header.setVisibility(View.VISIBLE);
            scoreIntView = (TextView) view.findViewById(R.id.saloner_score_1);
            scoreDecimalView = (TextView) view.findViewById(R.id.saloner_score_2);
            headImage = (ImageView) view.findViewById(R.id.saloner_head_img);
            TextView tv_saloner_fans_num = (TextView) view.findViewById(R.id.tv_saloner_fans_num);
            tv_saloner_fans_num.setText("粉丝" + MelvitiaApp.getInstance().getUser().barber_followers + "名");
            ImageView image = (ImageView) view.findViewById(R.id.salon_image);//门店图片
            ImageView tv_right_image = (ImageView) view.findViewById(R.id.iv_fans_bt);//粉丝图片
            tv_saloner_fans_num.setOnClickListener(new FansOpenListener(HomeFragment.this));
            // Every link of the chain (supplier, its gallerys, a non-empty list) is checked before
            // get(0); if any check fails, the store image falls back to R.drawable.dian.
            if (MelvitiaApp.getInstance().getUser().supplier != null && MelvitiaApp.getInstance().getUser().supplier.gallerys != null && MelvitiaApp.getInstance().getUser().supplier.gallerys.size() > 0) {
                ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp.getInstance().getUser().supplier.gallerys.get(0)), image, R.drawable.dian);
            } else {
                image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dian));//设置相片
            }
            // The condition reads the image URL stored in UserPrefs, but the image that is loaded
            // comes from the user's head_img, with R.drawable.user_head passed to the loader.
            if (AppUtil.isNotEmpty(UserPrefs.getUserImageUrl(getActivity()))) {//显示用户头像
                ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp.getInstance().getUser().head_img), headImage, R.drawable.user_head);
            } else {
                headImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.user_head));//设置默认头像
            }
        } else {
            salon_header.setVisibility(View.VISIBLE);
            sliderAdapter = new SliderAdapter(activity);
            sliderLayout = (SliderLayout) view.findViewById(R.id.salon_slider);
            List<String> imgs = MelvitiaApp.getInstance().getUser().gallerys;
            TextView imgCountTv = (TextView) view.findViewById(R.id.slider_image_position);
            // The adapter, indicator, duration and page listener are set up only when there is at
            // least one image; otherwise the slider is left with no adapter and the count label
            // keeps its layout text.
            if (imgs != null && imgs.size() > 0) {
                // For example, three gallery URLs show "3张".
                imgCountTv.setText(imgs.size() + "张");
                for (int i = 0; i < imgs.size(); i++) {
                    TextSliderView sliderView = new TextSliderView(activity);
                    sliderView
                            .image(RequestHelper.withThumbnailUrl(imgs.get(i)))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);
                    sliderView.errorDisappear(true);
                    sliderView.setExtras(new Bundle());
                    sliderAdapter.addSlider(sliderView);
                }
                sliderLayout.setSliderAdapter(sliderAdapter);
                sliderLayout
                        .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setDuration(4000L);
                sliderLayout.addOnPageChangeListener(HomeFragment.this);
            }
            // Builds the salon score from avg_score divided by "10" and makes sure the result has
            // a decimal part: a quotient of "9" becomes "9.0", and one of "8.5" is kept as is.
            StringBuffer sbScore = new StringBuffer(PriceUtil.divide(MelvitiaApp.getInstance().getUser().avg_score, "10"));
            String scores[];
            if (!sbScore.toString().contains("."))
                sbScore.append(".0");
            // Three characters cover a one-digit score ("8.5" splits into "8" and "5"), but the
            // full score "10.0" needs four so that it splits into "10" and "0".
            if (MelvitiaApp.getInstance().getUser().avg_score.equals("100"))
                scores = sbScore.toString().substring(0, 4).split("\\.");
            else
                scores = sbScore.toString().substring(0, 3).split("\\.");
            TextView score1 = (TextView) view.findViewById(R.id.salon_score_1);
            TextView score2 = (TextView) view.findViewById(R.id.salon_score_2);
            // The integer part and the decimal part go into two views, and the second gets its
            // leading dot back.
            score1.setText(scores[0]);
            score2.setText("." + scores[1]);
        }
        LinearLayout salon_income = (LinearLayout) view.findViewById(R.id.salon_income);
        incomeNumView = (TextView) view.findViewById(R.id.salon_income_num);
        TouchTarget salon_income_target = new TouchTarget();
        salon_income_target.upBackground = R.color.theme_white;
        salon_income_target.downBackground = R.color.c12;
        salon_income_target.view = salon_income;
        // Each tile's mode is one of the codes that setMode branches on: code 4 for income, 5 for
        // reviews, 6 for orders and 7 for customers.
        salon_income_target.mode = SerialNumberCodes.serialCommandCode4;
        registerTarget(salon_income_target);

        LinearLayout salon_evaluate = (LinearLayout) view
                .findViewById(R.id.salon_evaluate);
        evaluateNumView = (TextView) view.findViewById(R.id.salon_evaluate_num);
        TouchTarget salon_evaluate_target = new TouchTarget();
        salon_evaluate_target.upBackground = R.color.theme_white;
        salon_evaluate_target.downBackground = R.color.c12;
        salon_evaluate_target.view = salon_evaluate;
        salon_evaluate_target.mode = SerialNumberCodes.serialCommandCode5;
        registerTarget(salon_evaluate_target);

        LinearLayout salon_order = (LinearLayout) view.findViewById(R.id.salon_order);
        orderNumView = (TextView) view.findViewById(R.id.salon_order_num);
        TouchTarget salon_order_target = new TouchTarget();
        salon_order_target.upBackground = R.color.theme_white;
        salon_order_target.downBackground = R.color.c12;
        salon_order_target.view = salon_order;
        salon_order_target.mode = SerialNumberCodes.serialCommandCode6;
        registerTarget(salon_order_target);

        LinearLayout salon_cunstomer = (LinearLayout) view.findViewById(R.id.salon_customer);
        customerNumView = (TextView) view.findViewById(R.id.salon_customer_num);
        TouchTarget salon_cunstomer_target = new TouchTarget();
        salon_cunstomer_target.upBackground = R.color.theme_white;
        salon_cunstomer_target.downBackground = R.color.c12;
        salon_cunstomer_target.view = salon_cunstomer;
        salon_cunstomer_target.mode = SerialNumberCodes.serialCommandCode7;
        registerTarget(salon_cunstomer_target);

        RelativeLayout scan_qrcode_L = (RelativeLayout) view.findViewById(R.id.scan_qrcode_L);
        // The barber branch hides the scan area. Otherwise the icon itself opens CaptureActivity
        // through onClick, while the surrounding layout is a touch target with code 9, which
        // setMode turns into the consumption-code entry page.
        if (MelvitiaApp.getInstance().isBarber())
            scan_qrcode_L.setVisibility(View.GONE);
        else {
            ImageView scan_qrcode = (ImageView) view.findViewById(R.id.scan_qrcode);
            scan_qrcode.setOnClickListener(this);
            TouchTarget scan_code_target = new TouchTarget();
            scan_code_target.view = scan_qrcode_L;
            scan_code_target.mode = SerialNumberCodes.serialCommandCode9;
            registerTarget(scan_code_target);
        }
        // The response arrives in onEvent as SupplierApi.PROFILE, and the stat tiles are filled
        // only then.
        api.getProfile(HomeFragment.this);
        // createHandler runs and version is assigned before the dialog appears, because
        // DownloadThread posts to downloadHandler and writes version.version_id into its config
        // file.
        if (MelvitiaApp.getInstance().getVersion() != null) {
            createHandler();
            version = MelvitiaApp.getInstance().getVersion();
            DialogUtil.showConfirmDialog(activity, version.upgrade_point, null, true, new ApkUpdateConfirmListener(HomeFragment.this));
        }
    }

    @Override
    public void setMode(int i) {
        // The parent handling runs first; codes that match no branch below get no further handling
        // here.
        super.setMode(i);
        if (i == SerialNumberCodes.serialCommandCode4) {
            // The income page depends on role: the barber branch passes type "1", role "barber"
            // and the current fund into IncomeDetailPagerFragment, while the other branch
            // registers a page that has only a view code.
            if (MelvitiaApp.getInstance().isBarber()) {
                IncomeDetailPagerFragment saloner_account_fragment = new IncomeDetailPagerFragment();
                saloner_account_fragment.setType("1");
                saloner_account_fragment.setRole("barber");
                // Reads count from the shared user, which onEvent replaces on every successful
                // profile response.
                saloner_account_fragment.setAmount(MelvitiaApp.getInstance().getUser().count.fund);
                FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode11, saloner_account_fragment);
                page.setTitle("账单明细");
                activity.registerTarget(page);
            } else {
                FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode8);
                page.setTitle("收入情况");
                activity.registerTarget(page);
            }
        } else if (i == SerialNumberCodes.serialCommandCode5) {
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode14);
            page.setTitle("评论列表");
            Bundle extra = new Bundle();
            // The review page gets the user id, type and review count as arguments.
            extra.putString("sid", MelvitiaApp.getInstance().getUser().id);
            extra.putString("type", MelvitiaApp.getInstance().getUser().type);
            extra.putString("num", MelvitiaApp.getInstance().getUser().count.review);
            page.setArguments(extra);
            activity.registerTarget(page);
        } else if (i == SerialNumberCodes.serialCommandCode6) {
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode15);
            page.setTitle("门店订单");
            activity.registerTarget(page);
        } else if (i == SerialNumberCodes.serialCommandCode7) {
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode17);
            page.setTitle("客户");
            activity.registerTarget(page);
        } else if (i == SerialNumberCodes.serialCommandCode9) {
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode22, new EnterCodeFragment());
            page.setTitle("输入消费码");
            activity.registerTarget(page);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Each slide opens the same album page, whichever slide was tapped.
        FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode18, new SalonAlbumFragment());
        page.setTitle("门店相册");
        activity.registerTarget(page);
    }

    /**
     * The three page-change callbacks are empty; the slider registers this fragment only to meet
     * the interface.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The barber branch reloads the head image and refreshes the side menu; the other branch
        // asks for the profile again, so its stats are refreshed on every resume.
        if (MelvitiaApp.getInstance().isBarber()) {
            if (AppUtil.isNotEmpty(UserPrefs.getUserImageUrl(getActivity()))) {//显示用户头像
                ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp.getInstance().getUser().head_img), headImage, R.drawable.user_head);
                // getFragment may return null when that view code has no fragment, so the refresh
                // is guarded.
                LeftFragment lef = (LeftFragment) activity.getFragment(SerialNumberCodes.serialViewCode1);
                if (lef != null) {
                    lef.refreshUserInfo();
                }
            } else {
                headImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.user_head));//设置默认头像
            }
        } else {
            api.getProfile(HomeFragment.this);
        }
    }


    @Override
    public void onEvent(Event evt) {
        // The progress indicator is dismissed for every event, including null events and events
        // with no extra.
        dismissProgress();
        if (null != evt && null != evt.extra) {

            if (evt.what == SupplierApi.PROFILE) {
                ApiUserModel apim = (ApiUserModel) evt.extra;
                // The code is handed to handleTokenExpired before the success check, so error
                // responses also reach it.
                handleTokenExpired(apim.code);
                if (apim.code.equals("200")) {
                    MainActivity am = (MainActivity) getActivity();

                    // getActivity() can be null if the response arrives after the fragment is
                    // detached; only the note tip depends on this check.
                    if (am != null) {
                        // "0" hides the new-notification tip, "1" shows it, and any other value
                        // leaves it unchanged.
                        if (apim.data.new_notify.equals("0")) {
                            am.hideNewNoteTip();
                        } else if (apim.data.new_notify.equals("1")) {
                            am.showNewNoteTip();
                        }
                    }
                    // The role decides which counts object is stored, so setMode and refreshStats
                    // read barber_count for barbers and count otherwise.
                    if (MelvitiaApp.getInstance().isBarber())
                        MelvitiaApp.getInstance().getUser().count = apim.data.barber_count;
                    else
                        MelvitiaApp.getInstance().getUser().count = apim.data.count;
                    refreshStats();
                    // hasWithdraw is updated only outside the barber branch.
                    if (!MelvitiaApp.getInstance().isBarber())
                        MelvitiaApp.getInstance().getUser().hasWithdraw = apim.data.hasWithdraw;
                } else {
                    // Any code other than "200" shows the server's msg as a toast.
                    showToast(apim.msg);
                }
            }
        }
    }

    private void refreshStats() {
        // The barber score is rebuilt here from barber_avg_score, with the same rounding as in
        // initView; the salon score is set only once, in initView.
        if (MelvitiaApp.getInstance().isBarber()) {
            StringBuffer sbScore = new StringBuffer(PriceUtil.divide(MelvitiaApp.getInstance().getUser().barber_avg_score, "10"));
            if (!sbScore.toString().contains("."))
                sbScore.append(".0");
            String scores[];
            // a full score of 100 yields "10.0", which needs one more character
            if ("100".equals(MelvitiaApp.getInstance().getUser().barber_avg_score))
                scores = sbScore.toString().substring(0, 4).split("\\.");
            else
                scores = sbScore.toString().substring(0, 3).split("\\.");
            scoreIntView.setText(scores[0]);
            scoreDecimalView.setText("." + scores[1]);
        }
        // Each tile gets a unit: money is formatted by AppUtil.formatMoney after "¥", and the
        // counts are followed by "条", "单" and "名".
        incomeNumView.setText("¥" + AppUtil.formatMoney(MelvitiaApp.getInstance().getUser().count.fund));
        evaluateNumView.setText(MelvitiaApp.getInstance().getUser().count.review + "条");
        orderNumView.setText(MelvitiaApp.getInstance().getUser().count.order + "单");
        customerNumView.setText(MelvitiaApp.getInstance().getUser().count.consumer + "名");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_qrcode:
                // The activity, not the fragment, starts CaptureActivity, so the result with
                // request code 1 goes to the activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
                break;
            // Only the barber header has a case here; salon_home_top also registers this listener,
            // but clicks on it fall through with no action.
            case R.id.saloner_home_top:
                FragmentPage page_1 = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode19, new SalonerAlbumFragment());
                page_1.setTitle("作品集");
                activity.registerTarget(page_1);
                break;
        }
    }

    //app更新
    UpgradeDialogManager upgradeManager;
    /**
     * Set in initView; DownloadThread writes its version_id as the third line of the config file.
     */
    VersionModel version;

    int downloadTotal;
    /**
     * MSG_TOTAL carries the total length in arg1; MSG_SPEED carries the bytes written so far in
     * arg1 and a speed string in obj; MSG_DOWNLOAD_DONE carries the URL in obj; MSG_FAILED carries
     * nothing.
     */
    static final int MSG_DOWNLOAD_DONE = 15;
    static final int MSG_SPEED = 17;
    static final int MSG_TOTAL = 18;
    static final int MSG_FAILED = 19;

    private void createHandler() {
        // Handler(Callback) binds to the looper of the calling thread, and initView calls this on
        // the main thread, so the callback handles download messages there.
        downloadHandler = new Handler(new UpgradeProgressHandler(HomeFragment.this));
    }

    /**
     * Being static, it is shared by all instances, and the most recent createHandler call replaces
     * it; DownloadThread posts to whichever handler is current.
     */
    private static Handler downloadHandler;
    /**
     * Static and written by the download thread, either from the config file or from the
     * response's content length.
     */
    private static int totalLength;

    /**
     * 显示更新的对话框
     */
    void showUpgradeDialog(String apkName) {
        upgradeManager = new UpgradeDialogManager(activity);
        upgradeManager.createDialog(apkName).show();
    }

    /**
     * 创建缓存file
     */

    File createCacheFile(String urlStr) {
        // The name is the last path segment of the URL plus ".cache", placed in the external cache
        // directory; for example, ".../x.apk" becomes "x.apk.cache". createNewFile leaves an
        // existing file in place, and an IOException is only printed, so a File is returned either
        // way.
        String[] fileNameList = urlStr.split("/");
        String fileName = fileNameList[fileNameList.length - 1];
        fileName += ".cache";
        File file = new File(activity.getExternalCacheDir()
                .getAbsolutePath() + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取最终文件
     *
     * @param urlStr final file
     */
    File getFinalFile(String urlStr) {
        // Same name as the cache file but without ".cache"; a completed download is renamed to
        // this path.
        String[] fileNameList = urlStr.split("/");
        String fileName = fileNameList[fileNameList.length - 1];
        return new File(activity.getExternalCacheDir()
                .getAbsolutePath() + File.separator + fileName);
    }

    /**
     * 下载文件的线程
     */
    class DownloadThread extends Thread {
        private String url;
        public DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The config file holds three lines: bytes written so far, total length, and version
            // id. A missing or empty first line starts the download at offset 0.
            try {
                URL netUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) netUrl
                        .openConnection();
                // Only a connect timeout of 3000 ms is set; reads have no timeout here.
                urlConnection.setConnectTimeout(3000);//设置3秒的响应时间
                //创建缓存文件
                File temp = createCacheFile(url);
                //创建记录文件
                File config = AppUtil.getOrCreateConfigFile(temp
                        .getAbsolutePath());
                //读取记录文件
                BufferedReader configReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(config)));
                String lineStr = configReader.readLine();
                int tmpStart = TextUtils.isEmpty(lineStr) ? 0 : Integer
                        .valueOf(lineStr);
                // The Range header must be set before the connection is made, and getContentLength
                // below is what makes it.
                urlConnection.setRequestProperty("Range", "bytes="
                        + tmpStart + "-");
                // When resuming, the total comes from the config file because a ranged response
                // reports only the remaining bytes as its content length.
                if (tmpStart != 0) {
                    String totalLenStr = configReader.readLine();
                    totalLength = Integer.valueOf(totalLenStr);
                } else {
                    totalLength = urlConnection.getContentLength();
                }
                configReader.close();
                // A length of -1 means the server gave no length; in that case nothing is written
                // and no message is sent.
                if (totalLength != -1) {
                    //发送消息记录总长度
                    Message msg = new Message();
                    msg.what = MSG_TOTAL;
                    msg.arg1 = totalLength;
                    downloadHandler.sendMessage(msg);
                    boolean existed = false;
                    if (temp.exists()) {
                        existed = true;
                    }
                    //创建读写文件
                    RandomAccessFile raf = new RandomAccessFile(temp, "rwd");
                    if (!existed) {
                        raf.setLength(totalLength);//缓存文件设置为同样大小
                    }
                    // Writing starts at the resume offset, so the new bytes continue the partial
                    // file.
                    raf.seek(tmpStart);
                    long startTime = System.currentTimeMillis();
                    long startOffset = tmpStart;
                    long curentTime;
                    long curentOffset;
                    InputStream fin = urlConnection.getInputStream();

                    byte buffer[] = new byte[4096];
                    int length = 0;
                    NumberFormat formater = NumberFormat.getInstance();
                    while ((length = fin.read(buffer)) != -1) {
                        raf.write(buffer, 0, length);
                        //记录当前缓存长度
                        FileWriter fw = new FileWriter(config);
                        tmpStart += length;
                        fw.append(String.valueOf(tmpStart) + "\n"
                                + String.valueOf(totalLength) + "\n"
                                + version.version_id);
                        fw.flush();
                        fw.close();
                        curentTime = System.currentTimeMillis();
                        curentOffset = tmpStart;
                        // Speed is reported at most once per window of more than one second; for
                        // example, 512000 bytes over 2000 ms gives 500 KB / 2 s, which is reported
                        // as "250KB/S", keeping only the part before the dot.
                        if (curentTime - startTime > 1000) {
                            String speedNum = formater
                                    .format((curentOffset - startOffset)
                                            / 1024.0F
                                            / ((curentTime - startTime) / 1000.0F))
                                    .split("\\.")[0];
                            String speed = speedNum + "KB/S";
                            //发送消息记录更新进度
                            Message msgDown = new Message();
                            msgDown.what = MSG_SPEED;
                            msgDown.arg1 = tmpStart;
                            msgDown.obj = speed;
                            downloadHandler.sendMessage(msgDown);
                            // The window restarts at the current point, so each report covers only
                            // the bytes read since the last one.
                            startOffset = curentOffset;
                            startTime = curentTime;
                        }
                    }
                    fin.close();
                    // When the file length matches the total, the config file is deleted, the
                    // cache file is renamed to its final name, and the URL is posted with
                    // MSG_DOWNLOAD_DONE.
                    if (raf.length() == totalLength) {
                        //缓存文件等于实际文件时，删除配置文件，缓存更名
                        config.delete();
                        temp.renameTo(getFinalFile(url));
                        //发送下载完成消息
                        Message msgDone = new Message();
                        msgDone.what = MSG_DOWNLOAD_DONE;
                        msgDone.obj = url;
                        downloadHandler.sendMessage(msgDone);
                    }
                    // A file longer than the total is discarded together with its config, and
                    // MSG_FAILED is posted.
                    if (raf.length() > totalLength) {//当缓存文件大于实际文件时，删除缓存文件
                        config.delete();
                        temp.delete();
                        downloadHandler.sendEmptyMessage(MSG_FAILED);
                    }
                    raf.close();
                }
            } catch (Exception e) {
                // Any exception, whether from the network, the file or number parsing, posts
                // MSG_FAILED.
                downloadHandler.sendEmptyMessage(MSG_FAILED);
            }
        }
    }


}
