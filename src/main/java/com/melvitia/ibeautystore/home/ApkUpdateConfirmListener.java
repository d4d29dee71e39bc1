/*
 * Handles the user confirming an app update. With external storage mounted, it first deletes the
 * cached package and its config file when the config records a different version than the offered
 * one. It then shows the upgrade dialog and starts the fragment's download thread. Without
 * storage, it shows a toast asking for an SD card.
 */
package com.melvitia.ibeautystore.home;

import android.text.TextUtils;

import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class ApkUpdateConfirmListener implements DialogUtil.ConfirmDialogCallback {
	final HomeFragment homeFragment;
	ApkUpdateConfirmListener(HomeFragment fragment) {
		homeFragment=fragment;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
		if(AppUtil.isExternalStorageMounted()){
			try {
				File apk=homeFragment.createCacheFile(homeFragment.version.package_url);
				File config=AppUtil.getOrCreateConfigFile(apk.getAbsolutePath());
				BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(config)));
				int vc=0;
				// 第三行记录已下载安装包的版本号
				if(!TextUtils.isEmpty(reader.readLine()) && !TextUtils.isEmpty(reader.readLine())){
					String vcString=reader.readLine();
					if(!TextUtils.isEmpty(vcString)){
						vc= Integer.valueOf(vcString);
					}
				}
				reader.close();
				if(vc!=Integer.valueOf(homeFragment.version.version_id)){
					config.delete();
					apk.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			homeFragment.showUpgradeDialog("正在更新版本至:"+homeFragment.version.version_code);
			homeFragment.new DownloadThread(homeFragment.version.package_url).start();
		}else{
			homeFragment.showToast("请先插入sd卡");
		}
		
	}
	
}
