/*
 * Shows a short toast, then hands a download of the latest APK to the system DownloadManager. The
 * method returns as soon as the request is enqueued, and the system service carries out the
 * download.
 */
package com.app.skzq.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

public class AppUpdater {
	public static void downloadLatestApk(Context context) {
		Toast.makeText(context, "正在为您下载最新版本..", Toast.LENGTH_SHORT).show();

		DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse("https://www.football-app.example/app/latest.apk");

		DownloadManager.Request request = new DownloadManager.Request(uri);

		// Both mobile data and Wi-Fi are allowed, so the download can run over metered data.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		
		request.setShowRunningNotification(true);
		
		// Keeps the entry out of the system Downloads app, while the running notification still
		// shows progress.
		request.setVisibleInDownloadsUi(false);
		
		downManager.enqueue(request);
	}
}
