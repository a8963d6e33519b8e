/*
 * Shows one tab of posts in a pull-to-refresh list, chosen by the "which_channel" argument: 0 is
 * recommended posts, 1 is the user's subscriptions, and any other index is a channel taken from
 * MainTopActivity.userChannelList. Each loader puts the current pageNO into request parameters and
 * calls the inherited getData with a code from 1 to 3, and updateUI handles the reply by that same
 * code. Before each request, head_foot is set to decide whether the reply replaces concernData or
 * is appended to it. A banner of links is shown only when the channel's name is 欧洲杯, and onResume
 * reloads the tab when MainTopActivity.isChange is set.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.EditSubscribeActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainTopActivity;
import com.app.skzq.activity.PostsActivity;
import com.app.skzq.activity.WebViewActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.adapter.TopListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.Localxml;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopFragment extends CommonFragment{

	private View rootView;
	PullToRefreshListView pullRefreshListview = null;
	TextView add_subscribe = null;
	private TopListAdapter adapter = null;
	Bundle args = null;
	/**
	 * One-based page number sent as PAGENO. Pull-down resets it to 1, load-more adds 1, and
	 * updateUINoData recomputes it from the list size.
	 */
	int pageNO = 1;
	boolean isFirstIn = true;
	/**
	 * Subscription keyword, read from Localxml in chooseWhichToShow and passed on to
	 * EditSubscribeActivity.
	 */
	String keyword = "";
	
	private ImageView euroImg1,euroImg2,euroImg3;
	private TextView euroTv1,euroTv2,euroTv3;
	/**
	 * Static, so it is rebuilt on every onCreateView and shared by all instances of this fragment.
	 */
	public static DisplayImageOptions options;
	LinearLayout euroLayout;
	
	//判断是刷新或者加载更多
	boolean head_foot = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_top, null);
		// 载入图片显示配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_post)
				.showImageForEmptyUri(R.drawable.loading_post)
				.showImageOnFail(R.drawable.loading_post).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		this.euroLayout = (LinearLayout) rootView.findViewById(R.id.euro_linearlayout);
		//欧洲杯
		this.euroImg1 = (ImageView) rootView.findViewById(R.id.euro_imageView1);
		// Each banner image and the text at the same index open WebViewActivity with the same url
		// and type, plus a euro index of 0, 1 or 2.
		this.euroImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/index.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",0);
				startActivity(intent);
			}
		});
		this.euroImg2 = (ImageView) rootView.findViewById(R.id.euro_imageView2);
		this.euroImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/schedule.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",1);
				startActivity(intent);
			}
		});
		this.euroImg3 = (ImageView) rootView.findViewById(R.id.euro_imageView3);
		this.euroImg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/rank.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",2);
				startActivity(intent);
			}
		});
		
		//欧洲杯
		this.euroTv1 = (TextView) rootView.findViewById(R.id.euro_textView1);
		this.euroTv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/index.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",0);
				startActivity(intent);
			}
		});
		this.euroTv2 = (TextView) rootView.findViewById(R.id.euro_textView2);
		this.euroTv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/schedule.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",1);
				startActivity(intent);
			}
		});
		this.euroTv3 = (TextView) rootView.findViewById(R.id.euro_textView3);
		this.euroTv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.sports-portal.example/euro/rank.html");
				intent.putExtra("type","欧洲杯");
				intent.putExtra("euro",2);
				startActivity(intent);
			}
		});
		// The handlers below read "which_channel" from args, so the fragment needs arguments that
		// carry it.
		args = getArguments();
		add_subscribe = (TextView) rootView.findViewById(R.id.add_subscribe);
		
		pullRefreshListview = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		// The adapter keeps this same list object, so updateUI changes what is shown by editing
		// the list in place and then calling notifyDataSetChanged.
		concernData = new ArrayList<TPost>();
		adapter = new TopListAdapter(getActivity(), concernData);
		pullRefreshListview.setAdapter(adapter);
		concernData.clear();
		// If the first load throws, the trace is printed and the view is still returned.
		try{
			//选择板块、类型进行展示
			chooseWhichToShow();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//条目点击事件
		pullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PostsActivity.class);
				// which_post is the name of the channel on the viewPager's current page, not this
				// fragment's own channel. Positions are offset by one, so position 1 maps to
				// concernData index 0, because the pull-to-refresh list's first row is its header.
				intent.putExtra("which_post",MainTopActivity.userChannelList.get(MainTopActivity.viewPager.getCurrentItem()).getName());
				intent.putExtra("date", String.valueOf(concernData.get(position-1).getPostDate().getTime()));
				intent.putExtra("comefrom", concernData.get(position-1).getSource());
				intent.putExtra("title", concernData.get(position-1).getTitle());
				intent.putExtra("postId", concernData.get(position-1).getPostId());
				intent.putExtra("label", concernData.get(position-1).getLabel());
				intent.putExtra("followNum",concernData.get(position-1).getFollowNum()+"");
				intent.putExtra("treadNum",concernData.get(position-1).getTreadNum()+"");
				intent.putExtra("replyNum",concernData.get(position-1).getReplyNum()+"");
				intent.putExtra("summary", concernData.get(position-1).getSummary());
				intent.putExtra("postbarId", concernData.get(position-1).getPostBarId());
				intent.putExtra("readNum",concernData.get(position-1).getReadNum()+"");
				intent.putExtra("comefromurl", concernData.get(position-1).getSourceUrl()+"");
				
				// An empty image address sends an empty imgurl. Otherwise the first entry from
				// TopListAdapter.getImgAddress is appended to the get_Img base URL.
				if(concernData.get(position-1).getImgAddress().equals("")){
					intent.putExtra("imgurl", "");
				}else{
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img")+TopListAdapter.getImgAddress(concernData.get(position-1).getImgAddress()).get(0));
				}
				intent.putExtra("userid", concernData.get(position-1).getUserId());
				startActivity(intent);
			}
		});
		
		//下拉刷新
		pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting head_foot to true makes updateUI replace the list. The branches below
				// match chooseWhichToShow, except that subscriptions load even when no keyword is
				// saved and isChange is left as it was.
				head_foot = true;
				pageNO = 1;
				if(args.getInt("which_channel")==0){
					add_subscribe.setVisibility(View.GONE);
					euroLayout.setVisibility(View.GONE);
					GetRecommendData();					
				}else if(args.getInt("which_channel")==1){
					add_subscribe.setVisibility(View.VISIBLE);
					euroLayout.setVisibility(View.GONE);
					GetSubscribeData();
				}else{
					if(MainTopActivity.userChannelList.get(args.getInt("which_channel")).getName().equals("欧洲杯")){
						euroLayout.setVisibility(View.VISIBLE);
					}else{
						euroLayout.setVisibility(View.GONE);
					}
					add_subscribe.setVisibility(View.GONE);
					GetPostsData();
				}
			}

		});
		
		//上拉加载更多
		pullRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				head_foot = false;
				// Pages are treated as 10 posts each, so a size that is not a multiple of 10 means
				// the last page was short. For example, 23 posts shows the toast and sends no
				// request, while 30 posts asks for page pageNO + 1. An empty list counts as full,
				// because 0 % 10 == 0.
				if(concernData.size()%10 != 0){
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				}else{
					pageNO = pageNO + 1;
					if(args.getInt("which_channel")==0){
						add_subscribe.setVisibility(View.GONE);	
						euroLayout.setVisibility(View.GONE);
						GetRecommendData();
					}else if(args.getInt("which_channel")==1){
						add_subscribe.setVisibility(View.VISIBLE);
						euroLayout.setVisibility(View.GONE);
						GetSubscribeData();
					}else{
						add_subscribe.setVisibility(View.GONE);
						if(MainTopActivity.userChannelList.get(args.getInt("which_channel")).getName().equals("欧洲杯")){
							euroLayout.setVisibility(View.VISIBLE);
						}else{
							euroLayout.setVisibility(View.GONE);
						}
						GetPostsData();
					}
				}				
			}
			
		});
		
		//添加订阅
		add_subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				// With no logged-in user the login screen opens. Otherwise the subscription editor
				// opens with the current keyword.
				if(WelcomeActivity.USER==null){
					Toast.makeText(getActivity(), "请登录！！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),LoginRegisterActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), EditSubscribeActivity.class);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
				
			}
		});
		
		return rootView;
	}
	
	@Override
    public void onResume() {
            super.onResume();
            // Reload when MainTopActivity flags a change, from page 1. The list is cleared first
            // because the reload does not reset head_foot and may append.
            if (MainTopActivity.isChange) {
            	concernData.clear();
            	pageNO = 1;
                // Of the three branches of chooseWhichToShow, only the subscription branch sets
                // isChange back to false.
                chooseWhichToShow();
            }

    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Sends only PAGENO; the code 1 routes the reply to the recommended branch of updateUI.
	 */
	final void GetRecommendData(){
		HashMap<String,String> postParams = new HashMap<String,String>();
		postParams.put("PAGENO",pageNO+"");
		
		getData(getContext(),ApiUrl.getUrl("post_getRecommendPosts"),postParams,1,false);
	}
	
	final void GetSubscribeData(){
		HashMap<String,String> postParams = new HashMap<String,String>();
		postParams.put("PAGENO",pageNO+"");
		// A guest sends an empty USERID. KEYWORD is read again from Localxml here rather than
		// taken from the keyword field.
		if(WelcomeActivity.USER==null){
			postParams.put("USERID", "");
		}else{
			postParams.put("USERID", WelcomeActivity.USER.getUserId());
		}
		
		postParams.put("KEYWORD",Localxml.search(getActivity(), "keyword"));
		getData(getContext(),ApiUrl.getUrl("post_getSubscribes"),postParams,2,false);
	}
	
	/**
	 * POSTBARID is the channelId at index which_channel of userChannelList, so that list's order
	 * must match the tab indices.
	 */
	final void GetPostsData(){
		HashMap<String,String> postParams = new HashMap<String,String>();
		postParams.put("PAGENO",String.valueOf(pageNO));
		postParams.put("POSTBARID",MainTopActivity.userChannelList.get(args.getInt("which_channel")).getChannelId());
		postParams.put("TYPE","0");
		getData(getContext(),ApiUrl.getUrl("post_getNews"),postParams,3,false);
	}
	
	/**
	 * The one list behind the adapter. A refresh reply replaces its contents and a load-more reply
	 * is appended to it.
	 */
	List<TPost> concernData;
	String mtitle;
	
	//根据选中的新闻或者订阅展示相应界面
	private void chooseWhichToShow(){
		// Refreshed on each call, so EditSubscribeActivity receives the most recently saved
		// keyword.
		keyword = Localxml.search(getActivity(), "keyword");
		if(args.getInt("which_channel")==0){
			add_subscribe.setVisibility(View.GONE);
			euroLayout.setVisibility(View.GONE);
			GetRecommendData();
		}else if(args.getInt("which_channel")==1){
			add_subscribe.setVisibility(View.VISIBLE);
			euroLayout.setVisibility(View.GONE);
			// Subscriptions are requested only when a keyword is saved. Otherwise the list stays
			// as it is; it is empty after creation or after the clear in onResume.
			if(!Localxml.search(getActivity(), "keyword").equals("")){
				GetSubscribeData();
			}
			MainTopActivity.isChange=false;
		}else{
			// A channel named 欧洲杯 shows the banner row; every other channel hides it.
			if(MainTopActivity.userChannelList.get(args.getInt("which_channel")).getName().equals("欧洲杯")){
				euroLayout.setVisibility(View.VISIBLE);
			}else{
				euroLayout.setVisibility(View.GONE);
			}
			add_subscribe.setVisibility(View.GONE);
			GetPostsData();
		}
	}

	@Override
	protected void updateUI(int msgWhat, String result) {
		// msgWhat matches the code each loader passes to getData: 1 is recommended, 2 is
		// subscriptions, 3 is a channel's posts. Results are applied only when RETURN_CODE is
		// "0001"; any other code is handled as no data.
		if(msgWhat == 1){
			ReturnData returnData = JSON.parseObject(result,ReturnData.class);
			if(returnData.getRETURN_CODE().equals("0001")){
				// While refreshing, head_foot is true and the old posts are dropped first. While
				// loading more, the page is appended, so 10 shown posts plus a page of 10 gives
				// 20. onRefreshComplete stops the pull indicator in either case.
				if(head_foot == true)
					concernData.clear();
				concernData.addAll(JSON.parseArray(returnData.getDATA(),TPost.class));
				adapter.notifyDataSetChanged();
				pullRefreshListview.onRefreshComplete();
			}else{
				updateUINoData(msgWhat);
			}
		}else if(msgWhat == 2){
			// Same handling as the recommended branch, for the reply to GetSubscribeData.
			ReturnData returnData = JSON.parseObject(result,ReturnData.class);
			if(returnData.getRETURN_CODE().equals("0001")){	
				if(head_foot == true)
				concernData.clear();
				concernData.addAll(JSON.parseArray(returnData.getDATA(),TPost.class));
				adapter.notifyDataSetChanged();
				pullRefreshListview.onRefreshComplete();
			}else{
				updateUINoData(msgWhat);
			}
		}else if(msgWhat == 3){
			// Same handling again, for the reply to GetPostsData.
			ReturnData returnData = JSON.parseObject(result,ReturnData.class);
			if(returnData.getRETURN_CODE().equals("0001")){
				if(head_foot == true)
				concernData.clear();						
				concernData.addAll(JSON.parseArray(returnData.getDATA(),TPost.class));
				adapter.notifyDataSetChanged();
				pullRefreshListview.onRefreshComplete();																
			}else{
				updateUINoData(msgWhat);
			}
		}
	}

	@Override
	protected void updateUINoData(int msgWhat) {
		// A request that brought no page ends the refresh, and pageNO goes back to the last whole
		// page shown, so the next load-more asks again for the page that did not come.
		pageNO = concernData.size()/10;
		pullRefreshListview.onRefreshComplete();
	}

}
