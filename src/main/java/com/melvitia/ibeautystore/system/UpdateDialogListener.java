/*
 * Runs when the SettingFragment update dialog is confirmed. It compares the version id stored in
 * the package's config file with the offered version, and on a mismatch deletes both the temporary
 * package file and the config file. It then shows the upgrade dialog and starts a download thread
 * for the package URL.
 */
package com.melvitia.ibeautystore.system;

import android.text.TextUtils;

import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class UpdateDialogListener implements DialogUtil.ConfirmDialogCallback
{
	private final SettingFragment	fragment;

	UpdateDialogListener(SettingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onConfirm()
	{
		if (AppUtil.isExternalStorageMounted())
		{
			try
			{
				File apk = fragment.getTempFile(fragment.version.package_url);
				File config = AppUtil.getOrCreateConfigFile(apk.getAbsolutePath());
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
						config)));
				// Stays 0 when the first or second line is missing or empty, so any non-zero
				// offered version id counts as different and both files are deleted.
				int oldVersion = 0;
				// the stored version id is on the third line
				if (!TextUtils.isEmpty(reader.readLine()))
				{
					if (!TextUtils.isEmpty(reader.readLine()))
					{
						String line = reader.readLine();
						oldVersion = TextUtils.isEmpty(line) ? 0 : Integer.valueOf(line);
					}
				}
				reader.close();
				if (oldVersion != Integer.valueOf(fragment.version.version_id))
				{
					config.delete();
					apk.delete();
				}
			}
			catch (Exception e)
			{
				// Any read or parse failure is only printed, and the download below still starts.
				e.printStackTrace();
			}

			fragment.showUpgradeDialog("正在更新版本至:" + fragment.version.version_code);
			fragment.new DownloadThread(fragment.version.package_url).start();
		}
		else
		{
			// Without mounted external storage, only this toast is shown and nothing is
			// downloaded.
			fragment.showToast("请先插入sd卡");
		}
	}

	@Override
	public void onCancel()
	{
	}
}
