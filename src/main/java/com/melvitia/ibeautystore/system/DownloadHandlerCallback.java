package com.melvitia.ibeautystore.system;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melvitia.ibeautystore.utils.AppUtil;

import java.io.File;
import java.util.Arrays;

/**
 * Handles the SettingFragment download messages on the UI thread, by its MSG_ constants.
 */
class DownloadHandlerCallback implements Handler.Callback {
    final SettingFragment fragment;

    DownloadHandlerCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SettingFragment.MSG_DOWNLOAD_DONE:
                String url = (String) msg.obj;
                File apkFile = fragment.getTargetFile(url);
                // Installation goes ahead only when the package name matches this app and the
                // signature arrays equal the installed ones. Otherwise the file is deleted and the
                // dialog closed.
                if (!hasMatchingSignature(apkFile)) {
                    apkFile.delete();
                    if(fragment.upgradeDialog != null && fragment.upgradeDialog.dialog.isShowing()){
                        fragment.upgradeDialog.dialog.cancel();
                    }
                    fragment.showToast("下载出现问题，请稍后重试");
                    break;
                }
                fragment.upgradeDialog.setTitle("下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                        "application/vnd.android.package-archive");
                fragment.startActivity(intent);
                fragment.upgradeDialog.dialog.cancel();
                break;
            case SettingFragment.MSG_PROGRESS:
                fragment.upgradeDialog.setProgress(msg.arg1);

                String speedStr = (String) msg.obj;
                speedStr = "当前速度：" + speedStr;
                fragment.upgradeDialog.setSpeed(speedStr);

                // Byte counts are shown in MB. For example, 5242880 bytes divided by 1024 twice is
                // 5.
                String sizeStr = AppUtil.formatDecimal(msg.arg1 / 1024.0f / 1024.0f) + "MB/" +
                        AppUtil.formatDecimal(fragment.upgradeDialog.getMax() / 1024.0f / 1024.0f) + "MB";
                fragment.upgradeDialog.setSizeText(sizeStr);

                // fragment.totalSize holds the total set by MSG_TOTAL_SIZE. For example, 2621440 of
                // 5242880 gives 50.
                int progress = (int) ((msg.arg1 / (float)fragment.totalSize) * 100);
                fragment.upgradeDialog.setPercent(progress);
                break;
            case SettingFragment.MSG_TOTAL_SIZE:
                // The total arrives before any progress message, and the percent calculation
                // divides by it.
                fragment.totalSize = msg.arg1;

                fragment.upgradeDialog.setMax(msg.arg1);

                String sizeStr2 = "0MB/" + AppUtil.formatDecimal(msg.arg1 / 1024.0f / 1024.0f) + "MB";
                fragment.upgradeDialog.setSizeText(sizeStr2);
                break;
            case SettingFragment.MSG_ERROR:
                if(fragment.upgradeDialog != null && fragment.upgradeDialog.dialog.isShowing()){
                    fragment.upgradeDialog.dialog.cancel();
                }
                fragment.showToast("下载出现问题，请稍后重试");
                break;
        }
        // Returning false lets Handler.handleMessage run as well.
        return false;
    }

    /**
     * Any failure, such as an unreadable archive or a missing activity, counts as no match.
     */
    private boolean hasMatchingSignature(File apkFile) {
        try {
            PackageManager pm = fragment.getActivity().getPackageManager();
            String ownPackage = fragment.getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !ownPackage.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
