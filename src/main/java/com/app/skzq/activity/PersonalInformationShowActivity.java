/*
 * Shows the current user's profile read-only from WelcomeActivity.USER, adding "cm" and "kg" after
 * height and weight. initView looks up the views, wires back and edit, and fills the fields. Edit
 * starts the editor with request code 1, and onActivityResult reruns initView for that code, so
 * the fields show the edited USER. Back does not finish directly: it posts message 1 to the
 * handler, which stores a flag and USER's JSON in Localxml and then finishes. An album result code
 * path decodes a picked image straight into the avatar view.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 个人资料界面
 * 
 */

public class PersonalInformationShowActivity extends Activity {
	private CircleImageView headPortrait_circleImage;
	private TextView nickname_textview;
	private TextView address_textview;
	private ImageView gender_image;
	private TextView gender_textview;
	private TextView birthday_textview;
	private TextView stature_textview;
	private TextView bodyWeight_textview;
	private TextView autograph_textview;
	/**
	 * Assigned only by the album branch of onActivityResult, and then only shown in the avatar
	 * view.
	 */
	private Bitmap decodeStream;
	/**
	 * Request and result codes for the album branch. They have the same values as the editor's
	 * constants.
	 */
	public static final int ALBUMREQUESTCODE = 100;
	public static final int ALBUMRESULTCODE = 101;
	LoadingDialog commonProgersssDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_show);
		initView();
	}

	private void initView() {
		back_image=(ImageView) findViewById(R.id.personalInformationShow_back);
		back_image.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Back goes through message 1 so that the Localxml save and finish run in
				// handleMessage.
				handler.sendEmptyMessage(1);
			}
		});
		edit_textview = (TextView) findViewById(R.id.personalInformationShow_edit_text);
		edit_textview.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Request code 1 makes onActivityResult call initView again when the editor
				// returns.
				startActivityForResult(new Intent(PersonalInformationShowActivity.this,PersonalInformationEditActivity.class), 1);
			}
		});
		headPortrait_circleImage = (CircleImageView) findViewById(R.id.personalInformationShow_headPortrait_circleImage);
		nickname_textview = (TextView) findViewById(R.id.personalInformationShow_nickname_textview);
		address_textview = (TextView) findViewById(R.id.personalInformationShow_address_textview);
		gender_image = (ImageView) findViewById(R.id.personalInformationShow_gender_image);
		gender_textview = (TextView) findViewById(R.id.personalInformationShow_gender_text);
		birthday_textview = (TextView) findViewById(R.id.personalInformationShow_birthday_text);
		stature_textview = (TextView) findViewById(R.id.personalInformationShow_stature_textview);
		bodyWeight_textview = (TextView) findViewById(R.id.personalInformationShow_bodyWeight_textview);
		autograph_textview = (TextView) findViewById(R.id.personalInformationShow_autograph_textview);
		// Same avatar rule as the editor: type 0 always loads by user id, other types use the
		// Localxml "icon" entry when imgAddress is null or empty.
		if(WelcomeActivity.USER.getType()==0){
			DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
		}else{
			if(WelcomeActivity.USER.getImgAddress()!=null&&WelcomeActivity.USER.getImgAddress().length()!=0){
				DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
			}else if(WelcomeActivity.USER.getImgAddress()==null||WelcomeActivity.USER.getImgAddress().length()==0){
				DownloadPicUtils.getThirdPartyHeadPortrait(Localxml.search(this, "icon"), headPortrait_circleImage);
			}
		}
		nickname_textview.setText(WelcomeActivity.USER.getName());
		if(WelcomeActivity.USER.getSex()!=null){
			if(WelcomeActivity.USER.getSex().equals("男")){
				gender_image.setImageResource(R.drawable.personalinfo_boy);
			}else if(WelcomeActivity.USER.getSex().equals("女")){
				gender_image.setImageResource(R.drawable.personalinfo_girl);
			}
			gender_textview.setText(WelcomeActivity.USER.getSex());
		}
		if(WelcomeActivity.USER.getBirthday()!=null){
			birthday_textview.setText(DateFormatUtils.formatDate(WelcomeActivity.USER.getBirthday()));
		}
		if(WelcomeActivity.USER.getHeight()!=null){
			// Units are appended only when a value exists. For example, height "175" shows as
			// "175cm".
			stature_textview.setText(WelcomeActivity.USER.getHeight()+"cm");
		}
		if(WelcomeActivity.USER.getWeight()!=null){
			bodyWeight_textview.setText(WelcomeActivity.USER.getWeight()+"kg");
		}
		if(WelcomeActivity.USER.getAddress()!=null){
			address_textview.setText(WelcomeActivity.USER.getAddress());
		}
		if(WelcomeActivity.USER.getSummary()!=null){
			autograph_textview.setText(WelcomeActivity.USER.getSummary());
		}		
	}

	@SuppressLint("HandlerLeak")
	private	Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 1:{
				 // Writes "userFlag" = "1" and USER's JSON under "userinfo" before finishing.
				 // These keys differ from the "user" key that the editor writes.
				 Localxml.save(PersonalInformationShowActivity.this, "userFlag", "1");
				 String json=JSON.toJSONString(WelcomeActivity.USER);
				 Localxml.save(PersonalInformationShowActivity.this, "userinfo", json);
				 finish();
				 break;
			 }
			 }
		 }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Any return on request code 1 refreshes the view from USER, whatever the result
				// code. This also sets the click listeners again.
				initView();
				break;
			case ALBUMREQUESTCODE: {//相册
				if(resultCode==ALBUMRESULTCODE){
					try {
						FileInputStream fis;
						fis = new FileInputStream(data.getStringExtra("checkedImgPaths"));
						// Decodes at full size with no sampling options. The stream is left open
						// after decoding.
						decodeStream = BitmapFactory.decodeStream(fis);
						headPortrait_circleImage.setImageBitmap(decodeStream);
					} catch (FileNotFoundException e) {
						// The toast appears only for a missing file when the intent is present,
						// and the stack trace is printed either way.
						if(data!=null){
							Toast.makeText(PersonalInformationShowActivity.this, "获取图片出现异常", Toast.LENGTH_SHORT).show();
						}
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("个人资料");
        MobclickAgent.onResume(this);
	}
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人资料");
        MobclickAgent.onPause(this);
	}
	/**
	 * Both views are assigned and given listeners in initView.
	 */
	private ImageView back_image;
	private TextView edit_textview;
}
