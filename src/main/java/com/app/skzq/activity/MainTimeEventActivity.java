/*
 * Shows a scrollable timeline of specials and football matches, with a floating day header,
 * pull-down and pull-up loading, and navigation to match, special or post screens. Each load
 * builds specialParams and calls getData with a request type code, and updateUI and updateUINoData
 * branch on that same code. LOADSPECIAL puts the returned rows at the top of the list.
 * REFRESHSPECIAL appends them at the bottom, or rebuilds the list after it has been cleared.
 * specialList and easyMatchMap are the shared state that the adapter, the click handler and the
 * scroll header all read; a row with no specialId is a match placeholder that is resolved through
 * easyMatchMap.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.TopListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TSpecial;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 *  时刻大事件
 */
@SuppressLint("SimpleDateFormat")
public class MainTimeEventActivity extends CommonMenuActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/*******************界面********************/
	
	public static MainTimeEventActivity instance;
	
	/**
	 * Request type codes passed to getData and switched on in updateUI and updateUINoData.
	 * LOADSPECIAL prepends a batch, LOADPOST fetches one post and opens it, and REFRESHSPECIAL
	 * appends a batch or reloads the whole list.
	 */
	private final int LOADSPECIAL = 1;
	private final int LOADPOST = 2;
	private final int REFRESHSPECIAL = 3;
	
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	
	/**
	 * Created on the first non-empty successful response in either load path. While it is null or
	 * the list is empty, the failure handlers show the failure panel instead of a toast.
	 */
	private SpecialBaseAdapter myAdapter;
	
	/**
	 * Fixed date bar above the list, showing the day of the first visible row.
	 */
	TextView titleDate_text;//滑动时的日期显示文本
	/**
	 * Caches the last text set on titleDate_text, so onScroll calls setText only when the first
	 * visible row's day changes.
	 */
	String lastDate;//最后显示的日期
	
	private LinearLayout loadFailed_linear;
	
	/**
	 * Handed to ToastUtils.showToast and replaced by its return value on every call.
	 */
	private Toast mToast;
	
	/********************数据********************/

	public static boolean mainEventUpdate = false;
	
	/**
	 * Gives yyyy-MM-dd day strings, used for comparing loadSpecialDate and as input to
	 * getDayBefore.
	 */
	private SimpleDateFormat format;
	/**
	 * Reference day for turning the scroll header into "今天". It is reset whenever the list is
	 * rebuilt from scratch.
	 */
	Date toDay;
	
	/**
	 * Backs the adapter in display order. Rows whose specialId is null or empty are match
	 * placeholders whose publishDate is the match time.
	 */
	List<TSpecial> specialList = new ArrayList<TSpecial>();//专题列表
	/**
	 * Keyed by formatDateTimeNoSeconds of the match date, so a placeholder row finds its match
	 * from its own publishDate.
	 */
	Map<String,TEasyMatch> easyMatchMap = new HashMap<String, TEasyMatch>();//赛程Map
	
	/**
	 * Reused by every request; each caller rewrites PROVINCE, CITY, PUBLISHDATE and TEAMID before
	 * calling getData.
	 */
	private HashMap<String, String> specialParams;//查询专题接口传入参数
	
	/**
	 * True only for a footer pull. Reload paths set it to false after clearing the list. In
	 * REFRESHSPECIAL it decides whether the previous batch for the same day is replaced and
	 * whether specialsDate moves back.
	 */
	private boolean refresh = true;
	/**
	 * PUBLISHDATE for the next header pull. It starts at the current time and is then set to
	 * 23:59:59 of the day before the batch just loaded.
	 */
	private String specialsDate;//查询专题接口传入日期
	/**
	 * Number of rows in the last batch recorded. REFRESHSPECIAL removes this many rows from the
	 * end when a footer pull returns the same day again.
	 */
	private int newestSpecialSize;//最新一次加载所返回的专题数量
	/**
	 * yyyy-MM-dd day of the first row of that recorded batch.
	 */
	private String loadSpecialDate;//最新一次加载所返回的专题日期
	
	/**
	 * Second part of the user's "name,id" team string, or "" when there is no user or team. It is
	 * sent as TEAMID.
	 */
	private String userTeamId = "";
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawer is attached and given the content layout before super.onCreate runs, so the
		// layout exists when the base class sets up. initView then uses inherited views such as
		// title_text and hostTeam_text.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT); 
		mMenuDrawer.setContentView(R.layout.activity_main_timeevent);  
		
		super.onCreate(savedInstanceState);

		ApplicationUtil.addActivity(this);
		// Static handle to the live screen, set on every creation.
		instance = this;
		
		// Clearing the flag here stops the following onResume from starting a second load on top
		// of the one sent below.
		mainEventUpdate = false;
		
		initView();
		
		if(WelcomeActivity.USER != null) {
			String team = WelcomeActivity.USER.getTeam();
			if(team != null && team.length() != 0) {
				// The team string is "name,id". For example, "Home,42" shows "Home" in the header
				// and sends "42" as TEAMID.
				userTeamId = team.split(",")[1];
				hostTeam_text.setText(team.split(",")[0]);
			}
		}
		
		//专题
		format = new SimpleDateFormat("yyyy-MM-dd");
		toDay = new Date();
		// The first query uses the current moment, so it returns the newest content up to now.
		specialsDate = DateFormatUtils.formatDateTime(toDay);
		newestSpecialSize = 0;
		specialParams = new HashMap<String, String>();
		specialParams.put("PROVINCE", WelcomeActivity.province);
		specialParams.put("CITY", WelcomeActivity.city);
		specialParams.put("PUBLISHDATE", specialsDate);
		specialParams.put("TEAMID", userTeamId);
		// Sent as LOADSPECIAL, so the response creates the adapter and records the first batch for
		// later footer pulls.
		getData(MainTimeEventActivity.this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, LOADSPECIAL, true);
	}
	
	//初始化界面
	private void initView() {
		
		//标题
		title_text.setText("时刻大事件");
		
		// The event area in the title bar opens login or the team picker; the choice is made in
		// onClick.
		eventTitle_linear.setVisibility(View.VISIBLE);
		eventTitle_linear.setOnClickListener(this);
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.mainEvent_pullToRefreshView);
		listView = (ListView) findViewById(R.id.mainEvent_listView);
		titleDate_text = (TextView) findViewById(R.id.mainEvent_titleDate_text);
		
		loadFailed_linear = (LinearLayout) findViewById(R.id.mainEvent_loadFailed_linear);
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		loadFailed_linear.setOnClickListener(this);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is used directly as an index into specialList, because the
				// adapter's count is that list's size.
				if(specialList.size() != 0) {
					String titleDate = DateFormatUtils.formatDateAndWeek(specialList.get(firstVisibleItem).getPublishDate());
					// The title is set when it is first shown and when the date changes; "今天"
					// replaces today's date.
					if(lastDate == null || !lastDate.equals(titleDate)) {
						lastDate = titleDate;
						String date = DateFormatUtils.formatDateAndWeek(toDay);
						if(date.equals(titleDate)) date = "今天";
						else date = titleDate;
						titleDate_text.setText(date);
					}
				} else {
					// With no rows the date bar is hidden. Each LOADSPECIAL or REFRESHSPECIAL
					// response makes it visible again.
					titleDate_text.setVisibility(View.GONE);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight onto specialList, since getItem returns null.
				TSpecial special = specialList.get(position);
				// An empty specialId marks a match placeholder created in updateUI. Its match is
				// found by the minute key used when it was stored.
				if(special.getSpecialId() == null || special.getSpecialId().length() == 0) {//跳转到赛事详情
					
					TEasyMatch easyMatch = easyMatchMap.get(DateFormatUtils.formatDateTimeNoSeconds(special.getPublishDate()));
					
					Intent intentMatch = new Intent(MainTimeEventActivity.this, MatchDetailActivity.class);
					intentMatch.putExtra("match", easyMatch);
					intentMatch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentMatch);
				} else {
					// Dispatches on the post ids. "a,b" has two ids and opens the special detail
					// screen. A single id "a" starts a LOADPOST fetch, and the post opens when
					// that response arrives. Null or empty does nothing.
					String postIds = special.getPostIds();
					if(postIds == null || postIds.length() == 0) return;
					String[] postIdArray = postIds.split(",");
					if(postIdArray.length > 1) {
						Intent intent = new Intent(MainTimeEventActivity.this, SpecialDetailActivity.class);
						intent.putExtra("special", special);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("POSTID", postIds);
						
						getData(MainTimeEventActivity.this, ApiUrl.getUrl("post_getPost"), params, LOADPOST, true);
					}
				}
			}
		});		
	}

	@Override
	protected void updateUI(int type, String result) {
		super.updateUI(type, result);
		
		// Parsed once for all branches. RETURN_CODE "0001" counts as success in each of them; any
		// other code takes the default failure path.
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		
		switch (type) {
		case LOADSPECIAL:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// DATA holds a "special" array and a "match" array, and either may be absent.
				JSONObject object = JSONObject.parseObject(returnData.getDATA());
				
				JSONArray specialDataArray = JSON.parseArray(object.getString("special"));//专题列表
				JSONArray matchDataArray = JSON.parseArray(object.getString("match"));//赛事列表
				
				List<TSpecial> newSpecialList = null;
				
				if(specialDataArray != null && specialDataArray.toString().length() != 0) newSpecialList = JSON.parseArray(specialDataArray.toString(), TSpecial.class);
				else newSpecialList = new ArrayList<TSpecial>();
				
				// Only the first match in the array becomes a row. It goes in front of this
				// batch's specials, and its match is stored in easyMatchMap for the adapter and
				// click handler.
				if(matchDataArray != null && matchDataArray.toString().length() != 0) {
					List<TEasyMatch> easyMatchDateList = JSON.parseArray(matchDataArray.toString(), TEasyMatch.class);
					if(easyMatchDateList.size() != 0) {
						TEasyMatch easyMatch = easyMatchDateList.get(0);
						TSpecial special = new TSpecial();
						special.setPublishDate(easyMatch.getMatchDate());
						newSpecialList.add(0, special);
						easyMatchMap.put(DateFormatUtils.formatDateTimeNoSeconds(easyMatch.getMatchDate()), easyMatch);
					}
				}
				
				if(newSpecialList.size() != 0) {
					loadFailed_linear.setVisibility(View.GONE);
					
					// The whole batch goes at the top. For example, list [C,D] plus batch [A,B]
					// becomes [A,B,C,D].
					specialList.addAll(0, newSpecialList);
					if(myAdapter == null) {
						myAdapter = new SpecialBaseAdapter();
						listView.setAdapter(myAdapter);
						
						//记录最早请求的专题的相关信息，用于上拉刷新
						newestSpecialSize = newSpecialList.size();
						loadSpecialDate = format.format(newSpecialList.get(0).getPublishDate());
						
					} else {
						myAdapter.notifyDataSetChanged();
					}
					// If the batch's first row falls on day D, the next header pull asks for
					// content up to 23:59:59 on the day before D.
					specialsDate = DateFormatUtils.getDayBefore(format.format(newSpecialList.get(0).getPublishDate()))+" 23:59:59";//记录日期，用于下拉更新时使用
				} else {
					// A successful but empty response leaves the list as it is and only shows a
					// toast.
					mToast = ToastUtils.showToast(mToast, "没有内容了", this);
				}
				break;
			default:
				// With nothing on screen the failure panel appears, and tapping it reloads through
				// onClick. Otherwise the current rows stay and a toast reports the failure.
				if(myAdapter == null || specialList.size() == 0) {
					if(myAdapter != null) myAdapter.notifyDataSetChanged();
					loadFailed_linear.setVisibility(View.VISIBLE);
				} else {
					mToast = ToastUtils.showToast(mToast, "刷新失败", this);
					loadFailed_linear.setVisibility(View.GONE);
				}
				// When the adapter exists, "加载失败" is shown after the toast chosen above.
				if(myAdapter != null) mToast = ToastUtils.showToast(mToast, "加载失败", this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			// Success and failure both restore the date bar hidden by onHeaderRefresh and end the
			// header animation.
			titleDate_text.setVisibility(View.VISIBLE);
			pullToRefreshView.onHeaderRefreshComplete();
			break;
		case LOADPOST:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// DATA here is a single post object. Its fields are copied into string extras for
				// PostsActivity.
				TPost post = JSON.parseObject(returnData.getDATA(), TPost.class);
				
				Intent intent = new Intent(MainTimeEventActivity.this, PostsActivity.class);
				// The post date is sent as milliseconds in a string. The counters are turned into
				// strings with ""+.
				intent.putExtra("date", String.valueOf(post.getPostDate().getTime()));
				intent.putExtra("comefrom", post.getSource());
				intent.putExtra("title", post.getTitle());
				intent.putExtra("postId", post.getPostId());
				intent.putExtra("label", post.getLabel());
				intent.putExtra("followNum", ""+post.getFollowNum());
				intent.putExtra("treadNum", ""+post.getTreadNum());
				intent.putExtra("replyNum", ""+post.getReplyNum());
				intent.putExtra("summary", post.getSummary());
				intent.putExtra("postbarId", post.getPostBarId());
				intent.putExtra("readNum", ""+post.getReadNum());
				intent.putExtra("comefromurl", ""+post.getSourceUrl());
				intent.putExtra("userid", post.getUserId());
				
				// An empty address sends "" as imgurl. Otherwise the get_Img base URL is joined
				// with the first address returned by TopListAdapter.getImgAddress.
				if(post.getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");
				} else {
					List<String> imgAddress = TopListAdapter.getImgAddress(post.getImgAddress());
					
					// 将加载到的url传到消息详情界面
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img")+imgAddress.get(0));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Returning here skips the failure toast, which only the default branch reaches.
				return;
			default:
				break;
			}
			mToast = ToastUtils.showToast(mToast, "获取内容失败,请点击重试", this);
			System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
			break;
		case REFRESHSPECIAL:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// Parsing matches the LOADSPECIAL branch, but this batch is added at the bottom of
				// the list.
				JSONObject object = JSONObject.parseObject(returnData.getDATA());
				
				JSONArray specialDataArray = JSON.parseArray(object.getString("special"));//专题列表
				JSONArray matchDataArray = JSON.parseArray(object.getString("match"));//赛事列表
				List<TSpecial> newSpecialList = null;
				
				if(specialDataArray != null && specialDataArray.toString().length() != 0) newSpecialList = JSON.parseArray(specialDataArray.toString(), TSpecial.class);
				else newSpecialList = new ArrayList<TSpecial>();
				
				if(matchDataArray != null && matchDataArray.toString().length() != 0) {
					List<TEasyMatch> easyMatchDateList = JSON.parseArray(matchDataArray.toString(), TEasyMatch.class);
					if(easyMatchDateList.size() != 0) {
						TEasyMatch easyMatch = easyMatchDateList.get(0);
						TSpecial special = new TSpecial();
						special.setPublishDate(easyMatch.getMatchDate());
						newSpecialList.add(0, special);
						easyMatchMap.put(DateFormatUtils.formatDateTimeNoSeconds(easyMatch.getMatchDate()), easyMatch);
					}
				}
				
				if(newSpecialList.size() != 0) {
					String loadSpecialDate_new = format.format(newSpecialList.get(0).getPublishDate());
					
					//两次刷新得到的日期一样，先删除前面加载的内容
					if(refresh && newestSpecialSize != 0 && loadSpecialDate_new.equals(loadSpecialDate)) {
						int size = specialList.size();
						// Removes from the end downward, so the indices still to be removed do not
						// shift.
						for(int i=size-1; i>=size-newestSpecialSize; i--) {
							specialList.remove(i);
						}
					}
					
					//加载下面专题
					specialList.addAll(newSpecialList);
					loadFailed_linear.setVisibility(View.GONE);
					
					if(myAdapter == null) {
						myAdapter = new SpecialBaseAdapter();
						listView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					// A footer pull only confirms with a toast. A reload after clearing moves
					// specialsDate to the day before this batch, so header pulls continue from
					// there.
					if(refresh) {
						mToast = ToastUtils.showToast(mToast, "刷新成功", this);
					} else {
						specialsDate = DateFormatUtils.getDayBefore(loadSpecialDate_new)+" 23:59:59";//记录日期，用于下拉更新时使用
					}
					// This batch becomes the one a later footer pull compares against and may
					// replace.
					loadSpecialDate = loadSpecialDate_new;
					newestSpecialSize = newSpecialList.size();
				}
				break;
			default:
				// Same failure handling as LOADSPECIAL, minus the extra "加载失败" toast.
				if(myAdapter == null || specialList.size() == 0) {
					if(myAdapter != null) myAdapter.notifyDataSetChanged();
					loadFailed_linear.setVisibility(View.VISIBLE);
				} else {
					mToast = ToastUtils.showToast(mToast, "刷新失败", this);
					loadFailed_linear.setVisibility(View.GONE);
				}
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			titleDate_text.setVisibility(View.VISIBLE);
			// Also runs for reloads that were not started by a pull, such as the failure panel, a
			// team change, logout and onResume.
			pullToRefreshView.onFooterRefreshComplete();
			break;
		}
	}
	
	@Override
	protected void updateUINoData(int type) {
		// Receives only the type code. For the two list loads it mirrors the default branches of
		// updateUI; for LOADPOST it only shows a toast.
		super.updateUINoData(type);
		switch (type) {
		case LOADSPECIAL:
			// An empty screen gets the failure panel; otherwise the existing rows remain.
			if(myAdapter == null || specialList.size() == 0) {
				if(myAdapter != null) myAdapter.notifyDataSetChanged();
				loadFailed_linear.setVisibility(View.VISIBLE);
			} else {
				loadFailed_linear.setVisibility(View.GONE);
			}
			titleDate_text.setVisibility(View.VISIBLE);
			pullToRefreshView.onHeaderRefreshComplete();
			System.out.println("MainEventActivity-加载专题异常");
			break;
		case LOADPOST:
			mToast = ToastUtils.showToast(mToast, "加载失败", this);
			System.out.println("MainEventActivity-加载帖子异常");
			break;
		case REFRESHSPECIAL:
			if(myAdapter == null || specialList.size() == 0) {
				if(myAdapter != null) myAdapter.notifyDataSetChanged();
				loadFailed_linear.setVisibility(View.VISIBLE);
			} else {
				mToast = ToastUtils.showToast(mToast, "刷新失败", this);
				loadFailed_linear.setVisibility(View.GONE);
			}
			// Ends the footer animation; the date bar is not shown again on this path.
			pullToRefreshView.onFooterRefreshComplete();
			System.out.println("MainEventActivity-刷新专题异常");
			break;
		}
	}
	
	/**
	 * 时刻大事件适配器
	 */
	private class SpecialBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows specialList. getItem returns null and getItemId returns 0, so the
			// click and scroll code read specialList directly.
			return specialList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				// Inflated only when there is no view to recycle. The holder caches the view
				// lookups in the tag.
				convertView = LayoutInflater.from(MainTimeEventActivity.this).inflate(R.layout.item_main_timeevent, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Every bind sets all visibilities again, because a recycled view may last have shown
			// a match row or a special of the other type.
			vh.initView(position);

			return convertView;
		}

		private class ViewHolder {
			
			private TextView date_text;//日期前面的
			
			private LinearLayout pointInTimeSystem_linear;//时刻大事件事件块--系统
			private LinearLayout pointInTimePersonal_linear;//时刻大事件时间块--个人
			private TextView lableRight_text;//右标签
			private TextView lableLeft_text;//左标签
			
			private LinearLayout onePic_linear;//一张图使用
			private TextView onePicTime_text;//专题发布时间
			private ImageView onePicPersonal_image;//专题中个人缩略图
			private ImageView onePicSystem_image;//专题中系统缩略图
			private TextView title_text;//标题
			private ImageView message_image;
			private ImageView notice_image;
			
			private RelativeLayout match_relative;//比赛的
			private TextView matchName_text;//比赛名称
			private TextView matchTime_text;//比赛时间
			private ImageView matchTeamLogo_image;//主队logo
			private ImageView matchToTeamLogo_image;//客队logo
			private TextView matchTeamName_text;//主队名称
			private TextView matchToTeamName_text;//客队名称
			private TextView vs_text;//比分
			
			private ViewHolder(View view) {
				
				date_text = (TextView) view.findViewById(R.id.itemEvent_date_text);
				
				pointInTimeSystem_linear = (LinearLayout) view.findViewById(R.id.itemEvent_pointInTimeSystem_linear);
				pointInTimePersonal_linear = (LinearLayout) view.findViewById(R.id.itemEvent_pointInTimePersonal_linear);
				
				match_relative = (RelativeLayout) view.findViewById(R.id.itemEvent_match_relative);
				onePic_linear = (LinearLayout) view.findViewById(R.id.itemEvent_onePic_linear);
				
				matchName_text = (TextView) view.findViewById(R.id.itemEvent_matchName_text);
				matchTime_text = (TextView) view.findViewById(R.id.itemEvent_matchTime_text);
				matchTeamLogo_image = (ImageView) view.findViewById(R.id.itemEvent_matchTeamLogo_image);
				matchToTeamLogo_image = (ImageView) view.findViewById(R.id.itemEvent_matchToTeamLogo_image);
				matchTeamName_text = (TextView) view.findViewById(R.id.itemEvent_matchTeamName_text);
				matchToTeamName_text = (TextView) view.findViewById(R.id.itemEvent_matchToTeamName_text);
				
				onePicTime_text = (TextView) view.findViewById(R.id.itemEvent_onePicTime_text);
				onePicPersonal_image = (ImageView) view.findViewById(R.id.itemEvent_onePicPersonal_image);
				onePicSystem_image = (ImageView) view.findViewById(R.id.itemEvent_onePicSystem_image);
				message_image = (ImageView) view.findViewById(R.id.itemEvent_message_image);
				notice_image = (ImageView) view.findViewById(R.id.itemEvent_notice_image);
				title_text = (TextView) view.findViewById(R.id.itemEvent_title_text);
				
				vs_text = (TextView) view.findViewById(R.id.itemEvent_vs_text);
				
				lableRight_text = (TextView) view.findViewById(R.id.itemEvent_lableRight_text);
				lableLeft_text = (TextView) view.findViewById(R.id.itemEvent_lableLeft_text);
			}

			private void initView(int position) {
				TSpecial special = specialList.get(position);
				Date date = special.getPublishDate();
				String postIds = special.getPostIds();
				String label = special.getLabel();
				
				//日期
				String newDate = DateFormatUtils.formatDateAndWeek(date);//日期显示
				// Uses the current time instead of toDay for the "今天" check.
				String today = DateFormatUtils.formatDateAndWeek(new Date());//今天的日期
				
				// A day header appears on the first row and on any row whose day differs from the
				// row above. For example, rows on days D, D, E get headers on rows 0 and 2 only.
				if(position == 0) {//第一个需要显示日期
					if(today.equals(newDate)) newDate = "今天";
					date_text.setText(newDate);
					date_text.setVisibility(View.VISIBLE);
				} else {
					Date preDate = specialList.get(position-1).getPublishDate();
					if(DateFormatUtils.isSameDay(date, preDate)) date_text.setVisibility(View.GONE);
					else {
						if(today.equals(newDate)) newDate = "今天";
						date_text.setText(newDate);
						date_text.setVisibility(View.VISIBLE);
					}
				}
				
				// A special row shows the picture block and hides the match block; type then
				// decides which side it sits on.
				if(special.getSpecialId() != null && special.getSpecialId().length() != 0) {//专题
					
					onePic_linear.setVisibility(View.VISIBLE);
					match_relative.setVisibility(View.GONE);
					
					// Type 0 aligns the time left and shows the system timeline block. Type 1
					// aligns it right and shows the personal one. The other block is INVISIBLE, so
					// its space is kept.
					int type = special.getType();
					
					//title
					if(special.getTitle() != null) title_text.setText(special.getTitle());
					else title_text.setText("");
					
					/* ****************************
					 * 专题在右侧还是左侧需要用type判断
					 */
					if(type == 0) {//系统
						
						onePicTime_text.setGravity(Gravity.LEFT);
						
						pointInTimeSystem_linear.setVisibility(View.VISIBLE);
						pointInTimePersonal_linear.setVisibility(View.INVISIBLE);
						
						if(label != null && label.length() != 0) {
							lableRight_text.setText(label);
							lableRight_text.setVisibility(View.VISIBLE);
							lableLeft_text.setVisibility(View.GONE);
							
							message_image.setVisibility(View.GONE);
							notice_image.setVisibility(View.GONE);
						} else {
							lableRight_text.setVisibility(View.GONE);
							lableLeft_text.setVisibility(View.GONE);
							notice_image.setVisibility(View.GONE);
							
							// Without a label, the message icon appears only for a system special
							// with no post ids.
							if(postIds != null && postIds.length() != 0) {
								message_image.setVisibility(View.GONE);
							} else {
								message_image.setVisibility(View.VISIBLE);
							}
						}
					} else if(type == 1) {//个人
						
						onePicTime_text.setGravity(Gravity.RIGHT);
						
						pointInTimePersonal_linear.setVisibility(View.VISIBLE);
						pointInTimeSystem_linear.setVisibility(View.INVISIBLE);
						if(label != null && label.length() != 0) {
							lableLeft_text.setText(label);
							lableLeft_text.setVisibility(View.VISIBLE);
							lableRight_text.setVisibility(View.GONE);
							
							message_image.setVisibility(View.GONE);
							notice_image.setVisibility(View.GONE);
						} else {
							lableRight_text.setVisibility(View.GONE);
							lableLeft_text.setVisibility(View.GONE);
							message_image.setVisibility(View.GONE);
							
							// The personal side follows the same rule with the notice icon.
							if(postIds != null && postIds.length() != 0) {
								notice_image.setVisibility(View.GONE);
							} else {
								notice_image.setVisibility(View.VISIBLE);
							}
						}
					}
					
					String imgAddress = special.getImgAddress();
					
					//time
					onePicTime_text.setText(DateFormatUtils.formatTime(special.getPublishDate()));
					
					// With no image address both thumbnails are hidden. Otherwise only the
					// thumbnail matching the type is shown and loaded.
					if(imgAddress == null || imgAddress.length() == 0) {
						onePicPersonal_image.setVisibility(View.GONE);
						onePicSystem_image.setVisibility(View.GONE);
					} else {
						if(type == 0) {//系统
							onePicPersonal_image.setVisibility(View.GONE);
							onePicSystem_image.setVisibility(View.VISIBLE);
							
							// 加载图片
							DownloadPicUtils.getSpecialPic(imgAddress, onePicSystem_image);
						} else if(type == 1) {//个人
							onePicPersonal_image.setVisibility(View.VISIBLE);
							onePicSystem_image.setVisibility(View.GONE);
							
							// 加载图片
							DownloadPicUtils.getSpecialPic(imgAddress, onePicPersonal_image);
						}
					}
				} else {
					// The match row looks up its match by the minute key, so updateUI must have
					// stored the match before the row is drawn.
					Date matchDate = special.getPublishDate();
					
					TEasyMatch easyMatch = easyMatchMap.get(DateFormatUtils.formatDateTimeNoSeconds(matchDate));
					
					// Match rows always use the personal-side timeline block.
					pointInTimePersonal_linear.setVisibility(View.VISIBLE);
					pointInTimeSystem_linear.setVisibility(View.INVISIBLE);
					
					//比赛
					match_relative.setVisibility(View.VISIBLE);
					onePic_linear.setVisibility(View.GONE);
					
					//赛事名称
					matchName_text.setText(easyMatch.getLeagueName()+"第"+easyMatch.getRounds()+"轮");
					
					//时间
					int state = easyMatch.getState();
					// State 0 shows the start time. States 1 and 2 also show the score, but only
					// when both scores are present; otherwise the row shows VS.
					vs_text.setText("VS");
					switch (state) {
					case 0:
						matchTime_text.setText(DateFormatUtils.formatTime(matchDate)+"开始");
						break;
					case 1:
						matchTime_text.setText("直播中");
						Integer score = easyMatch.getScore();
						Integer toScore = easyMatch.getToScore();
						
						if(score != null && toScore != null) vs_text.setText(score.toString()+" : "+toScore.toString());
						break;
					case 2:
						matchTime_text.setText("已结束");
						Integer score2 = easyMatch.getScore();
						Integer toScore2 = easyMatch.getToScore();
						
						if(score2 != null && toScore2 != null) vs_text.setText(score2.toString()+" : "+toScore2.toString());
						break;
					}
					
					// Both team logos are requested on every bind, so a recycled view gets the
					// current row's images.
					String hostLogo = easyMatch.getLogoAddress();
					String awayLogo = easyMatch.getToLogoAddress();
					DownloadPicUtils.getTeamLogo(hostLogo, matchTeamLogo_image);
					DownloadPicUtils.getTeamLogo(awayLogo, matchToTeamLogo_image);
					
					matchTeamName_text.setText(easyMatch.getTeamName());
					matchToTeamName_text.setText(easyMatch.getToTeamName());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.mainEvent_loadFailed_linear:
			// Tapping the failure panel clears all rows and matches and reloads with the current
			// specialsDate. Because refresh is false, specialsDate moves back after success.
			easyMatchMap.clear();
			specialList.clear();
			toDay = new Date();
			refresh = false;
			specialParams.put("PROVINCE", WelcomeActivity.province);
			specialParams.put("CITY", WelcomeActivity.city);
			specialParams.put("PUBLISHDATE", specialsDate);
			specialParams.put("TEAMID", userTeamId);
			getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, REFRESHSPECIAL, true);
			break;
		// Guests are sent to login. Signed-in users open the team picker with request code 1, and
		// its result is handled in onActivityResult.
		case R.id.commomMenuHead_eventTitle_linear:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if(WelcomeActivity.USER == null) {
				intent.setClass(MainTimeEventActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(MainTimeEventActivity.this, HomeTeamActivity.class);
				intent.putExtra("user", WelcomeActivity.USER);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		//加载专题
		specialParams.put("PROVINCE", WelcomeActivity.province);
		specialParams.put("CITY", WelcomeActivity.city);
		// A footer pull always queries up to the current moment, and refresh=true allows the
		// same-day batch replacement in updateUI.
		specialParams.put("PUBLISHDATE", DateFormatUtils.formatDateTime(new Date()));
		specialParams.put("TEAMID", userTeamId);
		refresh = true;
		getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, REFRESHSPECIAL, false);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		titleDate_text.setVisibility(View.GONE);
		//加载专题
		specialParams.clear();
		specialParams.put("PROVINCE", WelcomeActivity.province);
		specialParams.put("CITY", WelcomeActivity.city);
		specialParams.put("PUBLISHDATE", specialsDate);
		specialParams.put("TEAMID", userTeamId);
		getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, LOADSPECIAL, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 from the team picker, with result 1, changes the team. The
		// "hostTeam" extra uses the same "name,id" format as the user's team.
		if (requestCode == 1 && resultCode == 1){
			String hostTeam = data.getStringExtra("hostTeam");
			// Stored on USER, so onCreate and onResume read the new team later.
			WelcomeActivity.USER.setTeam(hostTeam);
			String hostTeamName = hostTeam.split(",")[0];
			//设置主队
			hostTeam_text.setText(hostTeamName);
			userTeamId = hostTeam.split(",")[1];
			
			//根据主队刷新内容
			specialParams.put("PROVINCE", WelcomeActivity.province);
			specialParams.put("CITY", WelcomeActivity.city);
			specialParams.put("PUBLISHDATE", DateFormatUtils.formatDateTime(new Date()));
			specialParams.put("TEAMID", userTeamId);
			easyMatchMap.clear();
			specialList.clear();
			// The adapter is notified right after clearing, so the list shows empty while the
			// reload runs.
			if(myAdapter != null) myAdapter.notifyDataSetChanged();
			toDay = new Date();
			refresh = false;
			getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, REFRESHSPECIAL, true);
		}
	}
	
	//如果在本界面登出，调用登出的更新UI
	public void logOutUpdate() {
		// Resets to guest state: the header shows "主队", TEAMID is empty, and the list is rebuilt
		// from the current moment.
		hostTeam_text.setText("主队");
		easyMatchMap.clear();
		specialList.clear();
		if(myAdapter != null) myAdapter.notifyDataSetChanged();
		userTeamId = "";
		
		toDay = new Date();
		specialsDate = DateFormatUtils.formatDateTime(toDay);
		// Zeroing the batch size means no rows are removed until a new batch has been recorded.
		newestSpecialSize = 0;
		refresh = false;
		specialParams.put("PROVINCE", WelcomeActivity.province);
		specialParams.put("CITY", WelcomeActivity.city);
		specialParams.put("PUBLISHDATE", specialsDate);
		specialParams.put("TEAMID", userTeamId);
		getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, REFRESHSPECIAL, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set outside this screen to ask for a reload with the current user's team.
		if(mainEventUpdate) {
			if(WelcomeActivity.USER != null) {
				String team = WelcomeActivity.USER.getTeam();
				if(team != null && team.length() != 0) {
					hostTeam_text.setText(team.split(",")[0]);
					userTeamId = team.split(",")[1];
				}
			} else {
				userTeamId = "";
			}
			specialsDate = DateFormatUtils.formatDateTime(new Date());//记录日期，用于下拉更新时使用
			specialParams.clear();
			specialParams.put("PROVINCE", WelcomeActivity.province);
			specialParams.put("CITY", WelcomeActivity.city);
			specialParams.put("PUBLISHDATE", specialsDate);
			specialParams.put("TEAMID", userTeamId);
			
			// Without an adapter the data goes through LOADSPECIAL, which creates the adapter.
			// Otherwise the list is cleared and rebuilt through REFRESHSPECIAL.
			if(myAdapter == null) {
				getData(MainTimeEventActivity.this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, LOADSPECIAL, true);
			} else {
				toDay = new Date();
				easyMatchMap.clear();
				specialList.clear();
				myAdapter.notifyDataSetChanged();
				refresh = false;
				getData(this, ApiUrl.getUrl("special_getSpecialsByDate"), specialParams, REFRESHSPECIAL, true);
			}
			
			mainEventUpdate = false;
		}
		// Page tracking start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("时刻大事件");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("时刻大事件");
		MobclickAgent.onPause(this);
	}
}
