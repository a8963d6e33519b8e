/*
 * Shows two fragment tabs in a ViewPager under a two-button header, and keeps the header styling
 * in step with the current page. Paging by swipe is tracked by onPageSelected, and a header tap
 * moves the pager and restyles the header itself. The selected tab gets white text over
 * bg_matchtitle, the other gray text over white.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.skzq.R;
import com.app.skzq.adapter.GroupFragmentPagerAdapter;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.fragment.GroupFragment;
import com.app.skzq.fragment.HotGroupFragment;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.ColorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 圈子界面
 */
public class MainGroupActivity extends CommonMenuActivity {

	ViewPager group_viewpager = null; // 显示的内容
	GroupFragmentPagerAdapter viewpagerAdapter = null;
	ArrayList<Fragment> myFragmentList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_group);
		// Content is attached to the drawer before super.onCreate; the inherited header and footer
		// views are used only after it.
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);

		footGroup_linear.setClickable(false);

		// 设置公用的头标签
		title_text.setVisibility(View.GONE);// 把系统提供的标题文本檫掉
		group_ln.setVisibility(View.VISIBLE);
		// 初始化颜色
		group_title.setTextColor(ColorUtils.WHITE);
		hot_title.setTextColor(ColorUtils.BG_GRAY);
		// 设置背景
		group_title.setBackgroundResource(R.drawable.bg_matchtitle);
		hot_title.setBackgroundColor(ColorUtils.WHITE);

		// 设置尾部标签
		footGroup_image
				.setImageResource(R.drawable.commonmenu_foot_group_selected);

		group_viewpager = (ViewPager) findViewById(R.id.group_viewpager);
		// 将两个fragment填充到myFragmentList
		myFragmentList = new ArrayList<Fragment>();
		viewpagerAdapter = new GroupFragmentPagerAdapter(
				getSupportFragmentManager(), myFragmentList);
		GroupFragment newGroup = new GroupFragment();
		HotGroupFragment hotGroup = new HotGroupFragment();
		myFragmentList.add(newGroup);
		myFragmentList.add(hotGroup);
		group_viewpager.setAdapter(viewpagerAdapter);
		group_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Page 0 styles the first tab as selected; any other index styles the hot tab.
				if (i == 0) {
					group_title.setTextColor(ColorUtils.WHITE);
					hot_title.setTextColor(ColorUtils.BG_GRAY);
					// 设置背景
					group_title.setBackgroundResource(R.drawable.bg_matchtitle);
					hot_title.setBackgroundColor(ColorUtils.WHITE);
				} else {
					group_title.setTextColor(ColorUtils.BG_GRAY);
					hot_title.setTextColor(ColorUtils.WHITE);
					// 设置背景
					group_title.setBackgroundColor(ColorUtils.WHITE);
					hot_title.setBackgroundResource(R.drawable.bg_matchtitle);
				}
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		// 添加导航点击事件
		group_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected only when the page changes, so restyling
				// here also covers a tap on the tab already shown.
				group_viewpager.setCurrentItem(0);
				group_title.setTextColor(ColorUtils.WHITE);
				hot_title.setTextColor(ColorUtils.BG_GRAY);
				// 设置背景
				group_title.setBackgroundResource(R.drawable.bg_matchtitle);
				hot_title.setBackgroundColor(ColorUtils.WHITE);
			}
		});
		hot_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group_viewpager.setCurrentItem(1);
				group_title.setTextColor(ColorUtils.BG_GRAY);
				hot_title.setTextColor(ColorUtils.WHITE);
				// 设置背景
				group_title.setBackgroundColor(ColorUtils.WHITE);
				hot_title.setBackgroundResource(R.drawable.bg_matchtitle);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
