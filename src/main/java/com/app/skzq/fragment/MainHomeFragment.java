/*
 * Hosts the home news tabs: a horizontally scrolling row of channel titles above a ViewPager that
 * holds one ConcernFragment per channel. onCreateView creates the empty fragment list and its
 * pager adapter. onActivityCreated sizes the tabs, shows two placeholder titles and requests the
 * navigation list. When the reply returns code 0001, the list is stored through ChannelManage and
 * the user's channels are reloaded into the static userChannelList. Each channel then gets an id,
 * and initTabColumn rebuilds the tabs and pages in matching order. A tab click moves the pager,
 * and pageListener then moves the highlight. The more button opens ChannelActivity, and a
 * CHANNELRESULT reply repeats the fetch.
 */
package com.app.skzq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.ChannelActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.adapter.ConcernFragmentPagerAdapter;
import com.app.skzq.bean.ChannelItem;
import com.app.skzq.bean.ChannelManage;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @content 资讯首页 碎片
 */
public class MainHomeFragment extends Fragment implements View.OnClickListener {
	// 请求CODE
	public final static int CHANNELREQUEST = 1;
	// 调整返回的RESULTCODE
	public final static int CHANNELRESULT = 10;
	// 用户选择的新闻分类列表
	public static ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	// Item宽度
	private int mItemWidth = 0;
	// 记录当前选中的栏目
	private int columnSelectIndex = 0;
	// 判断栏目是否改变
	public static boolean isChange = false;
	// head右侧的按钮
	private ImageView more_image;
	// 顶部滚动的标题栏
	private ColumnHorizontalScrollView columnHorizontalScrollView;
	// 标题栏放置控件的layout
	LinearLayout navigationBar_linear;
	// 放置页面的pager
	ViewPager viewPager;
	// fragment容器
	private ArrayList<Fragment> myFragmentList = null;
	// 顶部标题栏的layout
	private LinearLayout more_linear;
	// 遮罩分类的relative
	private RelativeLayout column_relative;
	// loading的容器
	private ImageView shadeLeft_image;
	// loading的容器
	private ImageView shadeRight_image;
	// 所有的导航栏目
	List<TNavigation> channelData = null;
	// fragmentadapter
	private ConcernFragmentPagerAdapter myAdapetr = null;

	/**
	 * The list and adapter are created here so that initFragment, which runs later once the
	 * request returns, can refill and reuse them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_concern, container,
				false);
		myFragmentList = new ArrayList<Fragment>();
		channelData = new ArrayList<TNavigation>();
		myAdapetr = new ConcernFragmentPagerAdapter(getChildFragmentManager(),
				myFragmentList);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Five and a bit tabs fit across the screen; on a 1080 px wide screen each tab is
		// (int)(1080 / 5.4) = 200 px.
		mItemWidth = (int) (WelcomeActivity.screenWidth / 5.4);

		// initView finds its views through the activity rather than this fragment's view, so it
		// runs here after the view has been created.
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		viewPager = (ViewPager) getActivity().findViewById(
				R.id.fragmentMainConcern_viewpager);
		columnHorizontalScrollView = (ColumnHorizontalScrollView) getActivity()
				.findViewById(R.id.mainConcern_columnHorizontalScrollView);
		navigationBar_linear = (LinearLayout) getActivity().findViewById(
				R.id.mainConcern_navigationBar_linear);
		more_linear = (LinearLayout) getActivity().findViewById(
				R.id.mainConcern_more_linear);
		more_image = (ImageView) getActivity().findViewById(
				R.id.mainConcern_more_image);
		column_relative = (RelativeLayout) getActivity().findViewById(
				R.id.concern_column_relative);

		// loading
		shadeLeft_image = (ImageView) getActivity().findViewById(
				R.id.mainConcern_shadeLeft_image);

		shadeRight_image = (ImageView) getActivity().findViewById(
				R.id.mainConcern_shadeRight_image);

		// 设置监听事件
		more_image.setOnClickListener(this);
		// 初始化title栏
		initTabTwo();
		// 导航栏添加其他内容
		setChangelView();
	}

	// 初始化所有的layout控件
	private void setChangelView() {
		// The request is asynchronous, so the placeholder tabs stay until the reply arrives, and
		// they remain if the request fails.
		GetAllChannel();
	}

	// 初始化推荐，订阅两个栏目
	private void initTabTwo() {
		// The two placeholder tabs get ids 0 and 1, but they have no click listeners and no pager
		// pages behind them.
		navigationBar_linear.removeAllViews();
		String[] titles = { "推荐","订阅"};
		columnHorizontalScrollView.setParam(getActivity(),
				WelcomeActivity.screenWidth, navigationBar_linear,
				shadeLeft_image, shadeRight_image, more_linear, column_relative);
		for (int i = 0; i < titles.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_button_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(titles[i]);
			columnTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// columnSelectIndex carries the last selected tab across rebuilds, so the same index
			// is highlighted again.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			navigationBar_linear.addView(columnTextView, i, params);
		}

	}

	/*
	 * 初始化栏目项
	 */
	final void initTabColumn() {
		// Builds one tab per entry in userChannelList, in list order, and then builds the matching
		// pages; the tab index, the view id and the page index are all the same number.
		navigationBar_linear.removeAllViews();
		int count = userChannelList.size();
		columnHorizontalScrollView.setParam(getActivity(),
				WelcomeActivity.screenWidth, navigationBar_linear,
				shadeLeft_image, shadeRight_image, more_linear, column_relative);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_button_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tabs and pages are built in the same order, so a child's index in the bar is
					// also its pager page. Setting the page fires pageListener, which calls
					// selectTab.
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
			navigationBar_linear.addView(columnTextView, i, params);
		}
		initFragment();
	}

	/*
	 * 初始化fragment容器
	 */
	private void initFragment() {
		// Creates one ConcernFragment per channel. Its which_channel argument is the channel's
		// index in userChannelList, so the page count always matches the tab count.
		viewPager.removeAllViews();
		myFragmentList.clear();
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("which_channel", i);
			ConcernFragment newfragment = new ConcernFragment();
			newfragment.setArguments(bundle);
			myFragmentList.add(newfragment);
		}
		viewPager.setAdapter(myAdapetr);
		// Removed first, so tabs rebuilt after a channel edit keep one listener.
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);
		// The adapter holds the same myFragmentList object, so notifying it makes the pager pick
		// up the refilled list.
		myAdapetr.notifyDataSetChanged();
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用 *
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// When the pager already shows this position, this call leaves it there; the real work
			// is selectTab, which keeps the tab bar in step with swipes.
			viewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/*
	 * 选中效果动态设置
	 */
	final void selectTab(int tab_postion) {
		// Recording the index here lets a later initTabColumn restore the highlight.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < navigationBar_linear.getChildCount(); i++) {
			View checkView = navigationBar_linear.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Centers the chosen tab on screen. For a tab at left 600 with width 200 on a 1080 px
			// screen, the scroll is 600 + 100 - 540 = 160.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MainHomeFragment.CHANNELREQUEST:
			// Only CHANNELRESULT for this request refetches the channels. The jump to page 0
			// happens at once, before the new list has arrived.
			if (resultCode == MainHomeFragment.CHANNELRESULT) {
				viewPager.removeAllViews();
				setChangelView();
				// 这边直接跳到第一个版块
				viewPager.setCurrentItem(0);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 频道管理
		case R.id.mainConcern_more_image:
			/** 点击跳转到频道管理页面 */
			Intent channel_intent = new Intent(getActivity(),
					ChannelActivity.class);
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult under CHANNELREQUEST.
			startActivityForResult(channel_intent, CHANNELREQUEST);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		default:
			break;
		}

	}

	// 获取所有的导航
	private void GetAllChannel() {
		AjaxParams params = new AjaxParams();
		params.put("PAGENO", "1");
		String urls = ApiUrl.getUrl("user_getAllNavigation");
		HttpUtils.http().post(urls, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// 0001为数据在正常情况下返回的标志
					ReturnData returndata = JSON.parseObject(t.toString(),
							ReturnData.class);

					// A null reply or a missing or empty return code shows an error toast. A
					// non-empty code other than 0001 is ignored without a message.
					if (returndata != null && returndata.getRETURN_CODE() != null
							&& !returndata.getRETURN_CODE().equals("")) {
						if (returndata.getRETURN_CODE().equals("0001")) {
							// 数据正常返回
							channelData = JSON.parseArray(
									returndata.getDATA(), TNavigation.class);
							// The navigation list is handed to ChannelManage first, so the user
							// channel query below can see it.
							ChannelManage.addList(channelData);
							// 过滤已经开放的频道展示
							userChannelList = (ArrayList<ChannelItem>) ChannelManage
									.getManage(
											ApplicationUtil.getApp()
													.getSQLHelper())
									.getUserChannel();
							// 为各栏目设置频道id
							for (int s = 0; s < userChannelList.size(); s++) {
								if (s == 0) {
									// 这部分固定推荐
									userChannelList.get(s).setChannelId("0");
								} else if (s == 1) {
									// 这部分固定关注
									userChannelList.get(s).setChannelId("0");
								} else {
									for (int o = 0; o < channelData.size(); o++) {
										if (userChannelList
												.get(s)
												.getName()
												.equals(channelData.get(o)
														.getName())) {

											userChannelList.get(s)
													.setChannelId(
															channelData.get(o)
																	.getContent());
										}
									}

								}

							}

							// Tabs and pages are rebuilt only for code 0001; on any other path the
							// bar keeps its previous contents.
							initTabColumn();
						}
					} else {
						Toast.makeText(getActivity(), "出现问题,请重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					// A parse or cast failure is only printed, and the current tabs stay on
					// screen.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String strMsg) {
				super.onFailure(exception, errorNo, strMsg);
				// A network failure shows a toast, and the tabs stay as they were.
				Toast.makeText(getActivity(), "网络或服务器出现问题,请稍后重试~",
						Toast.LENGTH_SHORT).show();
				System.out.println("errorNo:" + errorNo);
			}

		});

	}

}
