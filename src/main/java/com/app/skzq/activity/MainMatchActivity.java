/*
 * Hosts the schedule and data fragments in one frame and switches between them from two header
 * buttons. The schedule fragment is added at start; the data fragment is created on the first data
 * tap and from then on both are hidden or shown, not replaced. Each tap also restyles the header,
 * makes the active button unclickable and sets the static gestures flag. Every touch event
 * reaching the activity is first passed to the registered TouchListeners.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.app.skzq.R;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.fragment.MatchDataFragment;
import com.app.skzq.fragment.MatchScheduleFragment;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.ColorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 赛事
 * 
 * 该页面作为赛事页面，统一加载赛程fragment和赛况fragment。
 */
public class MainMatchActivity extends CommonMenuActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	/**
	 * True while the schedule fragment is shown and false while the data fragment is shown.
	 */
	public static boolean gestures;

	private MatchScheduleFragment scheduleFragment;// 赛程fragment
	private MatchDataFragment dataFragment;// 赛况fragment

	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_match);
		// initView adds the schedule fragment afresh, so none is restored from a saved state.
		super.onCreate(null);
		ApplicationUtil.addActivity(this);

		MainMatchActivity.gestures = true;
		fragmentManager = getSupportFragmentManager();

		initView();
	}

	private void initView() {
		// 替换尾部标签
		footMatch_image
				.setImageResource(R.drawable.commonmenu_foot_match_selected);

		title_text.setVisibility(View.GONE);// 把系统提供的标题文本檫掉
		matchTitle_linear.setVisibility(View.VISIBLE);

		// 尾部点不能点击
		footMatch_linear.setClickable(false);

		schedule_text.setOnClickListener(this);
		data_text.setOnClickListener(this);

		// The schedule button starts unclickable, so the schedule case in onClick only runs after
		// the data tab has created dataFragment, which it hides.
		schedule_text.setClickable(false);

		// 一开始加载赛程fragment
		transaction = fragmentManager.beginTransaction();
		scheduleFragment = new MatchScheduleFragment(mMenuDrawer);
		transaction.add(R.id.mainMatch_frame, scheduleFragment);
		transaction.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.commomMenuHead_schedule_text:
			// 点击赛程
			transaction = fragmentManager.beginTransaction();
			transaction.hide(dataFragment);
			data_text.setBackgroundColor(ColorUtils.WHITE);
			data_text.setTextColor(ColorUtils.BG_GRAY);
			schedule_text.setBackgroundResource(R.drawable.bg_matchtitle);
			schedule_text.setTextColor(ColorUtils.WHITE);
			transaction.show(scheduleFragment);
			transaction.commit();
			data_text.setClickable(true);
			schedule_text.setClickable(false);
			MainMatchActivity.gestures = true;
			break;

		case R.id.commomMenuHead_data_text:
			// 点击赛况
			transaction = fragmentManager.beginTransaction();
			transaction.hide(scheduleFragment);
			// First visit creates and adds the data fragment; later visits only show it, so the
			// same instance is kept across tab switches.
			if (dataFragment == null) {
				dataFragment = new MatchDataFragment();
				transaction.add(R.id.mainMatch_frame, dataFragment);
			} else {
				transaction.show(dataFragment);
			}
			schedule_text.setBackgroundColor(ColorUtils.WHITE);
			schedule_text.setTextColor(ColorUtils.BG_GRAY);
			data_text.setBackgroundResource(R.drawable.bg_matchtitle);
			data_text.setTextColor(ColorUtils.WHITE);
			transaction.commit();
			schedule_text.setClickable(true);
			data_text.setClickable(false);
			MainMatchActivity.gestures = false;
			break;
		}

	}

	/**
	 * Listeners are kept in registration order; duplicates are allowed and remove drops one
	 * occurrence.
	 */
	private ArrayList<TouchListener> myTouchListeners = new ArrayList<MainMatchActivity.TouchListener>();

	public void registerMyTouchListener(TouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(TouchListener listener) {
		myTouchListeners.remove(listener);
	}

	public interface TouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners must not register or unregister from inside onTouchEvent, since this loop
		// iterates the list and an ArrayList changed mid-iteration throws
		// ConcurrentModificationException.
		for (TouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		// Listeners only observe; their void callbacks cannot stop the event, which always goes on
		// to normal dispatch.
		return super.dispatchTouchEvent(ev);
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
