/*
 * Turns download messages into upgrade dialog updates. MSG_TOTAL sets the size and maximum, and
 * MSG_SPEED updates progress, speed, size text and percent. MSG_DOWNLOAD_DONE opens the finished
 * package with a view intent and closes the dialog. MSG_FAILED closes the dialog if it is showing
 * and toasts. Returning false for every message leaves it to the Handler's own handleMessage as
 * well.
 */
package com.melvitia.ibeautystore.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.UpgradeDialogManager;

class UpgradeProgressHandler implements Handler.Callback {
	final HomeFragment homeFragment;

	UpgradeProgressHandler(HomeFragment fragment) {
		homeFragment=fragment;
	}

	@Override
	public boolean handleMessage(Message m) {
		switch (m.what) {
		case HomeFragment.MSG_TOTAL:// 开始下载文件
			homeFragment.downloadTotal = m.arg1;
			homeFragment.upgradeManager.setMax(m.arg1);
			// arg1 is in bytes, and dividing by 1024 twice gives MB; for example, 5242880 becomes
			// 5 MB.
			homeFragment.upgradeManager.setSizeText("0MB/"+ AppUtil.formatDecimal((m.arg1/1024f/1024f))+"MB");
			break;
		case HomeFragment.MSG_SPEED:// 下载中当前下载了多少
			homeFragment.upgradeManager.setProgress(m.arg1);
			String speed = (String) m.obj;
			homeFragment.upgradeManager.setSpeed("当前速度：" + speed);
			homeFragment.upgradeManager.setSizeText(AppUtil.formatDecimal((m.arg1/1024f/1024f))+"MB/"+ AppUtil.formatDecimal((homeFragment.upgradeManager.getMax()/1024f/1024f))+"MB");
			// For example, 2621440 of 5242880 bytes is 0.5 of the total, giving 50 percent;
			// downloadTotal comes from the earlier MSG_TOTAL.
			homeFragment.upgradeManager.setPercent((int) (((float) m.arg1/ homeFragment.downloadTotal) * 100));
			break;
		case HomeFragment.MSG_DOWNLOAD_DONE:// 下载完毕,文件名
			homeFragment.upgradeManager.setTitle("下载完成");
			// A file URI with the APK MIME type asks the system to open the package for
			// installation.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(
					Uri.parse("file://" + homeFragment.getFinalFile((String) m.obj).getAbsolutePath()),
					"application/vnd.android.package-archive");
			homeFragment.startActivity(intent);
			UpgradeDialogManager.dialog.cancel();
			break;
		case HomeFragment.MSG_FAILED:
			if(homeFragment.upgradeManager != null){
				if(UpgradeDialogManager.dialog.isShowing()){
					UpgradeDialogManager.dialog.cancel();
				}
			}
			homeFragment.showToast("下载出现问题，请稍后重试");
			break;
		default:
			break;
		}
		return false;
	}

}
