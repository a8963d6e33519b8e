/*
 * Runs the personal-center screen inside a left-side menu drawer. It shows the signed-in user's
 * portrait, name, summary and masked phone number, or a logged-out placeholder. Its row clicks
 * open either the login screen or the matching feature, depending on whether WelcomeActivity.USER
 * is set. A version check sends request code 1 through getData and reads the reply in updateUI or
 * updateUINoData, comparing it with the built-in "2.1.6". The static UpdatePersonal flag makes the
 * next onResume refill the profile views once.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.AppUpdater;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 个人中心
 */
public class MainPersonalActivity extends CommonMenuActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * destroyed older instance cannot null out a newer one.
	 */
	public static MainPersonalActivity instance = null;
	private CircleImageView headPortrait_ci;
	private TextView userName_tv, summary_tv, tel_tv, version_tv;
	/**
	 * While true, the next onResume calls updatePersonal, which sets it back to false; onCreate
	 * sets it so the first resume fills the views.
	 */
	public static boolean UpdatePersonal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Menu菜单栏
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		// The layout is attached to the drawer before super.onCreate and before initView looks up
		// views inside it.
		mMenuDrawer.setContentView(R.layout.activity_main_personal);
		super.onCreate(savedInstanceState);
		instance = this;
		ApplicationUtil.addActivity(this);
		initView();
		UpdatePersonal = true;
	}

	private void initView() {
		// The footer tab for this screen is disabled and drawn as selected, because the user is
		// already here.
		footPersonal_linear.setClickable(false);
		footPersonal_image.setImageResource(R.drawable.commonmenu_foot_personal_selected);

		// 头像
		findViewById(R.id.personal_portrait_rl).setOnClickListener(this);
		headPortrait_ci = (CircleImageView) findViewById(R.id.mainPersonal_headPortrait_ci);
		userName_tv = (TextView) findViewById(R.id.mainPersonal_userName_tv);
		summary_tv = (TextView) findViewById(R.id.mainPersonal_summary_tv);
		tel_tv = (TextView) findViewById(R.id.personal_tel_tv);

		// 手机绑定
		findViewById(R.id.personal_binding_rl).setOnClickListener(this);
		// 检查更新
		findViewById(R.id.personal_update_rl).setOnClickListener(this);
		// 清除缓存
		findViewById(R.id.personal_clear_rl).setOnClickListener(this);
		// 我的收藏
		findViewById(R.id.personal_collect_rl).setOnClickListener(this);
		// 意见反馈
		findViewById(R.id.personal_feedback_rl).setOnClickListener(this);
		version_tv = (TextView) findViewById(R.id.personal_version_tv);
	}

	@Override
	protected void updateUI(int what, String result) {
		// Handles what 1, the version-check reply requested from onClick.
		super.updateUI(what, result);
		switch (what) {
		case 1:
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				String versionV = returnData.getDATA();
				// 比较版本信息
				String[] versionS = versionV.split("\\.");// "."号的字符串
				String ORGIN_VERSION_NAME = "2.1.6";// 本地软件版本信息
				String[] versionNative = ORGIN_VERSION_NAME.split("\\.");// "."号的字符串
				try {
					// Parts are compared from last to first; a local part smaller than the server's
					// starts the download only when the parts above it are equal. For example,
					// server "2.2.0" against "2.1.6": 6 < 0 is false, then 1 < 2 with 2 = 2 is
					// true, so it downloads.
					if (Integer.parseInt(versionNative[2]) < Integer.parseInt(versionS[2]) && Integer.parseInt(versionNative[1]) == Integer.parseInt(versionS[1]) && Integer.parseInt(versionNative[0]) == Integer.parseInt(versionS[0])) {
						AppUpdater.downloadLatestApk(this);
					} else {
						// Reached when the patch rule failed; a higher middle part with the same
						// major part downloads, e.g. server "2.3.0".
						if (Integer.parseInt(versionNative[1]) < Integer.parseInt(versionS[1]) && Integer.parseInt(versionNative[0]) == Integer.parseInt(versionS[0])) {
							AppUpdater.downloadLatestApk(this);
						} else {
							// A higher major part downloads, e.g. "3.0.0"; an equal "2.1.6" or an
							// older "2.0.9" (6 < 9 but 1 != 0, 1 < 0 false, 2 < 2 false) ends in
							// the up-to-date toast.
							if (Integer.parseInt(versionNative[0]) < Integer.parseInt(versionS[0])) {
								AppUpdater.downloadLatestApk(this);
							} else
								Toast.makeText(this, "当前 " + ORGIN_VERSION_NAME + " 为最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// A reply with fewer than three parts or a non-numeric part throws here and is
					// only printed, so no toast appears.
					e.printStackTrace();
				}
				break;
			default:
				Toast.makeText(this, "查看版本失败", Toast.LENGTH_SHORT).show();
				System.out.println("getRETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		}
	}

	@Override
	protected void updateUINoData(int what) {
		super.updateUINoData(what);
		switch (what) {
		case 1:
			// Request 1 came back without data, so the version check is reported as failed.
			Toast.makeText(this, "查看版本失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 头像
		case R.id.personal_portrait_rl:
			// The portrait row opens login when nobody is signed in, otherwise the profile editor.
			if (WelcomeActivity.USER == null)
				intent = new Intent(this, LoginRegisterActivity.class);
			else
				intent = new Intent(this, PersonalInformationEditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		// 手机绑定
		case R.id.personal_binding_rl:
			if (WelcomeActivity.USER != null) {
				// With a phone already bound this branch does nothing; only a missing or empty
				// phone opens the binding screen.
				if (WelcomeActivity.USER.getTel() == null || WelcomeActivity.USER.getTel().isEmpty()) {
					intent = new Intent(this, BindingTelActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			} else {
				intent = new Intent(this, LoginRegisterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}

			break;
		// 检查更新
		case R.id.personal_update_rl:
			// Request code 1 ties the reply to the what 1 branches of updateUI and updateUINoData.
			getData(this, ApiUrl.getUrl("user_getAppVersion"), null, 1, true);
			break;
		// 我的收藏
		case R.id.personal_collect_rl:
			if (WelcomeActivity.USER != null) {
				intent = new Intent(this, MyPostActivity.class);
				intent.putExtra("type", "我的收藏");
			} else {
				intent = new Intent(this, LoginRegisterActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		// 意见反馈
		case R.id.personal_feedback_rl:
			Intent aIntent = new Intent(this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(aIntent);
			break;

		case R.id.personal_clear_rl:
			// Only a loading dialog and, after 2000 ms, a toast saying the cache is already empty;
			// no cache is touched in this code.
			dialog = new LoadingDialog(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					Toast.makeText(MainPersonalActivity.this, "当前缓存已为空", Toast.LENGTH_SHORT).show();
				}
			}, 2000);
			break;
		}
	}

	/**
	 * Kept as a field so the delayed Runnable can dismiss the dialog it belongs to.
	 */
	LoadingDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人");
		MobclickAgent.onResume(this);
		if (UpdatePersonal) {
			updatePersonal();
		}
	}

	/** Fills the version label and profile views from the current user, or the logged-out state. */
	public void updatePersonal() {
		// Same fixed version string that updateUI compares against.
		version_tv.setText("2.1.6");
		if (WelcomeActivity.USER != null) {
			// Records a start time on DownloadPicUtils just before the portrait load begins.
			DownloadPicUtils.START = System.currentTimeMillis();
			DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_ci);
			userName_tv.setText(WelcomeActivity.USER.getName());
			if (WelcomeActivity.USER.getSummary() != null
					&& !WelcomeActivity.USER.getSummary().isEmpty()) {
				summary_tv.setText(WelcomeActivity.USER.getSummary());
				summary_tv.setVisibility(View.VISIBLE);
			} else
				summary_tv.setVisibility(View.GONE);
			String tel = WelcomeActivity.USER.getTel();
			if (tel != null && !tel.isEmpty()) {
				// Keeps the first three characters and everything from index 7, e.g. "13812345678"
				// becomes "138****5678"; the number needs at least seven characters.
				tel_tv.setText(tel.substring(0, 3) + "****" + tel.substring(7, tel.length()));

			} else
				tel_tv.setText("");
		} else {
			// Logged out: the layout's own state.
			headPortrait_ci.setImageResource(R.drawable.personal_information_headportrait);
			userName_tv.setText("登录/注册");
			summary_tv.setVisibility(View.GONE);
			tel_tv.setText("");
		}
		UpdatePersonal = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guard matches the assignment in onCreate.
		if (instance == this)
			instance = null;
	}

}
