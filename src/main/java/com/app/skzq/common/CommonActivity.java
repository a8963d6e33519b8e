/*
 * Base activity that sets up a shared title bar and runs numbered POST requests whose results come
 * back through two overridable hooks. onCreate looks up the title-bar views and makes the back
 * button finish the activity. Subclasses call getData with a task number and override updateUI and
 * updateUINoData to handle the reply. getData checks connectivity, can show a LoadingDialog,
 * copies the map into AjaxParams and posts through HttpUtils. Every path ends in a hook call and,
 * when a dialog was asked for, an attempt to dismiss it.
 */
package com.app.skzq.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonActivity extends FragmentActivity{
	protected ImageView commonTitle_back_iv = null; // 标题栏返回按钮
	public TextView commonTitle_title_tv = null; // 标题
	public ImageView commonTitle_postLouzhu_img = null; // 帖子详情页楼主按钮
	protected ImageView commonTitle_postMore_img = null; // 更多按钮
	protected TextView commonTitle_right_tv = null; // 标题栏右侧按钮
	protected RelativeLayout commonTitle_bg_relative = null; // 标题栏最外层，用来改变背景颜色的
	protected View commonTitle_bottom_v = null; // 标题栏底部
	protected LinearLayout commonTitle_postRight_ll = null; // 帖子详情页标题右侧（楼主和更多按钮所在的地方）
	protected ImageView commonTitle_share_iv = null; // 分享按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These lookups find views only if the subclass has set a layout holding the title bar
		// before super.onCreate runs; otherwise they return null and setting the back listener
		// throws NullPointerException.
		commonTitle_back_iv = (ImageView) findViewById(R.id.commonTitle_back_iv);
		commonTitle_title_tv = (TextView) findViewById(R.id.commonTitle_title_tv);
		commonTitle_postRight_ll = (LinearLayout) findViewById(R.id.commonTitle_postRight_ll);
		commonTitle_postLouzhu_img = (ImageView) findViewById(R.id.commonTitle_postLouzhu_img);
		commonTitle_postMore_img = (ImageView) findViewById(R.id.commonTitle_postMore_img);
		commonTitle_right_tv = (TextView) findViewById(R.id.commonTitle_right_tv);
		commonTitle_bg_relative = (RelativeLayout) findViewById(R.id.commonTitle_bg_relative);
		commonTitle_bottom_v = findViewById(R.id.commonTitle_bottom_v);
		commonTitle_share_iv = (ImageView) findViewById(R.id.commonTitle_share_iv);

		// 设置返回按钮监听
		commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Holds the most recently created loading dialog; it is replaced only when a request asks for
	 * one, so it can still refer to an earlier request's dialog.
	 */
	LoadingDialog dialog;

	/**
	 * Hook for a non-empty reply; whichTask is the number the caller passed to getData, which lets
	 * one subclass tell several requests apart. Empty here.
	 */
	protected void updateUI(int whichTask, String string) {
	};

	/**
	 * Hook for no network, an HTTP failure, a null or empty reply, or an exception thrown from
	 * updateUI.
	 */
	protected void updateUINoData(int whichTask) {
	};

	public void getData(Context viewContext, String URL, HashMap<String, String> hashMap, final int whichTask,
			final boolean isDialogShow) {
		if (isConnected(this)) {
			if (isDialogShow)
				dialog = new LoadingDialog(this);
			final LoadingDialog dialog = this.dialog; // the answer dismisses the dialog of its own request

			AjaxParams params = new AjaxParams();
			// A null map sends the POST with no parameters.
			if (hashMap != null) {
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			HttpUtils.http().post(URL, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					try {
						// For example, a reply of "" goes to updateUINoData, while "{}" goes to
						// updateUI.
						if (t != null && !t.toString().isEmpty()) {
							updateUI(whichTask, t.toString());

							if (isDialogShow)
								if (dialog != null)
									dialog.dismiss();
						} else {
							updateUINoData(whichTask);

							if (isDialogShow)
								if (dialog != null)
									dialog.dismiss();

							System.out.println("t=null:" + (t == null) + "--t.toString().isEmpty():"
									+ (t != null && t.toString().isEmpty()));
						}
					} catch (Exception e) {
						// If updateUI throws after partly running, this hook still runs, so a
						// subclass may see both hooks for one request.
						updateUINoData(whichTask);

						if (isDialogShow)
							if (dialog != null)
								dialog.dismiss();

						e.printStackTrace();
						System.out.println("CommonActivity-catch:" + t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

					updateUINoData(whichTask);

					if (isDialogShow)
						if (dialog != null)
							dialog.dismiss();

					System.out.println("CommonActivity-error:" + errorNo);
				}
			});
		} else {
			updateUINoData(whichTask);

			if (isDialogShow)
				if (dialog != null)
					dialog.dismiss();

			Toast.makeText(this, "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断当前网络是否已连接
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not connected.
		if (connectivity.getActiveNetworkInfo() != null) {
			return connectivity.getActiveNetworkInfo().isConnected();
		}
		return false;
	}

}
