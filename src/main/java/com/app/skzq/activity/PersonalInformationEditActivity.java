/*
 * Edits the current user's profile. initView fills the form from WelcomeActivity.USER, and child
 * screens (gender dialog, date dialog, album picker) send values back through onActivityResult.
 * Save copies the form text into fields and calls replenish, which posts them. On return code
 * "0001" it writes them into USER, then either chains to UploadAvatar when a picture was picked
 * (decodeStream not null) or finishes directly. Either way the finishing step saves USER as JSON
 * under "user" in Localxml, sets MainPersonalActivity.UpdatePersonal and returns result 1 with a
 * "user" extra. The loading dialog created on save is dismissed on each response path of both
 * requests.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.BitmapEncoder;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.skzq.user.album.AlbumActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人资料编辑
 * 
 */
public class PersonalInformationEditActivity extends Activity implements OnClickListener {
	private CircleImageView headPortrait_circleImage;
	/**
	 * Set from USER only when save is tapped, just before replenish.
	 */
	private String userId;// 用户id
	private EditText nickname_edit;// 昵称
	private EditText autograph_edit;// 个性签名
	private EditText address_edit;// 地址
	private TextView gender_text;// 性别
	private ImageView gender_image;// 性别图片
	private TextView birthday_text;// 出生日期
	private EditText stature_edit;// 身高
	private EditText bodyWeight_edit;// 体重
	private ImageView birthday_image;
	/**
	 * Snapshot of the form, taken in the save branch of onClick. The network callbacks read these
	 * fields, so later edits to the views do not change what gets stored in USER.
	 */
	String nickname, autograph, address, gender, birthday,
			stature, bodyWeight;
	/**
	 * Request code for the album picker. A picked image comes back only when the result code
	 * equals ALBUMRESULTCODE.
	 */
	public static final int ALBUMREQUESTCODE = 100;
	public static final int ALBUMRESULTCODE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_edit);
		initView();
	}

	private void initView() {
		findViewById(R.id.personalInformationEdit_cancel_text).setOnClickListener(this);
		findViewById(R.id.personalInformationEdit_save_text).setOnClickListener(this);
		headPortrait_circleImage = (CircleImageView) findViewById(R.id.personalInformationEdit_headPortrait_circleImage);
		photoRl=(RelativeLayout) findViewById(R.id.personalInformationEdit_headPortrait_rl);
		photoRl.setOnClickListener(this);
		nickname_edit = (EditText) findViewById(R.id.personalInformationEdit_nickname_edit);
		findViewById(R.id.personalInformationEdit_gender_relative).setOnClickListener(this);
		address_edit = (EditText) findViewById(R.id.personalInformationEdit_address_edit);
		gender_image = (ImageView) findViewById(R.id.personalInformationEdit_gender_image);
		gender_text = (TextView) findViewById(R.id.personalInformationEdit_gender_text);
		birthday_image = (ImageView) findViewById(R.id.personalInformationEdit_birthday_image);
		birthday_image.setOnClickListener(this);
		birthday_text = (TextView) findViewById(R.id.personalInformationEdit_birthday_text);
		stature_edit = (EditText) findViewById(R.id.personalInformationEdit_stature_edit);
		bodyWeight_edit = (EditText) findViewById(R.id.personalInformationEdit_bodyWeight_edit);
		autograph_edit = (EditText) findViewById(R.id.personalInformationEdit_autograph_edit);
		// Unlike the other two screens, a type 0 user's avatar is loaded by user id here without
		// checking imgAddress. Other types fall back to the Localxml "icon" entry when the address
		// is null or empty.
		if(WelcomeActivity.USER.getType()==0){
			DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
		}else{
			if(WelcomeActivity.USER.getImgAddress()!=null&&WelcomeActivity.USER.getImgAddress().length()!=0){
				DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
			}else if(WelcomeActivity.USER.getImgAddress()==null||WelcomeActivity.USER.getImgAddress().length()==0){
				DownloadPicUtils.getThirdPartyHeadPortrait(Localxml.search(this, "icon"), headPortrait_circleImage);
			}
		}
		// The nickname is set even when it is null, while every other field is guarded by a null
		// check.
		nickname_edit.setText(WelcomeActivity.USER.getName());
		if(WelcomeActivity.USER.getSex()!=null){
			// Only the two exact sex strings pick an icon. Any other non-null value is still shown
			// as text but leaves the layout's icon.
			if(WelcomeActivity.USER.getSex().equals("男")){
				gender_image.setImageResource(R.drawable.personalinfo_boy);
			}else if(WelcomeActivity.USER.getSex().equals("女")){
				gender_image.setImageResource(R.drawable.personalinfo_girl);
			}
			gender_text.setText(WelcomeActivity.USER.getSex());
		}
		if(WelcomeActivity.USER.getBirthday()!=null){
			// The birthday is shown through formatDate, and on success replenish turns the same
			// text back into a date with parseDate, so the two formats must round-trip.
			birthday_text.setText(DateFormatUtils.formatDate(WelcomeActivity.USER.getBirthday()));
		}
		if(WelcomeActivity.USER.getHeight()!=null){
			stature_edit.setText(WelcomeActivity.USER.getHeight());
		}
		if(WelcomeActivity.USER.getWeight()!=null){
			bodyWeight_edit.setText(WelcomeActivity.USER.getWeight());
		}
		if(WelcomeActivity.USER.getAddress()!=null){
			address_edit.setText(WelcomeActivity.USER.getAddress());
		}
		if(WelcomeActivity.USER.getSummary()!=null){
			autograph_edit.setText(WelcomeActivity.USER.getSummary());
		}
	}
	/**
	 * Created in onClick before replenish runs. Each callback path in replenish and UploadAvatar
	 * calls dismiss on it.
	 */
	LoadingDialog dialog;
	/**
	 * 上传用户填写的资料
	 */
	private void replenish() {
		// Province, city, district and phone are always sent as empty strings. All other values
		// come from the snapshot fields.
		AjaxParams params = new AjaxParams();
		params.put("USERID", userId);
		params.put("NAME", nickname);
		params.put("SUMMARY", autograph);
		params.put("ADDRESS", address);
		params.put("SEX", gender);
		params.put("PROVINCE", "");
		params.put("CITY", "");
		params.put("DISTRICT", "");
		params.put("BIRTHDAY", birthday);
		params.put("HEIGHT", stature);
		params.put("WEIGHT", bodyWeight);
		params.put("TEL", "");
		HttpUtils.http().post(ApiUrl.getUrl("user_replenish"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData data = JSON.parseObject(
								t.toString(), ReturnData.class);
						// A response with no RETURN_CODE is reported with the same network message
						// as a request failure.
						if (data.getRETURN_CODE() != null) {
							switch (data.getRETURN_CODE()) {
							// "0001" is the success code checked here and in UploadAvatar. Any
							// other code shows a failure toast and keeps the screen open.
							case "0001":
								WelcomeActivity.USER.setName(nickname);
								WelcomeActivity.USER.setSummary(autograph);
								WelcomeActivity.USER.setAddress(address);
								WelcomeActivity.USER.setSex(gender);
								// USER is updated before any avatar upload. If that later upload
								// fails, these in-memory changes stay, but they are not written to
								// Localxml.
								WelcomeActivity.USER.setBirthday(DateFormatUtils.parseDate(birthday));
								WelcomeActivity.USER.setHeight(stature);
								WelcomeActivity.USER.setWeight(bodyWeight);
								// When a picture was picked, the avatar request takes over the
								// dialog and the finishing steps. The return keeps this callback
								// from finishing the screen first.
								if(decodeStream!=null){
									UploadAvatar();
									return;
								}else{
									dialog.dismiss();
									String json=JSON.toJSONString(WelcomeActivity.USER);
									Localxml.save(PersonalInformationEditActivity.this, "user", json);
									MainPersonalActivity.UpdatePersonal = true;
									// Callers that started this screen with request code 1 rerun
									// their initView on this result.
									Intent intent = getIntent().putExtra("user", WelcomeActivity.USER);
									setResult(1, intent);
									finish();
								}
								break;
							default:
								dialog.dismiss();
								Toast.makeText(
										PersonalInformationEditActivity.this,
										"修改失败", Toast.LENGTH_SHORT).show();
								System.out.println("RETURN_CODE():"
										+ data.getRETURN_CODE());
								break;
							}
						} else {
							dialog.dismiss();
							Toast.makeText(PersonalInformationEditActivity.this,
									"网络不稳定,请稍后重试~", Toast.LENGTH_SHORT).show();
							System.out.println("data.getRETURN_CODE():null");
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						Toast.makeText(PersonalInformationEditActivity.this,
								"网络不稳定,请稍后重试~", Toast.LENGTH_SHORT).show();
						System.out.println("errorNo:" + errorNo);
					}
				});
	}
	/**
	 * 上传头像到服务器
	 */
	final void UploadAvatar() {
		AjaxParams params = new AjaxParams();
		params.put("USERID", WelcomeActivity.USER.getUserId());
		// The bitmap kept from the album branch of onActivityResult is encoded with BitmapEncoder
		// and sent as the PHOTO parameter.
		params.put("PHOTO", BitmapEncoder.encode(decodeStream));
		HttpUtils.http().post(ApiUrl.getUrl("user_setImgAddress"), params,new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dialog.dismiss();
				ReturnData data = JSON.parseObject(t.toString(),ReturnData.class);
				String returncode = data.getRETURN_CODE();
				if ("0001".equals(returncode)) {
					// DATA is parsed as a JSON object, and its imgAddress string becomes the
					// user's new image address before USER is saved.
					WelcomeActivity.USER.setImgAddress(JSON.parseObject(data.getDATA()).getString("imgAddress"));
					String json=JSON.toJSONString(WelcomeActivity.USER);
					Localxml.save(PersonalInformationEditActivity.this, "user", json);
					MainPersonalActivity.UpdatePersonal = true;
					Intent intent = getIntent().putExtra("user", WelcomeActivity.USER);
					setResult(1, intent);
					finish();
				}else{
					Toast.makeText(PersonalInformationEditActivity.this, "头像设置失败", Toast.LENGTH_SHORT).show();
					System.out.println("RETURN_CODE():" + returncode);
				}
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				Toast.makeText(PersonalInformationEditActivity.this, "头像设置失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Stays null until an image is picked. Whether it is null decides, in replenish, whether the
	 * avatar upload runs.
	 */
	Bitmap decodeStream;
	private RelativeLayout photoRl;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
 		
		// Gender dialog: the text always comes from the "gender" extra. resultCode 1 selects the
		// boy icon, 2 the girl icon, and any other code keeps the current icon.
		case 1:  
			if (data != null) {
				gender_text.setText(data.getStringExtra("gender"));
				if(resultCode==1){   
					gender_image.setImageResource(R.drawable.personalinfo_boy);
				}else if(resultCode==2){
					gender_image.setImageResource(R.drawable.personalinfo_girl);
				}			
			}
			break;
			// Date dialog: only resultCode 1 is read, and its "date" text is shown. Save rereads
			// birthday from birthday_text anyway.
			case 5: {
				if(resultCode==1){
					birthday = data.getStringExtra("date");
					birthday_text.setText(birthday);
				}
				break;
			}
			case ALBUMREQUESTCODE: {//相册
				if(resultCode==ALBUMRESULTCODE){
					try {
						FileInputStream fis;
						fis = new FileInputStream(data.getStringExtra("checkedImgPaths"));
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = false;
						// The decoder rounds inSampleSize down to a power of two, so 10 acts as 8.
						// For example, a 4000 by 3000 photo decodes to about 500 by 375, which
						// keeps the uploaded bitmap small.
						opt.inSampleSize=10;
						decodeStream = BitmapFactory.decodeStream(fis,null, opt);
						fis.close();
						headPortrait_circleImage.setImageBitmap(decodeStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personalInformationEdit_cancel_text:
			finish();
			break;
		case R.id.personalInformationEdit_save_text:
			// The dialog and the snapshot are created here, before replenish, because its
			// callbacks use both.
			dialog = new LoadingDialog(this);
			userId = WelcomeActivity.USER.getUserId();
			nickname = nickname_edit.getText().toString();
			autograph = autograph_edit.getText().toString();
			address = address_edit.getText().toString();
			gender = gender_text.getText().toString();
			birthday = birthday_text.getText().toString();
			stature = stature_edit.getText().toString();
			bodyWeight = bodyWeight_edit.getText().toString();
			replenish();			
			break;
		case R.id.personalInformationEdit_headPortrait_rl:
			Intent cameraIntent = new Intent(	
					this, 
					AlbumActivity.class);
			startActivityForResult(cameraIntent, ALBUMREQUESTCODE);
			break;
		case R.id.personalInformationEdit_gender_relative:
			startActivityForResult(new Intent(PersonalInformationEditActivity.this,
					GenderDialogActivity.class), 1);
			break;
		case R.id.personalInformationEdit_birthday_image: {
			Intent intent=new Intent(PersonalInformationEditActivity.this, DialogDateActivity.class);	
			// With REORDER_TO_FRONT, an existing DialogDateActivity in the task is brought forward
			// instead of a second one being started.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent,5);
			break;
		}
		}
	}
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("个人资料-编辑");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人资料-编辑");
		MobclickAgent.onPause(this);
	}
}
