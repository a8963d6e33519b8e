/*
 * Gives the app's main screens a shared header, a footer tab bar and a side drawer menu, plus
 * helpers for posting requests. onCreate looks up the common views, configures the drawer and
 * wires every click. onResume then fills the drawer with the logged-in user from
 * WelcomeActivity.USER, or resets it through ClearMenu. getData posts the given parameters and
 * hands the reply to updateUI or updateUINoData; both are empty here, so any result handling lives
 * in an override that tells requests apart by whichTask. The field dialog is shared by getData and
 * the version check, and the back key uses isExit and tExit to require two presses within 2
 * seconds before exiting.
 */
package com.app.skzq.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.AboutUsActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainCircleActivity;
import com.app.skzq.activity.MainFoundActivity;
import com.app.skzq.activity.MainGroupActivity;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MainPersonalActivity;
import com.app.skzq.activity.MainTimeEventActivity;
import com.app.skzq.activity.MainTopActivity;
import com.app.skzq.activity.PersonalInformationActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.AppUpdater;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 公共头部、尾部和侧拉菜单
 */
public class CommonMenuActivity extends FragmentActivity {
	/**
	 * Looked up by id in onCreate; of the header and footer views, only menu_icon and the five
	 * footer rows get behaviour in this class.
	 */
	protected ImageView menu_icon = null;
	protected TextView title_text = null;
	protected LinearLayout matchTitle_linear = null;
	protected LinearLayout footTop_linear, footMatch_linear, footGroup_linear,
			footFound_linear, footPersonal_linear = null;
	protected ImageView footTop_image, footMatch_image, footGroup_image,
			footFound_image, footPersonal_image = null;
	protected TextView schedule_text, data_text, hostTeam_text = null;
	protected LinearLayout eventTitle_linear = null;
	protected LinearLayout group_ln = null;
	public TextView group_title = null;
	public TextView hot_title = null;

	/** 侧拉菜单抽屉 */
	protected MenuDrawer mMenuDrawer = null;

	/**
	 * Side-menu views, filled in by onResume when a user is logged in and reset by ClearMenu
	 * otherwise.
	 */
	private CircleImageView headPortrait_circleImage;
	private TextView name_text;
	private RelativeLayout aboutUs_relative, clearCache_relative,
			detectionVersion_relative, timeEvent_relative, group_relative;
	private Button logout_btn;

	// 加载框
	LoadingDialog dialog;

	// 记录是否已经退出(默认否)
	Boolean isExit = false;

	/**
	 * One timer for the whole activity, reused for every back-press reset task; its thread is
	 * ended in onDestroy.
	 */
	private Timer tExit = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		menu_icon = (ImageView) findViewById(R.id.commonMenu_headMenu_image);
		title_text = (TextView) findViewById(R.id.commonMenu_title_text);
		matchTitle_linear = (LinearLayout) findViewById(R.id.commomMenuHead_matchTitle_linear);

		footTop_linear = (LinearLayout) findViewById(R.id.commonMenu_footTop_linear);
		footMatch_linear = (LinearLayout) findViewById(R.id.commonMenu_footMatch_linear);
		footGroup_linear = (LinearLayout) findViewById(R.id.commonMenu_footGroup_linear);
		footFound_linear = (LinearLayout) findViewById(R.id.commonMenu_footFound_linear);
		footPersonal_linear = (LinearLayout) findViewById(R.id.commonMenu_footPersonal_linear);

		footTop_image = (ImageView) findViewById(R.id.commonMenu_footTop_image);
		footMatch_image = (ImageView) findViewById(R.id.commonMenu_footMatch_image);
		footGroup_image = (ImageView) findViewById(R.id.commonMenu_footGroup_image);
		footFound_image = (ImageView) findViewById(R.id.commonMenu_footFound_image);
		footPersonal_image = (ImageView) findViewById(R.id.commonMenu_footPersonal_image);

		schedule_text = (TextView) findViewById(R.id.commomMenuHead_schedule_text);
		data_text = (TextView) findViewById(R.id.commomMenuHead_data_text);
		eventTitle_linear = (LinearLayout) findViewById(R.id.commomMenuHead_eventTitle_linear);

		hostTeam_text = (TextView) findViewById(R.id.commomMenuHead_hostTeam_text);

		group_ln = (LinearLayout) findViewById(R.id.group_ln);

		group_title = (TextView) findViewById(R.id.group_title);
		hot_title = (TextView) findViewById(R.id.hot_title);

		// The menu layout is attached here, before the side-menu views further down are looked up
		// by id.
		mMenuDrawer.setMenuView(R.layout.main_menu);
		mMenuDrawer.setDropShadowSize(0);
		// The drawer takes 0.618 of the screen width, cut to an int: a 1080 px wide screen gives
		// 1080 * 0.618 = 667.44, so 667 px.
		mMenuDrawer.setMenuSize((int) ((WelcomeActivity.screenWidth)
				* 0.618));
		// 设置触摸模式
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer.setSlideDrawable(R.drawable.commonmenu_head_left);
		mMenuDrawer.setDrawerIndicatorEnabled(true);

		// 侧拉菜单
		headPortrait_circleImage = (CircleImageView) findViewById(R.id.slidingMenuPersonal_headPortrait_circleImage);
		name_text = (TextView) findViewById(R.id.sildingmenuPersonal_name_text);
		aboutUs_relative = (RelativeLayout) findViewById(R.id.sildingmenuPersonal_aboutUs_relative);
		clearCache_relative = (RelativeLayout) findViewById(R.id.sildingmenuPersonal_clearCache_relative);
		detectionVersion_relative = (RelativeLayout) findViewById(R.id.sildingmenuPersonal_detectionVersion_relative);
		logout_btn = (Button) findViewById(R.id.sildingmenuPersonal_logout_btn);
		timeEvent_relative = (RelativeLayout) findViewById(R.id.sildingmenuPersonal_timeEvent_relative);
		group_relative = (RelativeLayout) findViewById(R.id.sildingmenuPersonal_group_relative);

		timeEvent_relative.setOnClickListener(new View.OnClickListener() {// 时刻大事件

			@Override
			public void onClick(View v) {
				// The visit is recorded before navigating. REORDER_TO_FRONT brings an existing
				// instance of the target screen forward instead of stacking a new one, as in every
				// navigation listener here.
				PageVisit("时刻大事件");
				startActivity(new Intent(CommonMenuActivity.this,
						MainTimeEventActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});

		group_relative.setOnClickListener(new View.OnClickListener() {// 圈子列表

			@Override
			public void onClick(View v) {
				PageVisit("圈子列表");
				startActivity(new Intent(CommonMenuActivity.this,
						MainGroupActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});

		headPortrait_circleImage.setOnClickListener(new View.OnClickListener() {// 头像

			@Override
			public void onClick(View arg0) {

				// When logged out, the tap opens the login screen and closes the drawer. When
				// logged in, it opens the profile screen and leaves the drawer as it is.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (WelcomeActivity.USER == null) {
					intent.setClass(CommonMenuActivity.this,
							LoginRegisterActivity.class);
					mMenuDrawer.closeMenu(true);
				} else {
					intent.setClass(CommonMenuActivity.this,
							PersonalInformationActivity.class);
				}
				startActivity(intent);
			}
		});

		name_text.setOnClickListener(new View.OnClickListener() {// 昵称

			@Override
			public void onClick(View arg0) {

				// Same routing as the portrait tap above, so the name and the portrait act alike.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (WelcomeActivity.USER == null) {
					intent.setClass(CommonMenuActivity.this,
							LoginRegisterActivity.class);
					mMenuDrawer.closeMenu(true);
				} else {
					intent.setClass(CommonMenuActivity.this,
							PersonalInformationActivity.class);
				}
				startActivity(intent);
			}
		});

		aboutUs_relative.setOnClickListener(new View.OnClickListener() {// 关于我们

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CommonMenuActivity.this,
						AboutUsActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});

		clearCache_relative.setOnClickListener(new View.OnClickListener() {// 清除缓存

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed 2000 ms later and the toast shown.
				dialog = new LoadingDialog(CommonMenuActivity.this);
				// 测加载框
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(CommonMenuActivity.this, "清除完毕", Toast.LENGTH_SHORT)
								.show();
					}
				}, 2000);
			}
		});

		detectionVersion_relative.setOnClickListener(new View.OnClickListener() {// 检测版本

			@Override
			public void onClick(View arg0) {

				// The dialog must be created before DetectionVersion runs, because that method
				// captures the current field value for its callback to dismiss.
				dialog = new LoadingDialog(CommonMenuActivity.this);
				DetectionVersion();
			}
		});

		logout_btn.setOnClickListener(new View.OnClickListener() {// 注销

			@Override
			public void onClick(View v) {
				// Logout acts only when someone is logged in. It clears the in-memory user and
				// overwrites six stored keys with empty strings.
				if (WelcomeActivity.USER != null) {
					WelcomeActivity.USER = null;
					Localxml.save(CommonMenuActivity.this, "user", "");
					Localxml.save(CommonMenuActivity.this, "icon", "");
					Localxml.save(CommonMenuActivity.this, "logintype", "");
					Localxml.save(CommonMenuActivity.this, "number", "");
					Localxml.save(CommonMenuActivity.this, "password", "");
					Localxml.save(CommonMenuActivity.this, "keyword", "");
					ClearMenu();
					// Other main screens are reached through their static instance fields when
					// they exist, so each can drop its user-specific content.
					if (MainTopActivity.instance != null) {
						MainTopActivity.instance.refresh();
					}
					if (MainTimeEventActivity.instance != null) {
						MainTimeEventActivity.instance.logOutUpdate();
					}
					if (MainPersonalActivity.instance != null) {
						MainPersonalActivity.instance.updatePersonal();
					}

					// Ends the analytics profile only after all local state is cleared.
					MobclickAgent.onProfileSignOff();
				}
			}
		});

		menu_icon.setOnClickListener(new View.OnClickListener() {// 头部侧拉menu

					@Override
					public void onClick(View v) {

						// With touch mode set to none in onCreate, this icon is the only way in
						// this class to open the drawer.
						mMenuDrawer.openMenu();

					}
				});

		footTop_linear.setOnClickListener(new View.OnClickListener() {// 尾部新闻

					@Override
					public void onClick(View v) {
						PageVisit("资讯");
						startActivity(new Intent(CommonMenuActivity.this,
								MainTopActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					}
				});

		footMatch_linear.setOnClickListener(new View.OnClickListener() {// 尾部比赛

					@Override
					public void onClick(View v) {
						PageVisit("赛事");
						startActivity(new Intent(CommonMenuActivity.this,
								MainMatchActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

					}
				});

		footGroup_linear.setOnClickListener(new View.OnClickListener() {// 尾部群组

					@Override
					public void onClick(View v) {
						PageVisit("圈子");
						startActivity(new Intent(CommonMenuActivity.this,
								MainCircleActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

					}
				});

		footFound_linear.setOnClickListener(new View.OnClickListener() {// 尾部发现

					@Override
					public void onClick(View v) {
						PageVisit("发现");
						startActivity(new Intent(CommonMenuActivity.this,
								MainFoundActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

					}
				});

		footPersonal_linear.setOnClickListener(new View.OnClickListener() {// 尾部个人

					@Override
					public void onClick(View v) {
						PageVisit("个人");

						startActivity(new Intent(CommonMenuActivity.this,
								MainPersonalActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu shows who is logged in, with the portrait the personal screens show.
		if (WelcomeActivity.USER == null) {
			ClearMenu();
			return;
		}
		// The default portrait is set first. It replaces any earlier image and stays when neither
		// branch below loads one, for example when the address is empty and the type is 0.
		headPortrait_circleImage.setImageResource(R.drawable.head_portrait_notloggedin);
		if (WelcomeActivity.USER.getImgAddress() != null && WelcomeActivity.USER.getImgAddress().length() != 0) {
			DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
		} else if (WelcomeActivity.USER.getType() != 0) {
			// For a non-zero user type without an image address, the portrait comes from the
			// "icon" value stored locally; logout resets that value to an empty string.
			DownloadPicUtils.getThirdPartyHeadPortrait(Localxml.search(this, "icon"), headPortrait_circleImage);
		}
		name_text.setText(WelcomeActivity.USER.getName());
		// The logout button is visible only while logged in; ClearMenu hides it again.
		logout_btn.setVisibility(View.VISIBLE);
	}

	// 请求数据
	/**
	 * getData
	 * 
	 * @param context
	 * @param url
	 * @param map
	 *            请求参数
	 * @param whichTask
	 *            任务标识
	 * @param dialog
	 *            加载框标记
	 */
	public void getData(Context context, String url,
			HashMap<String, String> map, final int whichTask,
			final boolean dialog) {
		// 网络判断
		if (isConnected(this)) {
			// The parameter dialog hides the field of the same name. When it is false, no new
			// dialog is created and the callbacks dismiss none.
			if (dialog) {
				this.dialog = new LoadingDialog(CommonMenuActivity.this);
			}
			final LoadingDialog loading = this.dialog; // the answer dismisses the dialog of its own request
			AjaxParams param = new AjaxParams();
			// A null map posts the request with no parameters.
			if (map != null) {
				Iterator<Map.Entry<String, String>> iterator = map.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> next = iterator.next();
					param.put(next.getKey(), next.getValue());
				}
			}
			HttpUtils.http().post(url, param, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// 请求数据不为空
						if (t != null && !t.toString().isEmpty()) {
							// updateUI runs before the dialog is dismissed. If it throws, the
							// catch below runs updateUINoData for the same task and still
							// dismisses the dialog.
							updateUI(whichTask, t.toString());
							// 加载框消失
							if (dialog) {
								loading.dismiss();
							}
						} else {
							// 请求数据为空
							updateUINoData(whichTask);
							// 加载框消失
							if (dialog) {
								loading.dismiss();
							}
							// Reached for a null reply or one whose text is empty; both cases go
							// to updateUINoData.
							System.out.println("t=null:" + (t == null)
									+ "--t.toString().isEmpty():"
									+ (t != null && t.toString().isEmpty()));
						}

					} catch (Exception e) {
						// 请求数据为空
						updateUINoData(whichTask);
						// 加载框消失
						if (dialog) {
							loading.dismiss();
						}
						e.printStackTrace();
						System.out.println("CommonMenu-catch:" + t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request is treated like an empty reply: updateUINoData runs with
					// the same whichTask.
					super.onFailure(t, errorNo, strMsg);
					// 请求数据为空
					updateUINoData(whichTask);
					// 加载框消失
					if (dialog) {
						loading.dismiss();
					}
					System.out.println("CommonMenu-error:" + errorNo);
				}

			});
		} else {
			// 更新UI
			updateUINoData(whichTask);
			// Without a connection no request is sent, but updateUINoData still runs first, so the
			// screen gets the same no-data callback as for a failed request.
			Toast.makeText(this, "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}

	}

	// 更新UI(有数据)
	/**
	 * 更新UI
	 * 
	 * @param whichTask
	 *            任务标识
	 * 
	 * @param t
	 *            数据
	 */
	protected void updateUI(int whichTask, String t) {

	}

	// 更新UI(无数据)
	/**
	 * 更新UI
	 * 
	 * @param whichTask
	 *            任务标识
	 */
	protected void updateUINoData(int whichTask) {

	}

	// 查看有无连接
	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null and the result is false; otherwise it reports
		// whether that network is connected.
		return info != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	// 清除侧拉Menu状态
	final void ClearMenu() {
		// Restores the logged-out look. It is used both after logout and by onResume when no user
		// is set.
		headPortrait_circleImage
				.setImageResource(R.drawable.head_portrait_notloggedin);
		name_text.setText("登录/注册");
		logout_btn.setVisibility(View.GONE);
	}

	// 用户使用APP统计
	/**
	 * PageVisit
	 * 
	 * @param PAGENAME
	 *            页面名称
	 */
	final void PageVisit(String PAGENAME) {
		// Fire-and-forget usage record with a fixed DEVICETYPE of "0", the stored "imei" value and
		// the page name. Both callbacks only call the superclass, so the result is ignored.
		AjaxParams params = new AjaxParams();
		params.put("DEVICETYPE", "0");
		params.put("NUMBER", Localxml.search(this, "imei"));
		params.put("PAGENAME", PAGENAME);

		HttpUtils.http().post(ApiUrl.getUrl("statistic_setPageVisit"), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	// 版本检测
	final void DetectionVersion() {
		String url = ApiUrl.getUrl("user_getAppVersion");
		final LoadingDialog dialog = this.dialog; // the answer dismisses the dialog of its own tap
		// The reply is read as ReturnData. Only RETURN_CODE "0001" leads to a version check, using
		// DATA as the server's version string.
		HttpUtils.http().post(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ReturnData entity = null;
				try {// an empty or non-JSON body counts as no data
					entity = JSON.parseObject(t.toString(), ReturnData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 数据不为空
				if (entity != null && entity.getRETURN_CODE() != null) {
					// The dialog is dismissed on every outcome: a parsed reply, an unparsable one
					// and a network failure.
					dialog.dismiss();
					switch (entity.getRETURN_CODE()) {
					case "0001":
						String getVersion = entity.getDATA();
						// split takes a regular expression, so the dot is escaped. An unescaped
						// "." would match every character and leave no parts. "2.2.0" gives ["2",
						// "2", "0"].
						String[] getVersions = getVersion.split("\\.");
						String[] localVersions = "2.1.6".split("\\.");
						try {
							// The parts are compared as integers: patch first, then minor, then
							// major. A part where the server's number is larger starts the download
							// only when the parts above it are equal, so an older version never does.
							// For server "2.2.0": 6 < 0 is false, then 1 < 2 with 2 = 2 is true, so
							// the download starts.
							if (Integer.parseInt(localVersions[2]) < Integer
									.parseInt(getVersions[2])
									&& Integer.parseInt(localVersions[1]) == Integer.parseInt(getVersions[1])
									&& Integer.parseInt(localVersions[0]) == Integer.parseInt(getVersions[0])) {
								AppUpdater
										.downloadLatestApk(CommonMenuActivity.this);
							} else if (Integer.parseInt(localVersions[1]) < Integer
									.parseInt(getVersions[1])
									&& Integer.parseInt(localVersions[0]) == Integer.parseInt(getVersions[0])) {
								AppUpdater
										.downloadLatestApk(CommonMenuActivity.this);
							} else if (Integer.parseInt(localVersions[0]) < Integer
									.parseInt(getVersions[0])) {
								AppUpdater
										.downloadLatestApk(CommonMenuActivity.this);
							} else {
								Toast.makeText(CommonMenuActivity.this,
										"当前 2.1.6 为最新版本", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A server version with fewer than three parts, or a non-number part,
							// lands here. The dialog is already gone, and no toast or download
							// follows.
							e.printStackTrace();
						}
						break;
					// Any other return code is reported to the user as a failure to get the
					// version number.
					default:
						Toast.makeText(CommonMenuActivity.this, "获取版本号失败",
								Toast.LENGTH_SHORT).show();
						System.out
								.println("getRETURN_CODE():"
										+ entity.getRETURN_CODE());
						break;
					}
					// 数据为空
				} else {
					dialog.dismiss();
					Toast.makeText(CommonMenuActivity.this, "获取版本号失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The dialog captured when the request started is the one dismissed, even if the
				// field has since been replaced.
				dialog.dismiss();
				Toast.makeText(CommonMenuActivity.this, "获取版本号失败", Toast.LENGTH_SHORT)
						.show();
				System.out.println("errorNo:" + errorNo);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tExit.cancel();// 结束退出计时器的线程
	}

	// 监听返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 侧拉菜单显示时
			if (mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.closeMenu(true);// 关闭侧拉菜单
			} else {
				// 还未退出
				if (!isExit) {
					// The first press arms the exit and shows a hint; a second press while isExit
					// is still true calls ApplicationUtil.exit().
					isExit = true;
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					// 点击"再按一次退出程序"后，2s后启动任务，重置状态 (a TimerTask runs once, so a new one each time)
					tExit.schedule(new TimerTask() {

						@Override
						public void run() {
							// Runs on the timer's thread 2000 ms after the first press, so a
							// second press later than that counts as a first press again.
							isExit = false;
						}
					}, 2000);

				} else {
					// 点击两次后，退出
					ApplicationUtil.exit();

				}
			}
		}
		// Returns false for every key, including Back after it has been handled above.
		return false;
	}

}
