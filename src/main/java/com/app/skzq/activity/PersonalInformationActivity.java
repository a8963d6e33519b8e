/*
 * Shows the current user's "me" page, with a header of avatar and name read from the shared
 * WelcomeActivity.USER and a three-row menu. findView looks up the views and wires the back and
 * edit links, then initView fills the header from USER. The first menu row and the edit link both
 * start a child screen with request code 1, and onActivityResult reruns initView for that code, so
 * the header shows whatever the child wrote into USER. onResume and onPause open and close a Umeng
 * analytics page under the same name.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**我的界面
 * 
 */
public class PersonalInformationActivity extends Activity  implements OnClickListener{
	private ListView lv;
	/**
	 * itemNames and intemImage are parallel arrays: index i gives the label and icon of row i.
	 * getCount uses only itemNames.length, so both arrays must keep the same length and order, and
	 * positions 0 to 2 also fix which branch of onItemClick runs.
	 */
	String[] itemNames = {"个人资料","我的发布","我的收藏"};
	int[] intemImage = {R.drawable.myinfo,
				 R.drawable.mypost,
				 R.drawable.mycollection};
	private CircleImageView headPortrait_circleImage;
	private TextView name_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);		
		// findView must run first, because initView writes into headPortrait_circleImage and
		// name_text, which findView assigns.
		findView();
		initView();
		lv = (ListView) findViewById(R.id.person_listview);		
		lv.setAdapter(new BaseAdapter() {

			// Inflates a fresh row for each call and fills its text and icon from the two arrays
			// at the same position.
			public View getView(int position, View convertView, ViewGroup parent) {
				convertView = LayoutInflater.from(PersonalInformationActivity.this)
						.inflate(R.layout.person_listview_item, null);

				TextView tv = (TextView) convertView
						.findViewById(R.id.person_listview_item_textView);
				tv.setText(itemNames[position]);
				ImageView imageView=(ImageView) convertView.findViewById(R.id.person_listview_item_imageView);
				imageView.setImageResource(intemImage[position]);
				return convertView;
			}

			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {

				return null;
			}

			public int getCount() {
				return itemNames.length;
			}
		});
		lv.setOnItemClickListener(
				 new OnItemClickListener(){
					 @Override
					public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						 // Position 0 opens the detail screen with request code 1, so returning
						 // from it refreshes the header. Positions 1 and 2 open the same
						 // MyPostActivity and differ only in the "type" extra, which carries that
						 // row's label.
						 switch(position){
						 case 0: {//个人资料									 
							 Intent it = new Intent(PersonalInformationActivity.this,PersonalInformationShowActivity.class);
							 it.putExtra("user", WelcomeActivity.USER);
							 startActivityForResult(it, 1);
							 break;
						 }
						 case 1: {//我的发布	
							 startActivity(new Intent(PersonalInformationActivity.this,MyPostActivity.class).putExtra("type", "我的发布"));
							 break;
						 }
						 case 2:{//我的收藏
							 startActivity(new Intent(PersonalInformationActivity.this,MyPostActivity.class).putExtra("type", "我的收藏"));
							 break;
						 }
						 }
					}
				}	 
				); 
	}
	private void findView() {
		findViewById(R.id.personalInformation_return_image).setOnClickListener(this);
		findViewById(R.id.personalInformation_edit_text).setOnClickListener(this);
		headPortrait_circleImage = (CircleImageView) findViewById(R.id.personalInformation_headPortrait_circleImage);
		name_text = (TextView) findViewById(R.id.personalInformation_name_text);
	}
	private void initView() {
		// Avatar choice: if imgAddress is non-empty, the avatar is loaded by user id. For a type 0
		// user with no address, nothing is loaded. For any other type with a null or empty
		// address, the icon stored under "icon" in Localxml is used; for example, type 1 with
		// imgAddress "" takes the Localxml icon.
		if(WelcomeActivity.USER.getType()==0){
			if(WelcomeActivity.USER.getImgAddress()!=null&&WelcomeActivity.USER.getImgAddress().length()!=0){
				DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
			}
		}else{
			if(WelcomeActivity.USER.getImgAddress()!=null&&WelcomeActivity.USER.getImgAddress().length()!=0){
				DownloadPicUtils.getUserHeadPortrait(WelcomeActivity.USER.getUserId(), headPortrait_circleImage);
			}else if(WelcomeActivity.USER.getImgAddress()==null||WelcomeActivity.USER.getImgAddress().length()==0){
				DownloadPicUtils.getThirdPartyHeadPortrait(Localxml.search(this, "icon"), headPortrait_circleImage);
			}
		}
		// The name is written only when it is non-null, so a null name leaves the layout's default
		// text in place.
		if(WelcomeActivity.USER.getName()!=null){
			name_text.setText(WelcomeActivity.USER.getName());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the detail row and the edit link, so returning from either
		// one rereads USER into the header, whatever the resultCode.
		switch(requestCode){
		case 1:	{			
			initView();
			break;
		}
		}
	}
	public void onClick(View view) {
		switch(view.getId()){
		// Back finishes the page. Edit opens the editor with the same request code 1 as the detail
		// row.
		case R.id.personalInformation_return_image:{
			finish();
			break;
		}
		case R.id.personalInformation_edit_text:{
			startActivityForResult(new Intent(PersonalInformationActivity.this,PersonalInformationEditActivity.class), 1);
			break;
		}
		}
	}
	public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("我的界面");
        MobclickAgent.onResume(this);
	}
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的界面");
        MobclickAgent.onPause(this);
	}
}
