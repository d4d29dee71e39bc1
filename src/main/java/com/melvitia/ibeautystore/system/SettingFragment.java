package com.melvitia.ibeautystore.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvitia.ibeautystore.model.api.ApiVersionModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.UpgradeDialogManager;
import com.melvitia.ibeautystore.view.WebFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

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
import java.util.HashMap;

/**
 * 设置
 */
public class SettingFragment extends MelvitiaFragment implements EventListener {
    UpgradeDialogManager upgradeDialog;
    public static final String TITLE = "设置";
    /**
     * Written by DownloadThread and read back as the total size. It is static, so it is shared by
     * every instance.
     */
    private static int fileSize;
    int totalSize;
    VersionModel version;

    /**
     * Download message codes, handled by DownloadHandlerCallback.
     */
    static final int MSG_DOWNLOAD_DONE = 15;
    static final int MSG_PROGRESS = 17;
    static final int MSG_TOTAL_SIZE = 18;
    static final int MSG_ERROR = 19;

    /**
     * Replaced on every onCreateView, so download messages reach the callback of the newest
     * fragment.
     */
    private static Handler downloadHandler;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        initView(view);
        // The Handler is created here on the UI thread, so download messages are handled on that
        // thread. It must exist before a DownloadThread starts.
        initDownloadHandler();
        return view;
    }

    private void initView(View view) {
        initTitle(view, TITLE, true);


        // Each row is a touch target whose mode is sent to setMode. The background switches
        // between white and c12 while pressed.
        RelativeLayout about = (RelativeLayout) view.findViewById(R.id.about);
        TouchTarget touchTarget = new TouchTarget();
        touchTarget.view = about;
        touchTarget.mode = SerialNumberCodes.serialCommandCode47;
        touchTarget.upBackground = R.color.theme_white;
        touchTarget.downBackground = R.color.c12;
        registerTarget(touchTarget);


        RelativeLayout call = (RelativeLayout) view.findViewById(R.id.call);//拨打客服电话
        TouchTarget touchTarget2 = new TouchTarget();
        touchTarget2.view = call;
        touchTarget2.mode = SerialNumberCodes.serialCommandCode48;
        touchTarget2.upBackground = R.color.theme_white;
        touchTarget2.downBackground = R.color.c12;
        registerTarget(touchTarget2);

        RelativeLayout upgrade_l = (RelativeLayout) view.findViewById(R.id.upgrade_l);//版本检测
        TouchTarget touchTarget4 = new TouchTarget();
        touchTarget4.view = upgrade_l;
        touchTarget4.mode = SerialNumberCodes.serialCommandCode50;
        touchTarget4.upBackground = R.color.theme_white;
        touchTarget4.downBackground = R.color.c12;
        registerTarget(touchTarget4);
        TextView version_name = (TextView) view.findViewById(R.id.version_name);//版本代码
        version_name.setText(AppUtil.getAppVersion(activity,2));

        RelativeLayout opinion = (RelativeLayout) view.findViewById(R.id.opinion);
        TouchTarget touchTarget3 = new TouchTarget();
        touchTarget3.view = opinion;
        touchTarget3.mode = SerialNumberCodes.serialCommandCode49;
        touchTarget3.upBackground = R.color.theme_white;
        touchTarget3.downBackground = R.color.c12;
        registerTarget(touchTarget3);


    }



    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Dialing is the only action allowed without a network.
        if(!AppUtil.isNetworkConnected(activity) && mode!=SerialNumberCodes.serialCommandCode48)
        {
            showToast("当前无网络");
            return;
        }
        if(mode == SerialNumberCodes.serialCommandCode47){
            FragmentPage fragmentPage = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode48, new WebFragment());
            fragmentPage.setTitle("关于我们");
            Bundle bundle = new Bundle();
            bundle.putString("data", "关于我们");
            String myUrl = RequestHelper.buildSignedUrl("app/about_us", null);
            bundle.putString("link",myUrl);
            fragmentPage.setArguments(bundle);
            activity.registerTarget(fragmentPage);

        }else if(mode == SerialNumberCodes.serialCommandCode48){
            // When no service phone is known, a toast is shown instead of the dialer.
            if(AppUtil.isNotEmpty(MelvitiaApp.getInstance().getCustomerServicePhone())){
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+MelvitiaApp.getInstance().getCustomerServicePhone()));
                // NEW_TASK lets the dialer start outside the current task stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                showToast("客服忙,请稍等~");
            }

        }else if(mode == SerialNumberCodes.serialCommandCode49){
            FragmentPage fragmentPage = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode48, new WebFragment());
            fragmentPage.setTitle("Html");
            Bundle bundle = new Bundle();
            bundle.putString("data", "意见反馈");
            HashMap<String,String> map = new HashMap<>();
            // user_type is always sent. mobile is added only for a logged-in user with a non-empty
            // number.
            map.put("user_type",MelvitiaApp.getInstance().getUser().type);
            if(MelvitiaApp.getInstance().isLoggedIn() && AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().mobile)){
                map.put("mobile",MelvitiaApp.getInstance().getUser().mobile);
            }
            String myUrl = RequestHelper.buildSignedUrl("app/add_feedback", map);
            bundle.putString("link",myUrl);
            fragmentPage.setArguments(bundle);
            activity.registerTarget(fragmentPage);

        }else if(mode== SerialNumberCodes.serialCommandCode50){//检查更新
            SupplierApi api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
            // The upgrade result arrives in onEvent with what == 42.
            api.checkUpgrade(this, AppUtil.getAppVersion(activity, 1) );
        }
    }


    @Override
    public void onEvent(Event event) {
        dismissProgress();
        if (event == null || event.extra == null) {
            return;
        }
        if (event.what == SupplierApi.UPGRADE) {
            //检查更新
            ApiVersionModel upgrade = (ApiVersionModel) event.extra;
            //判断更新
            if (upgrade.code.equals("200")) {
                // A "200" reply with null data is treated like a failure and shows the message.
                this.version= upgrade.data;
                if (this.version != null) {
                    DialogUtil.showConfirmDialog(activity,this.version.upgrade_point,null,true,new UpdateDialogListener(this));
                } else {
                    showToast(upgrade.msg);
                }
            } else {
                showToast(upgrade.msg);
            }
        }
    }

    private void initDownloadHandler(){
        downloadHandler = new Handler(new DownloadHandlerCallback(this));
    }

    void showUpgradeDialog(String url){
        upgradeDialog = new UpgradeDialogManager(activity);
        upgradeDialog.createDialog(url).show();
    }

    /**
     * Same name as the target plus ".cache". For example, ".../app.apk" becomes "app.apk.cache".
     * createNewFile leaves an existing file as it is, so a partial download is kept.
     */
    File getTempFile(String url) {
        String[] fileArr = url.split("/");
        String fileName = fileArr[fileArr.length - 1] + ".cache";
        File file = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName);

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * The finished temp file is renamed to this name in the external cache dir.
     */
    File getTargetFile(String url) {
        String[] fileArr = url.split("/");
        String fileName = fileArr[fileArr.length - 1];
        File file = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName);
        return file;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity reference that is already set is kept.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    /**
     * This is a resumable download. The progress file stores three lines: bytes written, total
     * size and version_id.
     */
    class DownloadThread extends Thread{
        private String url;
        private long now, lastTime;
        private long downloaded, lastDownloaded;

        public DownloadThread(String url){
            this.url = url;
        }

        @Override
        public void run() {
            int startPos = 0;
            RandomAccessFile tempFile = null;
            File saveFile;
            InputStream is = null;
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(this.url);
                conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(3000);
                saveFile = getTempFile(this.url);
                File blocksFile = AppUtil.getOrCreateConfigFile(saveFile.getAbsolutePath());
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(blocksFile)));
                String startPosStr = reader.readLine();
                // An empty first line means a fresh start at byte 0.
                if(!TextUtils.isEmpty(startPosStr)){
                    startPos = Integer.valueOf(startPosStr);
                }
                // The Range header must be set before getContentLength, which opens the
                // connection. After that, request properties can't be changed.
                conn.setRequestProperty("Range","bytes="+ startPos +"-");
                // When resuming, the total comes from the progress file. A ranged reply reports
                // only the remainder: for a 1000-byte file resumed at 400, content length is 600.
                if(startPos != 0){
                    fileSize = Integer.valueOf(reader.readLine());
                }else{
                    fileSize = conn.getContentLength();
                }
                reader.close();
                // A length of -1 means the size is unknown. Then nothing is written and no message
                // is sent.
                if(fileSize != -1){
                    Message msg = new Message();
                    msg.what = MSG_TOTAL_SIZE;
                    msg.arg1 = fileSize;
                    downloadHandler.sendMessage(msg);
                    boolean fileExist = saveFile.exists();
                    // "rwd" writes content to storage synchronously, so the bytes are on disk
                    // before the progress file records them.
                    tempFile = new RandomAccessFile(saveFile,"rwd");

                    if(!fileExist){
                        tempFile.setLength(fileSize);
                    }

                    // Writing resumes at the offset that was already saved.
                    tempFile.seek(startPos);
                    lastTime = System.currentTimeMillis();
                    lastDownloaded = startPos;
                    is = conn.getInputStream();

                    byte[] buf = new byte[1024 * 4];
                    int len = -1;
                    NumberFormat nf = NumberFormat.getInstance();

                    while((len = is.read(buf)) != -1){
                        tempFile.write(buf, 0, len);
                        // The progress file is rewritten after every 4 KB chunk, so an interrupted
                        // run can resume from the last chunk.
                        FileWriter fileWriter = new FileWriter(blocksFile);

                        startPos += len;
                        fileWriter.append(String.valueOf(startPos)+"\n"
                            +String.valueOf(fileSize) + "\n"
                            +String.valueOf(version.version_id));
                        fileWriter.flush();
                        fileWriter.close();
                        now = System.currentTimeMillis();
                        downloaded = startPos;

                        // Speed is reported at most about once a second. For example, 512000 bytes
                        // in 2000 ms is (500 KB)/(2 s), giving "250KB/S". The fraction is cut off
                        // at the ".".
                        if(now - lastTime > 1000){
                            String str = nf.format(((downloaded - lastDownloaded)/1024.0f)
                                    / ((now - lastTime) / 1000.0f));
                            str = str.split("\\.")[0] + "KB/S";
                            Message msgProgress = new Message();
                            msgProgress.what = MSG_PROGRESS;
                            msgProgress.arg1 = startPos;
                            msgProgress.obj = str;
                            downloadHandler.sendMessage(msgProgress);

                            lastDownloaded = downloaded;
                            lastTime = now;
                        }

                    }

                    // Equal length means the download is complete. The progress file is removed
                    // and the temp file is renamed before the done message is sent.
                    if(tempFile.length() == fileSize){
                        blocksFile.delete();
                        saveFile.renameTo(getTargetFile(this.url));

                        Message msgEnd = new Message();
                        msgEnd.what = MSG_DOWNLOAD_DONE;
                        msgEnd.obj = this.url;
                        downloadHandler.sendMessage(msgEnd);
                    }

                    // A file longer than the total is discarded together with its progress file.
                    if(tempFile.length() > fileSize){
                        blocksFile.delete();
                        saveFile.delete();

                        downloadHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    tempFile.close();
                }


            } catch (Exception e) {

                // Any exception, including a timeout or a bad progress file, ends in MSG_ERROR.
                downloadHandler.sendEmptyMessage(MSG_ERROR);
            } finally {
                // The progress file, the package file and the connection are released however the run ends.
                try {
                    if (reader != null) reader.close();
                    if (tempFile != null) tempFile.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    }
}
