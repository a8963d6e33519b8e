/*
 * Shows a pull-to-refresh list of posts for one channel, chosen by the "which_channel" argument: 0
 * loads recommended posts, 1 loads subscribed posts by a stored keyword and shows an
 * add-subscription link, and any other value loads the posts of the matching entry in
 * MainHomeFragment.userChannelList. Each loader posts a page number to the server and appends the
 * returned TPost rows to concernData, which backs the adapter. A header pull empties the list and
 * reloads page 1, a footer pull asks for the next page, and onResume reloads when
 * MainHomeFragment.isChange is set. Tapping a row opens PostsActivity with that post's fields.
 */
package com.app.skzq.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.EditSubscribeActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.PostsActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.adapter.ConcernFragmentAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.view.LoadingDialog;
import com.app.skzq.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: ConcernFragment
 * @Description: 关注页面
 * 
 */
@SuppressLint("InflateParams")
public class ConcernFragment extends Fragment implements  
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private ListView concern_listview = null;	
	TextView add_subscribe=null;
 //下拉刷新
	private PullToRefreshView mPullToRefreshView = null;
	/**
	 * Draws concernData; every change to that list is followed by notifyDataSetChanged so the
	 * ListView stays in step.
	 */
	ConcernFragmentAdapter adapter=null;
	/**
	 * Rows loaded so far across all pages, in arrival order; its size also decides the next page
	 * number in onFooterRefresh.
	 */
	List<TPost> concernData;
	
	/**
	 * Kept across view re-creation so the list and its loaded rows survive when onCreateView runs
	 * again.
	 */
	private View rootView;
	/**
	 * Static, so all instances share the last options built; each instance that inflates its view
	 * rebuilds them.
	 */
	public static DisplayImageOptions options;
	/**
	 * Holds "which_channel", read on every load to pick the data source.
	 */
	Bundle arguments=null;
	/**
	 * One-based page number sent as PAGENO; reset to 1 before any full reload.
	 */
	int pageNO=1 ;
	String mtitle;
	boolean  isFirstIn = true  ;
    /**
     * Copy of the stored subscription keyword, refreshed in chooseWhichToShow and handed to
     * EditSubscribeActivity.
     */
    String keyword=""; 
    /**
     * Points at the dialog of the latest request, so each new request replaces it and the
     * callbacks dismiss that one.
     */
    LoadingDialog dialog=null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view already built is reused: it is first removed from its old parent, since a view
		// can have only one parent and adding it while still attached throws.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// First creation only: inflate, build image options, find views, wire the pull
			// listeners and make the first load.
			rootView = inflater.inflate(R.layout.concern_fragment, null);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_post)
					.showImageForEmptyUri(R.drawable.loading_post)
					.showImageOnFail(R.drawable.loading_post).cacheInMemory(true)
					.considerExifParams(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			arguments = getArguments();
			add_subscribe=(TextView) rootView.findViewById(R.id.add_subscribe);
			mPullToRefreshView = (PullToRefreshView) rootView
					.findViewById(R.id.main_pull_refresh_view);
			concern_listview = (ListView) rootView.findViewById(R.id.concern_listview);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);

			concernData = new ArrayList<TPost>();
			adapter = new ConcernFragmentAdapter(getActivity(),concernData);
			concern_listview.setAdapter(adapter);
			concernData.clear();
			// Any exception from the first load is only printed, leaving the view shown with an
			// empty list.
			try {
               chooseWhichToShow();  
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// Set on every call; the row is read from concernData at click time, so the position maps
		// to the row currently shown.
		concern_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PostsActivity.class);
				// The post date goes as its millisecond timestamp in string form, and the counts
				// below as strings through concatenation, e.g. a followNum of 5 becomes "5".
				intent.putExtra("date", String.valueOf(concernData.get(position).getPostDate().getTime()));   ///全部时间戳
				intent.putExtra("comefrom", concernData.get(position).getSource());   //文章来源
				intent.putExtra("title", concernData.get(position).getTitle());
				intent.putExtra("postId", concernData.get(position).getPostId());
				intent.putExtra("label", concernData.get(position).getLabel());
				intent.putExtra("followNum", ""+concernData.get(position).getFollowNum());
				intent.putExtra("treadNum", ""+concernData.get(position).getTreadNum());
				intent.putExtra("replyNum", ""+concernData.get(position).getReplyNum());
				intent.putExtra("summary", concernData.get(position).getSummary());
				intent.putExtra("postbarId", concernData.get(position).getPostBarId());
				startActivity(intent);
			}
		});
		
		add_subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Without a logged-in user the tap shows a login prompt and opens
				  // LoginRegisterActivity instead of the subscription editor.
				  if (WelcomeActivity.USER==null) {
						Toast.makeText( getActivity(), "请登录！！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(),
								LoginRegisterActivity.class);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(getActivity(),
								EditSubscribeActivity.class);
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
		 
		// When the flag is set the list is emptied and reloaded from page 1; in this class only
		// the channel 1 path of chooseWhichToShow clears it.
		if (MainHomeFragment.isChange) {
			concernData.clear();
			adapter.notifyDataSetChanged();
			pageNO=1;
			chooseWhichToShow();  
		} 
	}

	
		@Override
		public void onFooterRefresh(PullToRefreshView view) {	
			// a page holds 10 posts; a partial page means the end was reached
			if (concernData.size() % 10 != 0) {
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			} else {
				// The page after the last whole page shown is asked for, so an empty list asks for
				// page 1 and a page whose request failed is asked for again.
				pageNO=concernData.size()/10+1; //页数+1
					 // Same three-way channel choice as chooseWhichToShow, except that here the
					 // subscription request is sent even when no keyword is stored.
					 if (arguments.getInt("which_channel")==0) {
						 add_subscribe.setVisibility(View.GONE);
				         GetRecommendData();
					}else if (arguments.getInt("which_channel")==1) {
						 add_subscribe.setVisibility(View.VISIBLE);
						 GetSubscribeData();
					}
					
					else {
						 add_subscribe.setVisibility(View.GONE);
				         GetPostsData();
					}		
			}
			// Runs right after the request is sent, so the footer indicator stops before the
			// answer arrives.
			mPullToRefreshView.onFooterRefreshComplete();
			
		}
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// The list is emptied, with the adapter told, and the page reset before the reload.
			concernData.clear();
			adapter.notifyDataSetChanged();
			pageNO=1;//页数变1
			if (arguments.getInt("which_channel")==0) {
				add_subscribe.setVisibility(View.GONE);
		    	GetRecommendData();
		}else if (arguments.getInt("which_channel")==1) {
			add_subscribe.setVisibility(View.VISIBLE);
			GetSubscribeData();
	    }
	
	    else {
	    	add_subscribe.setVisibility(View.GONE);
	    	GetPostsData();
	    }
			// Called once the request is queued, not when its answer comes back.
			mPullToRefreshView.onHeaderRefreshComplete();
	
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
	 * Asks for one page of recommended posts; only PAGENO is sent.
	 */
	private void GetRecommendData() {
		 dialog=new LoadingDialog(getContext());
	     AjaxParams params = new AjaxParams();
	     params.put("PAGENO", String.valueOf(pageNO));
		HttpUtils.http().post(ApiUrl.getUrl("post_getRecommendPosts"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object  arg0) {
						super.onSuccess(arg0);	
						try {
							// Every answer ends the loading dialog, whatever it holds.
							if (dialog!=null) {
								dialog.dismiss();
							}
							// A parse failure or a missing RETURN_CODE ends in the catch below,
							// which only prints the stack trace.
							ReturnData mReturnData = JSON.parseObject(
									arg0.toString(), ReturnData.class);
							if (arg0!=null&&arg0.toString().length() != 0) {							
							// Only RETURN_CODE "0001" appends rows.
							// Appending keeps earlier pages, and any other code leaves the list
							// unchanged with no message.
							if ( mReturnData.getRETURN_CODE().equals("0001")) {
								// DATA holds a JSON array of posts, parsed into TPost rows and
								// added after those already shown.
								concernData.addAll(JSON.parseArray(mReturnData.getDATA(),TPost.class));	
								 adapter.notifyDataSetChanged();
							}
							}
							else{
								 Toast.makeText( getActivity(), "出现问题,请重试", Toast.LENGTH_SHORT).show();
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);					
						// The dialog closes and the message shows only while the page has its activity.
						if (getActivity() != null) {
							dialog.dismiss();
							Toast.makeText(getActivity(), "网络或服务器出现问题,请稍后重试~", Toast.LENGTH_SHORT)
							.show();
						}
						// Failure details go to standard output with the request URL and error
						// number.
						System.out.println("推荐"+"url:"+ApiUrl.getUrl("post_getRecommendPosts"));
						System.out.println("推荐"+"errorNo:"+errorNo);
					}
				});
	}
	/**
	 * Sends the page, the logged-in user's id or an empty USERID when nobody is logged in, and the
	 * keyword read fresh from Localxml on each call.
	 */
	private void GetSubscribeData() {
		dialog=new LoadingDialog(getContext());
	     AjaxParams params = new AjaxParams();
	     params.put("PAGENO", String.valueOf(pageNO));
		 if (WelcomeActivity.USER == null) {
			 params.put("USERID", "");
		    }
		 else{
			 params.put("USERID", WelcomeActivity.USER.getUserId());
		     }
		 params.put("KEYWORD", Localxml.search(getActivity(),"keyword"));
		     HttpUtils.http().post(ApiUrl.getUrl("post_getSubscribes"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object  arg0) {
						super.onSuccess(arg0);	
						try {
							// Every answer ends the loading dialog, whatever it holds.
							if (dialog!=null) {
								dialog.dismiss();
							}
							ReturnData mReturnData = JSON.parseObject(
									arg0.toString(), ReturnData.class);
							if (arg0!=null&&arg0.toString().length() != 0) {							
							if ( mReturnData.getRETURN_CODE().equals("0001")) {
								concernData.addAll(JSON.parseArray(mReturnData.getDATA(),TPost.class));	
								 adapter.notifyDataSetChanged();
							}
							}
							else{
								 Toast.makeText( getActivity(), "出现问题,请重试", Toast.LENGTH_SHORT).show();
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);					
						if (getActivity() != null) {
							dialog.dismiss();
							Toast.makeText(getActivity(), "网络或服务器出现问题,请稍后重试~", Toast.LENGTH_SHORT)
							.show();
						}
						System.out.println("推荐"+"url:"+ApiUrl.getUrl("post_getRecommendPosts"));
						System.out.println("推荐"+"errorNo:"+errorNo);
					}
				});
	}
	/**
	 * Loads posts of the channel whose index in MainHomeFragment.userChannelList equals
	 * which_channel, so that list must have an entry at that index; TYPE is sent as "0".
	 */
	private void GetPostsData() {
		 dialog=new LoadingDialog(getContext());

	     AjaxParams params = new AjaxParams();
	     params.put("PAGENO", String.valueOf(pageNO));
	     params.put("POSTBARID", MainHomeFragment.userChannelList.get(arguments.getInt("which_channel")).getChannelId());
	     params.put("TYPE", "0");
		HttpUtils.http().post(ApiUrl.getUrl("post_getNews"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object  arg0) {
						super.onSuccess(arg0);	
						try {
							// Every answer ends the loading dialog, whatever it holds.
							if (dialog!=null) {
								dialog.dismiss();
							}
							ReturnData mReturnData = JSON.parseObject(
									arg0.toString(), ReturnData.class);
							if (arg0!=null&&arg0.toString().length() != 0) {							
							if ( mReturnData.getRETURN_CODE().equals("0001")) {
								concernData.addAll(JSON.parseArray(mReturnData.getDATA(),TPost.class));	
								 adapter.notifyDataSetChanged();
							}
							}
							else{
								 Toast.makeText( getActivity(), "出现问题,请重试", Toast.LENGTH_SHORT).show();
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);					
						if (getActivity() != null) {
							dialog.dismiss();
							Toast.makeText( getActivity(),"网络或服务器出现问题,请稍后重试~", Toast.LENGTH_SHORT)
							.show();
						}
						System.out.println("联赛"+"errorNo:"+errorNo);
					}
				});
	}
	/**
	 * Picks the first source for the channel, refreshing keyword from Localxml before any request.
	 */
	private void chooseWhichToShow() {
		keyword=Localxml.search(getActivity(),"keyword");
		 if (arguments.getInt("which_channel")==0) {
			 add_subscribe.setVisibility(View.GONE);
	         GetRecommendData();
		}else if (arguments.getInt("which_channel")==1) {
			 add_subscribe.setVisibility(View.VISIBLE);
			 // For subscriptions no request is made while the stored keyword is empty, so the list
			 // stays empty and only the add link shows.
			 if ( Localxml.search(getActivity(),"keyword").equals("")) {
				
			}
			 else {
				 GetSubscribeData();
				}
			  
			  // Clearing the flag here stops onResume from reloading again until the flag is set
			  // once more.
			  MainHomeFragment.isChange = false;
		}
		
		else {
			 add_subscribe.setVisibility(View.GONE);
	         GetPostsData();
		}	
		 
	}
	
 
}
