/*
 * Binds a list of TPost items into concern_item rows, choosing one of four sub-layouts per row.
 * The event layout is used when isActivity is 1; otherwise the row gets a text-only, single-image
 * or multi-image layout, chosen by how many '|'-separated paths imgAddress splits into. getView
 * reuses recycled rows through a ViewHolder stored as the view tag, so every branch sets the
 * visibility of all four sub-layouts. Images load through the ImageLoader singleton by appending
 * each path to the get_Img base URL, using ConcernFragment's shared options. Posts more than one
 * day old show month-day text via transitionTime, and newer ones show relative text via cutTime.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.fragment.ConcernFragment;
import com.app.skzq.util.ApiUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConcernFragmentAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, and read again on every getCount, getItem and getView call.
     */
    List<TPost> mlist;
    Context mContext;
    public ConcernFragmentAdapter(Context mContext, List<TPost> mlist) {
		this.mContext=mContext;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public TPost getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;
        // Only a new row is inflated and searched with findViewById; a recycled row brings its
        // ViewHolder back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.concern_item, parent, false);
            holder = new ViewHolder();
            holder.news_layout=(LinearLayout) convertView.findViewById(R.id.news_layout);
            holder.fans_layout=(LinearLayout) convertView.findViewById(R.id.fans_layout);
            holder.event_layout=(RelativeLayout) convertView.findViewById(R.id.event_layout);
            holder.news2_layout=(LinearLayout) convertView.findViewById(R.id.news2_layout);
            holder.news_title=(TextView) convertView.findViewById(R.id.news_title);
            holder.news_img1=(ImageView) convertView.findViewById(R.id.news_img1);
            holder.news_img2=(ImageView) convertView.findViewById(R.id.news_img2);
            holder.news_img3=(ImageView) convertView.findViewById(R.id.news_img3);
            holder.news_time=(TextView) convertView.findViewById(R.id.news_time);
            holder.news_counts=(TextView) convertView.findViewById(R.id.news_counts);
            holder.fans_title=(TextView) convertView.findViewById(R.id.fans_title);
            holder.fans_time=(TextView) convertView.findViewById(R.id.fans_time);
            holder.fans_counts=(TextView) convertView.findViewById(R.id.fans_counts);
            holder.event_img=(ImageView) convertView.findViewById(R.id.event_img);
            holder.event_title=(TextView) convertView.findViewById(R.id.event_title);
            holder.news2_title=(TextView) convertView.findViewById(R.id.news2_title);
            holder.news2_time=(TextView) convertView.findViewById(R.id.news2_time);
            holder.news2_counts=(TextView) convertView.findViewById(R.id.news2_counts);
            holder.news2_img=(ImageView) convertView.findViewById(R.id.news2_img);
            holder.news_counts_icon=(ImageView) convertView.findViewById(R.id.news_counts_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
		// Read once so that every age check below measures against the same instant.
		long current=System.currentTimeMillis();
		// Event rows pass imgAddress to the loader whole, without splitting it on '|'.
		if(mlist.get(position).getIsActivity()==1){
			holder.news_layout.setVisibility(View.GONE);
			holder.fans_layout.setVisibility(View.GONE);
			holder.event_layout.setVisibility(View.VISIBLE);
			holder.news2_layout.setVisibility(View.GONE);
			holder.event_title.setText(mlist.get(position).getTitle());
			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+mlist.get(position).getImgAddress(), holder.event_img, ConcernFragment.options, null);
		}else{
			// A count of 0 gives the text-only fans_layout, 1 gives news2_layout, and 2 or more
			// gives news_layout. imgAddress must not be null here, because getImgAddress calls
			// toCharArray on it.
			int imgCount=getImgAddress(mlist.get(position).getImgAddress()).size();
			if(imgCount==0){
				holder.news_layout.setVisibility(View.GONE);
				holder.fans_layout.setVisibility(View.VISIBLE);
				holder.event_layout.setVisibility(View.GONE);
				holder.news2_layout.setVisibility(View.GONE);
				holder.fans_title.setText(mlist.get(position).getTitle());
				if (mlist.get(position).getReadNum()==null||mlist.get(position).getReadNum()==0) {
					holder.fans_counts.setText("0");
				} else {
					holder.fans_counts.setText(mlist.get(position).getReadNum()+"");	
				}
				//随机数
				long time;
				// The offset is the post date's whole seconds modulo 1000, folded into 1 to 500:
				// 734 becomes 234, 12 becomes 62, and values from 50 to 500 stay as they are. The
				// count finally shown is the read count (null taken as 0) plus this offset, and it
				// replaces the text set just above.
				time = (((mlist.get(position).getPostDate().getTime()/1000)%1000));
				if(time>500){
					time=time-500;
				}else if(time<50){
					time=time+50;
				}
				holder.fans_counts.setText(((mlist.get(position).getReadNum()==null?0:mlist.get(position).getReadNum())+time)+"");
				
				// 86400000 ms is one day; an age of exactly one day still goes to cutTime.
				if(current-mlist.get(position).getPostDate().getTime()>86400000 ){
					holder.fans_time.setText(transitionTime(mlist.get(position).getPostDate().getTime()));
				}
				else{
					holder.fans_time.setText(cutTime(current-mlist.get(position).getPostDate().getTime()));
				}
			}else if(imgCount==1){
				holder.news_layout.setVisibility(View.GONE);
				holder.fans_layout.setVisibility(View.GONE);
				holder.event_layout.setVisibility(View.GONE);
				holder.news2_layout.setVisibility(View.VISIBLE);
				holder.news2_title.setText(mlist.get(position).getTitle());
				if (mlist.get(position).getReadNum()==null||mlist.get(position).getReadNum()==0) {
					holder.news2_counts.setText("0");
				} else {
					holder.news2_counts.setText(mlist.get(position).getReadNum()+"");	
				}
				//随机数
				long time;
				// Same formula as the text-only branch, so a given post gets the same offset
				// whichever layout it lands in.
				time = (((mlist.get(position).getPostDate().getTime()/1000)%1000));
				if(time>500){
					time=time-500;
				}else if(time<50){
					time=time+50;
				}
				holder.news2_counts.setText(((mlist.get(position).getReadNum()==null?0:mlist.get(position).getReadNum())+time)+"");
				// With exactly one image, the split path is used, without a trailing separator.
				ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.news2_img, ConcernFragment.options, null);
				if(current-mlist.get(position).getPostDate().getTime()>86400000 ){
					holder.news2_time.setText(transitionTime(mlist.get(position).getPostDate().getTime()));
				}
				else{
					holder.news2_time.setText(cutTime(current-mlist.get(position).getPostDate().getTime()));
				}
			}else{
				holder.news_layout.setVisibility(View.VISIBLE);
				holder.fans_layout.setVisibility(View.GONE);
				holder.event_layout.setVisibility(View.GONE);
				holder.news2_layout.setVisibility(View.GONE);
				holder.news_title.setText(mlist.get(position).getTitle());
				if (mlist.get(position).getReadNum()==null||mlist.get(position).getReadNum()==0) {
					holder.news_counts.setText("0");
				} else {
					holder.news_counts.setText(mlist.get(position).getReadNum()+"");	
				}
				//随机数
				long time;
				time = (((mlist.get(position).getPostDate().getTime()/1000)%1000));
				if(time>500){
					time=time-500;
				}else if(time<50){
					time=time+50;
				}
				
				holder.news_counts.setText(((mlist.get(position).getReadNum()==null?0:mlist.get(position).getReadNum())+time)+"");
				if(current-mlist.get(position).getPostDate().getTime()>86400000 ){
					holder.news_time.setText(transitionTime(mlist.get(position).getPostDate().getTime()));
				}
				else{
					holder.news_time.setText(cutTime(current-mlist.get(position).getPostDate().getTime()));
				}
				
				// Case 2 makes the third image INVISIBLE so it keeps its space in the row. The
				// default case covers 3 or more paths and shows only the first three. It must set
				// news_img3 VISIBLE again because a recycled row may have hidden it.
				switch (imgCount) {
				case 2:
					ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.news_img1, ConcernFragment.options, null);
					ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(1), holder.news_img2, ConcernFragment.options, null);
					holder.news_img3.setVisibility(View.INVISIBLE);
					break;
				default:
					holder.news_img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.news_img1, ConcernFragment.options, null);
					ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(1), holder.news_img2, ConcernFragment.options, null);
					ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(2), holder.news_img3, ConcernFragment.options, null);
					break;

				}
			}
		}
		return convertView;
    }
    
    /**
     * Child views of one inflated row, kept in the row's tag so that findViewById runs once per
     * inflation.
     */
    class ViewHolder{
    	LinearLayout news_layout;
    	LinearLayout fans_layout;
    	RelativeLayout event_layout;
    	LinearLayout news2_layout;
    	TextView news_title;
    	ImageView news_img1;
    	ImageView news_img2;
    	ImageView news_img3;
    	TextView news_time;
    	TextView news_counts;
    	ImageView news_counts_icon;
    	TextView fans_title;
    	TextView fans_time;
    	TextView fans_counts;
    	ImageView event_img;
    	TextView event_title;
    	TextView news2_title;
    	TextView news2_time;
    	TextView news2_counts;
    	ImageView news2_img;
    }
    
    /**
     * Each '|' closes the current segment, even an empty one, and the last character closes the
     * final segment only if it is not '|'. So 'a|b|c' gives [a, b, c], 'a|b|' gives [a, b], 'a||b'
     * gives [a, '', b], and an empty string gives an empty list. A null argument throws
     * NullPointerException.
     */
    private List<String> getImgAddress(String imgAddress){
		StringBuilder str=new StringBuilder();
		char[] strChar=imgAddress.toCharArray();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < strChar.length; i++) {
			if(!String.valueOf(strChar[i]).equals("|")){
				str.append(strChar[i]);
				if(i==strChar.length-1){
					list.add(str.toString());
				}
			}else{
				list.add(str.toString());
				str.delete(0, str.length());
			}
		}
		return list;
    	
    }
    
    /**
     * Formats epoch milliseconds as two-digit month and day joined by '-', in the default time
     * zone; the year is dropped.
     */
    public static String transitionTime(long date){
		Date time = new Date(date);
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
		return sdf.format(time);
	}
    
    /**
     * Under one minute gives 刚刚, and under one hour gives whole minutes plus 分钟前 (150000 gives
     * 2分钟前). From 1 to 23 hours it gives whole hours plus 小时前 (7200000 gives 2小时前). An age of 24
     * hours or more, including exactly 86400000, which callers can pass, returns the empty string.
     * Division truncates toward zero, so an age between -59999 and 0 also gives 刚刚.
     */
    public static String cutTime(long age)
	{
		String time="";
		if((age/3600000)==0){
			if(age/60000==0){
				time="刚刚";
			}else{
				time=age/60000+"分钟前";
			}
		}else if((age/3600000)>0 &&(age/3600000)<24){
			time=age/3600000+"小时前";
		}
		return time;
	}
}
