/*
 * Compares a server version number with the installed versionCode and, when the server's is newer,
 * shows an update dialog whose text and forced flag come from Constant. Confirming queues the APK
 * with the system DownloadManager and registers a completion receiver on the application context.
 * When the matching download finishes, the receiver opens the package installer on the file.
 */
package com.cyvaro.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.mb.R;

/**
 * 版本更新：与本机版本号比较，有新版本时提示下载 Constant.downloadUrl（说明 Constant.downloadDesc），
 * Constant.IsRequired 为 true 时强制更新
 */
public class UpdateAppUtil {

	private Context mContext;

	public UpdateAppUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * @return 有新版本返回 true（并弹出更新提示），已是最新返回 false
	 */
	public boolean checkUpdate(int versionNO) {
		// Equal numbers count as current; only a strictly larger server number shows the dialog.
		if (versionNO <= getVersionCode()) {
			return false;
		}
		showUpdateDialog();
		return true;
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup treats the installed version as 0, so any positive server
			// number triggers the dialog.
			return 0;
		}
	}

	private void showUpdateDialog() {
		// Captured now, so the click handler uses the value in force when the dialog was built.
		final boolean isRequired = Constant.IsRequired;
		Dialog dialog = DialogUtil.getCommDialog(mContext, "发现新版本",
				TextUtils.isEmpty(Constant.downloadDesc) ? "是否更新到最新版本？" : Constant.downloadDesc,
				"立即更新", "以后再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						download(isRequired);
					}
				}, null);
		if (isRequired) {
			// 强制更新：只能点“立即更新”
			dialog.findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
			// Without this, back or an outside tap would dismiss a forced update.
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	private void download(boolean isRequired) {
		String url = Constant.downloadUrl;
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(mContext, "下载地址无效");
			return;
		}
		// The receiver, download service and install launch all use the application context, which
		// outlives the activity that started the download.
		final Context app = mContext.getApplicationContext();
		final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(mContext.getString(R.string.app_name));
		request.setDescription("正在下载新版本");
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The timestamp keeps each file name distinct from earlier downloads in the app's external
		// Downloads folder.
		request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS,
				"update_" + System.currentTimeMillis() + ".apk");
		// The returned id is what the completion broadcast carries; the receiver compares against
		// it.
		final long downloadId = dm.enqueue(request);
		// Forced updates block the screen with a non-cancelable loading dialog until completion;
		// optional ones only show a toast.
		final Dialog waitDialog = isRequired ? DialogUtil.getLoadingDialog(mContext, "正在下载新版本...")
				: null;
		if (waitDialog != null) {
			waitDialog.setCancelable(false);
			waitDialog.show();
		} else {
			ToastUtil.show(mContext, "开始下载新版本");
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The completion broadcast fires for every download, so other ids are ignored and
				// the receiver stays registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistering first means this download is handled once.
				app.unregisterReceiver(this);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// getUriForDownloadedFile returns null when the download did not succeed.
				Uri apk = dm.getUriForDownloadedFile(downloadId);
				if (apk == null) {
					ToastUtil.show(app, "下载失败");
					return;
				}
				// 安装
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, "application/vnd.android.package-archive");
				// NEW_TASK is required to start an activity from a non-activity context; the read
				// grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				app.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Newer API levels take an explicit export flag here; the receiver is marked exported so
		// the download broadcast can reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
	}
}
