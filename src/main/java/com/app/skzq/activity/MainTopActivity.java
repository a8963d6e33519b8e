/*
 * Runs the home screen inside a menu drawer: a horizontal bar of channel tabs above a ViewPager of
 * TopFragment pages. onCreate first draws two fixed placeholder tabs and sends two requests, all
 * navigation channels (what 1) and the app version (what 2). The channel reply is stored through
 * ChannelManage, and the user's channel list is read back from the SQL helper and given channel
 * ids. The tab bar and the pages are then rebuilt with one tab and one fragment per user channel,
 * tab index equal to page index. Tab clicks and page swipes keep each other in sync through
 * selectTab and pageListener. A newer server version opens DialogUpdateActivity, and its result
 * starts the download.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.ConcernFragmentPagerAdapter;
import com.app.skzq.bean.ChannelItem;
import com.app.skzq.bean.ChannelManage;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.fragment.TopFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.AppUpdater;
import com.app.skzq.view.ColumnHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 首页
 */
public class MainTopActivity extends CommonMenuActivity {

	private ColumnHorizontalScrollView columnHorizontalScrollView;
	LinearLayout navigationBar_linear;
	private LinearLayout more_linear;
	private RelativeLayout column_relative;
	private ImageView shadeLeft_image;
	private ImageView shadeRight_image;
	private ImageView more_channel;

	/**
	 * 当前栏目索引
	 */
	private int columnSelectIndex = 0;
	/**
	 * Width of each tab: screen width divided by 5.4 and truncated, e.g. 1080 px gives 200 px.
	 */
	private int mItemWidth = 0;

	/**
	 * The adapter wraps this same list object; initFragment clears and refills it rather than
	 * replacing it.
	 */
	private ArrayList<Fragment> myFragmentList = null;

	private List<TNavigation> channelData = null;
	private ConcernFragmentPagerAdapter myAdapetr = null;
	public static MainTopActivity instance = null;
	public static ViewPager viewPager;
	/* 请求CODE */
	public final static int CHANNELREQUEST = 1;
	/* 调整返回的RESULTCODE */
	public final static int CHANNELRESULT = 10;

	/**
	 * Replaced on each channel reply; position i is both the tab id and the "which_channel"
	 * argument of page i.
	 */
	public static ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * 是否有栏目变化
	 **/
	public static boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		// Menu菜单栏
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_top);
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);
		footTop_linear.setClickable(false);
		title_text.setText("时刻足球");
		footTop_image.setImageResource(R.drawable.commonmenu_foot_information_selected);
		// Computed before initView because the tabs built there take their width from it.
		mItemWidth = (int) (WelcomeActivity.screenWidth / 5.4);
		initView();
		myFragmentList = new ArrayList<Fragment>();
		channelData = new ArrayList<TNavigation>();
		myAdapetr = new ConcernFragmentPagerAdapter(getSupportFragmentManager(), myFragmentList);
		// 判断是否有新版本
		toastNewVersion();
		// Opens channel management for result; onActivityResult reloads the channels when
		// CHANNELRESULT comes back.
		more_channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(MainTopActivity.this, ChannelActivity.class);
				startActivityForResult(intent_channel, CHANNELREQUEST);
			}
		});
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.fragmentMainConcern_viewpager);
		columnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mainConcern_columnHorizontalScrollView);

		navigationBar_linear = (LinearLayout) findViewById(R.id.mainConcern_navigationBar_linear);

		more_linear = (LinearLayout) findViewById(R.id.mainConcern_more_linear);

		column_relative = (RelativeLayout) findViewById(R.id.concern_column_relative);

		shadeLeft_image = (ImageView) findViewById(R.id.mainConcern_shadeLeft_image);

		shadeRight_image = (ImageView) findViewById(R.id.mainConcern_shadeRight_image);

		more_channel = (ImageView) findViewById(R.id.more_channel);

		// The placeholder tabs are drawn first; the channel request started next later replaces
		// them in initTabColumn.
		initTabTwo();
		setChangelView();
	}

	/**
	 * 重新加载频道栏目，频道管理返回后也会调用
	 */
	private void setChangelView() {
		GetAllChannel();
	}

	private void initTabTwo() {
		navigationBar_linear.removeAllViews();
		// These two tabs get no click listener and no pages; they only fill the bar until the
		// channel list arrives.
		String[] tabNames = new String[] { "推荐", "订阅" };
		columnHorizontalScrollView.setParam(this, WelcomeActivity.screenWidth, navigationBar_linear, shadeLeft_image,
				shadeRight_image, more_linear, column_relative);
		for (int i = 0; i < tabNames.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;

			TextView tab = new TextView(this);

			tab.setTextAppearance(MainTopActivity.this, R.style.top_category_scroll_view_item_text);
			tab.setBackgroundResource(R.drawable.radio_button_bg);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(5, 5, 5, 5);
			tab.setId(i);
			tab.setText(tabNames[i]);

			tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				tab.setSelected(true);
			}

			// The params passed to addView, with width mItemWidth and 5 px side margins, replace
			// the layout params set on the tab above.
			navigationBar_linear.addView(tab, i, params);
		}
	}

	/**
	 * 初始化栏目栏
	 */
	private void initTabColumn() {
		// Clears the placeholder or previous tabs before one tab is built per entry of
		// userChannelList.
		navigationBar_linear.removeAllViews();
		int count = userChannelList.size();
		columnHorizontalScrollView.setParam(this, WelcomeActivity.screenWidth, navigationBar_linear, shadeLeft_image,
				shadeRight_image, more_linear, column_relative);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;

			TextView tab = new TextView(this);

			tab.setTextAppearance(MainTopActivity.this, R.style.top_category_scroll_view_item_text);
			tab.setBackgroundResource(R.drawable.radio_button_bg);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(5, 5, 5, 5);
			tab.setId(i);
			tab.setText(userChannelList.get(i).getName());

			tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				tab.setSelected(true);
			}

			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selects only the clicked tab and moves the pager to its index; a page change
					// then also fires pageListener, which calls selectTab.
					for (int i = 0; i < navigationBar_linear.getChildCount(); i++) {
						View tabView = navigationBar_linear.getChildAt(i);
						if (tabView != v)
							tabView.setSelected(false);
						else {
							tabView.setSelected(true);
							viewPager.setCurrentItem(i);
						}
					}
				}
			});
			navigationBar_linear.addView(tab, i, params);
		}
		initFragment();
	}

	private void initFragment() {
		// Old pages and fragments are dropped so the page count follows the new userChannelList.
		viewPager.removeAllViews();
		myFragmentList.clear();
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each TopFragment learns its position in userChannelList through this argument.
			data.putInt("which_channel", i);
			TopFragment newfragment = new TopFragment();
			newfragment.setArguments(data);
			myFragmentList.add(newfragment);
		}
		viewPager.setAdapter(myAdapetr);
		// Removed first, so each rebuild leaves pageListener on the pager once.
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);
		myAdapetr.notifyDataSetChanged();
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps tab highlighting and scrolling in step with swipes by handing the new page to
			// selectTab.
			viewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	/**
	 * Records the page as columnSelectIndex, scrolls the bar so that tab is centred, then marks
	 * only that tab as selected.
	 */
	final void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < navigationBar_linear.getChildCount(); i++) {
			View checkView = navigationBar_linear.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Centre offset, e.g. left 800, width 200, screen 1080: 800 + 100 - 540 = 360.
			int scrollX = tabLeft + tabWidth / 2 - WelcomeActivity.screenWidth / 2;
			columnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < navigationBar_linear.getChildCount(); j++) {
			View checkView = navigationBar_linear.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Same reload as a channel-management return: request channels again and go back to the first
	 * page.
	 */
	public void refresh() {
		viewPager.removeAllViews();
		setChangelView();
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		/* 频道管理 */
		case CHANNELREQUEST:
			if (resultCode == CHANNELRESULT) {
				viewPager.removeAllViews();
				setChangelView();
				viewPager.setCurrentItem(0);
			}
			break;
		// Request 6 is the update dialog started from updateUI; result 1 means the user chose to
		// update now.
		case 6:
			if (resultCode == 1) {
				// 点击马上更新
				AppUpdater.downloadLatestApk(this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取所有的导航栏目
	private void GetAllChannel() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("PAGENO", "1");
		getData(this, ApiUrl.getUrl("user_getAllNavigation"), map1, 1, false);

	}

	// 判断是否有新版本
	private void toastNewVersion() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("", "");
		// Request code 2 routes the reply to the version branch of updateUI.
		getData(this, ApiUrl.getUrl("user_getAppVersion"), map, 2, false);
	}

	@Override
	protected void updateUI(int what, String result) {
		// what 1 carries the channel list from GetAllChannel; what 2 carries the version from
		// toastNewVersion.
		switch (what) {
		case 1:
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				channelData = JSON.parseArray(returnData.getDATA(), TNavigation.class);
				// 初始化频道文章栏目 这样可以实现动态添加频道栏目
				ChannelManage.addList(channelData);
				// Server channels are stored first and the user's channel list is then read back
				// through the SQL helper.
				userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(ApplicationUtil.getApp().getSQLHelper())
						.getUserChannel();

				// The first two positions always get id "0"; every later one takes the content of
				// the server channel with the same name, the last match winning, and keeps its old
				// id when no name matches.
				for (int i = 0; i < userChannelList.size(); i++) {
					if (i == 0 || i == 1) {
						userChannelList.get(i).setChannelId("0");
					} else {
						for (int j = 0; j < channelData.size(); j++) {
							if (userChannelList.get(i).getName().equals(channelData.get(j).getName())) {
								userChannelList.get(i).setChannelId(channelData.get(j).getContent());
							}
						}
					}
				}
				// Rebuilds the tabs, which in turn rebuilds the fragments and the pager adapter.
				initTabColumn();
				break;
			default:
				break;
			}
			break;
		case 2:
			returnData = JSON.parseObject(result, ReturnData.class);
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				String versionV = returnData.getDATA();
				// 比较版本信息
				String[] versionS = versionV.split("\\.");// "."号的字符串
				String ORGIN_VERSION_NAME = "2.1.6";// 本地软件版本信息
				String[] versionNative = ORGIN_VERSION_NAME.split("\\.");// "."号的字符串
				try {
					// Same three-part comparison as the personal screen, e.g. server "2.2.0"
					// against "2.1.6" passes the middle-part test. Here a newer version opens the
					// update dialog for result 6, and an up-to-date version shows nothing.
					if (Integer.parseInt(versionNative[2]) < Integer.parseInt(versionS[2]) && Integer.parseInt(versionNative[1]) == Integer.parseInt(versionS[1]) && Integer.parseInt(versionNative[0]) == Integer.parseInt(versionS[0])) {
						Intent downIntent = new Intent(MainTopActivity.this, DialogUpdateActivity.class);
						startActivityForResult(downIntent, 6);
					} else {
						if (Integer.parseInt(versionNative[1]) < Integer.parseInt(versionS[1]) && Integer.parseInt(versionNative[0]) == Integer.parseInt(versionS[0])) {
							Intent downIntent = new Intent(MainTopActivity.this, DialogUpdateActivity.class);
							startActivityForResult(downIntent, 6);
						} else {
							if (Integer.parseInt(versionNative[0]) < Integer.parseInt(versionS[0])) {
								Intent downIntent = new Intent(MainTopActivity.this, DialogUpdateActivity.class);
								startActivityForResult(downIntent, 6);
							}
						}
					}
				} catch (Exception e) {
					// Replies with missing or non-numeric parts are only logged, and no dialog
					// opens.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);
	}
}
