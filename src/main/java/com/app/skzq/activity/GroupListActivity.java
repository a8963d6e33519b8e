/*
 * Shows one group. The header text and logo come from intent extras, and a follow button toggles
 * membership through the server. A ViewPager holds the Dongtai and Jinghua fragments, and the tabs
 * and pages are kept in step both ways. The attention flag mirrors the follow state and flips only
 * when the server answers "0001".
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.GroupFragmentPagerAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.fragment.DongtaiFragment;
import com.app.skzq.fragment.JinghuaFragment;
import com.app.skzq.util.ApiUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子详情: 圈子信息, 关注按钮, 动态和精华两页
 */
public class GroupListActivity extends CommonActivity {
	/** 当前圈子, 动态和精华两页按它取帖子 */
	public static String postbarid;
	ViewPager pager;
	TextView dongtai_tv, jinghua_tv;
	TextView follow_tv;
	boolean attention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Set first, before the fragments are created below.
		postbarid = intent.getStringExtra("postbarid");
		setContentView(R.layout.activity_group_list);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText(intent.getStringExtra("postbarname"));
		((TextView) findViewById(R.id.groupList_name_tv)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.groupList_people_tv)).setText("成员 " + intent.getStringExtra("people"));
		((TextView) findViewById(R.id.groupList_count_tv)).setText("帖子 " + intent.getStringExtra("count"));
		if (intent.getStringExtra("logo") != null) {
			// The logo extra is a path appended to the image endpoint; with no logo the layout's
			// own image stays.
			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img") + intent.getStringExtra("logo"),
					(ImageView) findViewById(R.id.groupList_logo_iv));
		}
		follow_tv = (TextView) findViewById(R.id.groupList_follow_tv);
		// Only the exact string "yes" means following; null or any other value starts unfollowed.
		attention = "yes".equals(intent.getStringExtra("attention"));
		follow_tv.setText(attention ? "取消关注" : "关注");

		dongtai_tv = (TextView) findViewById(R.id.groupList_dongtai_tv);
		jinghua_tv = (TextView) findViewById(R.id.groupList_jinghua_tv);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new DongtaiFragment());
		pages.add(new JinghuaFragment());
		pager = (ViewPager) findViewById(R.id.groupList_viewpager);
		// Page order matters: index 0 is Dongtai and index 1 is Jinghua, matching tabClick and
		// onPageSelected.
		pager.setAdapter(new GroupFragmentPagerAdapter(getSupportFragmentManager(), pages));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tab clicks go through setCurrentItem and also land here, so one place updates
				// the highlight.
				dongtai_tv.setSelected(position == 0);
				jinghua_tv.setSelected(position == 1);
			}
		});
		// onPageSelected does not fire for the initial page, so the first tab is highlighted here.
		dongtai_tv.setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 另一个圈子详情页可能改过它
		postbarid = getIntent().getStringExtra("postbarid");
	}

	public void tabClick(View v) {
		// Any view other than the Jinghua tab selects page 0.
		pager.setCurrentItem(v == jinghua_tv ? 1 : 0);
	}

	public void followClick(View v) {
		if (WelcomeActivity.USER == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginRegisterActivity.class));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USERID", WelcomeActivity.USER.getUserId());
		// Takes the id from the intent rather than the static field, which other screens can
		// change.
		params.put("POSTBARID", getIntent().getStringExtra("postbarid"));
		// The endpoint follows the current state: when following it calls the delete endpoint,
		// otherwise the add endpoint. Task 1 is the only task here.
		getData(this, ApiUrl.getUrl(attention ? "postBar_delectPostBar" : "postBar_addPostBar"), params, 1, true);
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		if (JSON.parseObject(result, ReturnData.class).getRETURN_CODE().equals("0001")) {
			// Flipped only after success, so a failed call leaves the button text as it was.
			attention = !attention;
			follow_tv.setText(attention ? "取消关注" : "关注");
		} else {
			Toast.makeText(this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
