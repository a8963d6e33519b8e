/*
 * Presents a screen offering account login, registration, and third-party sign-in through Sina
 * Weibo, WeChat or QQ via ShareSDK. A platform button records a type code and starts
 * authorization, and ShareSDK reports back through onComplete, onError or onCancel. Those
 * callbacks post messages that handleMessage acts on. A completed action other than user-info
 * sends the platform user id and name to ThirdPartyLogin, which posts them with location and
 * channel data to the server. On success the user is saved locally, other screens are finished or
 * flagged for refresh, and any avatar is downloaded and uploaded before the main screen opens.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.AppStore;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.view.LoadingDialog;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 登陆注册页面
 */
public class LoginRegisterActivity extends Activity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	/**
	 * Message codes posted through UIHandler back to handleMessage; the id-and-name map uses the
	 * literal code 100 instead of one of these.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Set in onCreate so other screens can reach the live instance of this screen.
	 */
	public static LoginRegisterActivity instance = null;// 首页
	/**
	 * Platform code set in onClick before authorize: "1" QQ, "2" WeChat, "3" Sina Weibo; sent as
	 * TYPE and saved as logintype.
	 */
	public String type;
	Toast mToast;
	/**
	 * Created in the 100 case of handleMessage just before ThirdPartyLogin, and dismissed by every
	 * server outcome that follows.
	 */
	LoadingDialog dialog;
	/**
	 * Third-party user id from the platform database, sent as NUMBER and saved locally as number.
	 */
	String number;
	/**
	 * Avatar URL captured in onComplete; when null or empty, the download and upload steps are
	 * skipped.
	 */
	String imageUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginregister);
		instance = this;
		// ShareSDK is initialized here because onClick later calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.loginregister_return_image).setOnClickListener(this);
		findViewById(R.id.loginregister_login_button).setOnClickListener(this);
		findViewById(R.id.loginregister_register_button).setOnClickListener(
				this);

		findViewById(R.id.loginRegister_sina_ll).setOnClickListener(this);
		findViewById(R.id.loginRegister_weChat_ll).setOnClickListener(this);
		findViewById(R.id.loginRegister_qq_ll).setOnClickListener(this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println("第三方登录返回码----" + Platform.ACTION_USER_INFOR);
		// The user-info action only leads to toasts through login; every other completed action
		// reads the platform's stored profile and starts the server login.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		} else {
			// The id and name are packed into a map and routed through UIHandler, so
			// handleMessage, not this callback, creates the dialog and sends the request.
			Message msg = new Message();
			msg.what = 100;
			imageUrl = platform.getDb().getUserIcon();
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", platform.getDb().getUserId());
			map.put("name", platform.getDb().getUserName());
			msg.obj = map;
			UIHandler.sendMessage(msg, this);
		}
	}

	/**
	 * Posts MSG_LOGIN with the platform name, which handleMessage formats into a toast; the user
	 * id and result map are not read.
	 */
	private void login(String plat, String userId, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Dispatches the codes posted by the ShareSDK callbacks and login; every case returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			System.out.println("-------MSG_USERID_FOUND-------");
		}
			break;
		case MSG_LOGIN: {
			String text = String.format("使用%s帐号登录中…", msg.obj);
			Toast.makeText(LoginRegisterActivity.this, text, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(LoginRegisterActivity.this, "授权成功，正在跳转登录操作…",
					Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(LoginRegisterActivity.this, "认证错误",
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(LoginRegisterActivity.this, "授权操作已取消",
					Toast.LENGTH_SHORT).show();
		}
			break;
		// Creates the loading dialog, stores the platform id in number, then passes the platform
		// user name to the server login.
		case 100: {
			dialog = new LoadingDialog(this);
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) msg.obj;
			number = map.get("id");
			ThirdPartyLogin(map.get("name"));
		}
			break;
		}
		return false;
	}

	/**
	 * Sends the third-party identity with the location fields held in WelcomeActivity, device type
	 * "0" and the app channel; type and number must already be set by onClick and handleMessage.
	 */
	private void ThirdPartyLogin(String NAME) {
		AjaxParams params = new AjaxParams();
		params.put("TYPE", type);
		params.put("NUMBER", number);
		params.put("LATITUDE", WelcomeActivity.latitude);
		params.put("LONGITUDE", WelcomeActivity.lontitude);
		params.put("PROVINCE", WelcomeActivity.province);
		params.put("CITY", WelcomeActivity.city);
		params.put("DISTRICT", WelcomeActivity.district);
		params.put("DEVICETYPE", "0");
		params.put("NAME", NAME);
		params.put("CHANNEL", AppStore.channel);
		HttpUtils.http().post(
				ApiUrl.getUrl("user_thirdPartyLoginWithChannel"), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData datas = JSON.parseObject(t.toString(),
								ReturnData.class);
						// A response without a return code is treated the same as an unknown code:
						// the dialog closes and a failure toast shows.
						if (datas.getRETURN_CODE() != null) {
							switch (datas.getRETURN_CODE()) {
							// Only "0001" counts as success; its DATA is parsed as the user and
							// also stored raw under the key user.
							case "0001":// 第三方登录成功
								TUser user = JSON.parseObject(
										datas.getDATA(),
										TUser.class);
								WelcomeActivity.USER = user;

								Localxml.save(LoginRegisterActivity.this,
										"logintype", type);
								Localxml.save(LoginRegisterActivity.this,
										"number", number);
								final String userId = user.getUserId();
								Localxml.save(LoginRegisterActivity.this,
										"user", datas.getDATA());
								Localxml.save(LoginRegisterActivity.this,
										"keyword", user.getKeyword());
								Localxml.save(LoginRegisterActivity.this,
										"icon", imageUrl);

								// Flags and finishes other screens so they reload with the newly
								// signed-in user.
								MainTimeEventActivity.mainEventUpdate = true;// 通知主事件界面更新
								if (GuessDetailsActivity.instance != null) {
									GuessDetailsActivity.instance.finish();
								}
								if (LuckyDrawActivity.instance != null) {
									LuckyDrawActivity.instance.finish();
								}
								if (MainTopActivity.instance != null) {
									MainTopActivity.instance.refresh();
								}

								if (PrizeExchangeActivity.instance != null) {
									PrizeExchangeActivity.instance.finish();
								}
								MainPersonalActivity.UpdatePersonal = true;
								// Without an avatar the main screen opens at once. Otherwise
								// DownloadPic takes over, and it or the upload callbacks close the
								// dialog and open the main screen.
								if (imageUrl == null || imageUrl.isEmpty()) {
									dialog.dismiss();
									System.out.println("第三方登录无头像");
									Intent intent = new Intent(
											LoginRegisterActivity.this,
											MainTopActivity.class);
									intent.addFlags(
											Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
									LoginRegisterActivity.this.finish();
								} else {
									DownloadPic(userId);
								}
								break;
							default:
								dialog.dismiss();
								mToast = ToastUtils.showToast(mToast, "登录失败",
										LoginRegisterActivity.this);
								System.out.println("RETURN_CODE():"
										+ datas.getRETURN_CODE());
								break;
							}
						} else {
							dialog.dismiss();
							mToast = ToastUtils.showToast(mToast, "登录失败",
									LoginRegisterActivity.this);
							System.out.println("RETURN_CODE():null");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						mToast = ToastUtils.showToast(mToast, "登录失败",
								LoginRegisterActivity.this);
						System.out.println("errorNo:" + errorNo);
					}
				});

	}

	/**
	 * Downloads the avatar on a new thread, re-encodes it as JPEG at quality 100 into an in-memory
	 * stream, and hands that to SetImgAddress. If decodeStream returns null for undecodable data,
	 * compress throws, and like any network error this reaches the catch, which opens the main
	 * screen without uploading.
	 */
	final void DownloadPic(final String userId) {
		new Thread() {
			public void run() {
				try {
					final URL url = new URL(imageUrl);
					final HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoInput(true);
					connection.connect();
					final InputStream inputStream = connection.getInputStream();
					final Bitmap imageBitmap = BitmapFactory
							.decodeStream(inputStream);
					inputStream.close();
					connection.disconnect();
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					final byte[] buffer = baos.toByteArray();
					final InputStream in = new ByteArrayInputStream(buffer);
					SetImgAddress(userId, in);
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					Intent intent = new Intent(LoginRegisterActivity.this,
							MainTopActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					LoginRegisterActivity.this.finish();
				}
			};
		}.start();
	}

	/**
	 * Uploads the avatar stream as PHOTO for the given user id. Success and failure both close the
	 * dialog and open the main screen, so a failed upload does not stop the login; the return code
	 * is only printed.
	 */
	final void SetImgAddress(String USERID, InputStream PHOTO) {
		AjaxParams params = new AjaxParams();
		params.put("USERID", USERID);
		params.put("PHOTO", PHOTO);
		HttpUtils.http().post(ApiUrl.getUrl("user_setImgAddress"), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData datas = JSON.parseObject(t.toString(),
								ReturnData.class);
						dialog.dismiss();
						if (datas.getRETURN_CODE() != null) {
							System.out.println("RETURN_CODE():"
									+ datas.getRETURN_CODE());
						} else {
							System.out.println("RETURN_CODE():null");
						}
						Intent intent = new Intent(LoginRegisterActivity.this,
								MainTopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						LoginRegisterActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						System.out.println("errorNo:" + errorNo);
						Intent intent = new Intent(LoginRegisterActivity.this,
								MainTopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						LoginRegisterActivity.this.finish();
					}
				});
	}

	/**
	 * An authorization error only shows a toast through MSG_AUTH_ERROR; no server request is made.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginregister_return_image:
			finish();
			break;
		case R.id.loginregister_login_button:
			startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.loginregister_register_button:
			startActivity(new Intent(this, RegisterFirstStepActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.loginRegister_sina_ll:
		{ // 点击了新浪微博登陆按钮，进行新浪授权
			// The type code must be set before authorize, because the later server request and
			// local save read it from the field.
			type = "3";
			Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			plat.SSOSetting(true);
			plat.setPlatformActionListener(this);
			plat.authorize();
		}
			break;
		case R.id.loginRegister_weChat_ll:
		{ // 点击了微信登陆按钮，进行微信授权
			type = "2";
			Platform plat = ShareSDK.getPlatform(Wechat.NAME);
			plat.SSOSetting(true);
			plat.setPlatformActionListener(this);
			plat.authorize();
		}
			break;
		case R.id.loginRegister_qq_ll:
		{
			type = "1";
			Platform plat = ShareSDK.getPlatform(QQ.NAME);
			// QQ passes false to SSOSetting, while Sina Weibo and WeChat pass true.
			plat.SSOSetting(false);
			plat.setPlatformActionListener(this);
			plat.authorize();
		}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking starts here and is ended under the same page name in onPause.
		MobclickAgent.onPageStart("登录首页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录首页");
		MobclickAgent.onPause(this);
	}
}
