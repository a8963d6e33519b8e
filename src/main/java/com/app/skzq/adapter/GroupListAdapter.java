/*
 * Binds TPost items into group_list_item rows. Each row shows the author's avatar and name, a
 * relative or month-day post time, a title, the read count, two flag icons and up to three post
 * images. Image paths come from splitting imgAddress on '|' with getImgAddress, and each is
 * appended to the get_Img base URL. They load through the ImageLoader singleton with
 * DongtaiFragment's options, while the avatar uses options2. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.fragment.DongtaiFragment;
import com.app.skzq.util.ApiUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and read on every getCount, getItem and getView call.
     */
    List<TPost> mlist;
    Context mContext;
    
    public GroupListAdapter(Context mContext, List<TPost> mlist) {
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
        // The id is the position, so it shifts when earlier items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;
        // Only a new row is inflated; a recycled one returns its ViewHolder through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_list_item, parent, false);
            holder = new ViewHolder();
            holder.people_icon=(ImageView) convertView.findViewById(R.id.people_icon);
            holder.people_name=(TextView) convertView.findViewById(R.id.people_name);
            holder.post_time=(TextView) convertView.findViewById(R.id.post_time);
            holder.jinghua_icon=(ImageView) convertView.findViewById(R.id.jinghua_icon);
            holder.zhiding_icon=(ImageView) convertView.findViewById(R.id.zhiding_icon);
            holder.post_title=(TextView) convertView.findViewById(R.id.post_title);
            holder.post_img1=(ImageView) convertView.findViewById(R.id.post_img1);
            holder.post_img2=(ImageView) convertView.findViewById(R.id.post_img2);
            holder.post_img3=(ImageView) convertView.findViewById(R.id.post_img3);
            holder.post_counts=(TextView) convertView.findViewById(R.id.post_counts);
            holder.img_ln=(LinearLayout) convertView.findViewById(R.id.img_ln);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
		// Read once so that the age test and the age passed to cutTime use the same instant.
		long current=System.currentTimeMillis();
        // Image text that is null, empty or the literal 'null' hides the whole image strip. The
        // string is split only after these checks, so getImgAddress never receives null here.
        if(mlist.get(position).getImgAddress()!=null && !mlist.get(position).getImgAddress().equals("")&&!mlist.get(position).getImgAddress().equals("null")){
           // One path shows post_img1 and leaves the other two INVISIBLE so they keep their space;
           // two paths show the first two. Three or more paths show the first three, and any
           // further paths are not used. Cases 1, 2 and default each set all three visibilities,
           // because a recycled row may carry another post's settings.
           switch (getImgAddress(mlist.get(position).getImgAddress()).size()) {
    		case 0:
    			holder.img_ln.setVisibility(View.GONE);
    			break;
    		case 1:
    			holder.img_ln.setVisibility(View.VISIBLE);
    			holder.post_img1.setVisibility(View.VISIBLE);
    			holder.post_img2.setVisibility(View.INVISIBLE);
    			holder.post_img3.setVisibility(View.INVISIBLE);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.post_img1, DongtaiFragment.options, null);
    			break;
    		case 2:
    			holder.img_ln.setVisibility(View.VISIBLE);
    			holder.post_img1.setVisibility(View.VISIBLE);
    			holder.post_img2.setVisibility(View.VISIBLE);
    			holder.post_img3.setVisibility(View.INVISIBLE);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.post_img1, DongtaiFragment.options, null);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(1), holder.post_img2, DongtaiFragment.options, null);
    			break;
    		default:
    			holder.img_ln.setVisibility(View.VISIBLE);
    			holder.post_img1.setVisibility(View.VISIBLE);
    			holder.post_img2.setVisibility(View.VISIBLE);
    			holder.post_img3.setVisibility(View.VISIBLE);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(0), holder.post_img1, DongtaiFragment.options, null);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(1), holder.post_img2, DongtaiFragment.options, null);
    			ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+getImgAddress(mlist.get(position).getImgAddress()).get(2), holder.post_img3, DongtaiFragment.options, null);
    			break;
    		}
		}else{
			holder.img_ln.setVisibility(View.GONE);
		}
        
        // A null read count shows as 0; any other value is shown as text.
        if (mlist.get(position).getReadNum()==null||mlist.get(position).getReadNum().equals("")||mlist.get(position).getReadNum().equals("null")) {
			holder.post_counts.setText("0");
		} else {
			holder.post_counts.setText(mlist.get(position).getReadNum()+"");	
		}
        // A title that is null, empty or 'null' removes the title view. The else branch must make
        // it VISIBLE again for recycled rows.
        if ((mlist.get(position).getTitle()==null)||(mlist.get(position).getTitle().equals(""))||(mlist.get(position).getTitle().equals("null"))) {
			holder.post_title.setVisibility(View.GONE);
		} else {
			holder.post_title.setVisibility(View.VISIBLE);
			holder.post_title.setText(mlist.get(position).getTitle());	
		}
        holder.people_name.setText(mlist.get(position).getUserName());
        // zhiding_icon shows only when getTopType() is 1, and jinghua_icon only when getGoodPost()
        // is 1; any other value hides them.
        if(mlist.get(position).getTopType()==1){
        	holder.zhiding_icon.setVisibility(View.VISIBLE);
        }else {
        	holder.zhiding_icon.setVisibility(View.GONE);
        }
		if(mlist.get(position).getGoodPost()==1){
			holder.jinghua_icon.setVisibility(View.VISIBLE);
        }else {
        	holder.jinghua_icon.setVisibility(View.GONE);
        }
        // The avatar uses DongtaiFragment.options2, not the options used for post images.
        ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+mlist.get(position).getUserLogo(), holder.people_icon, DongtaiFragment.options2, null);
        // A post more than 86400000 ms (one day) old gets month-day text; a newer one gets
        // relative text from cutTime.
        if(current-mlist.get(position).getPostDate().getTime()>86400000 ){
        	holder.post_time.setText(transitionTime(mlist.get(position).getPostDate().getTime()));
		}
		else{
			holder.post_time.setText(cutTime(current-mlist.get(position).getPostDate().getTime()));
		}
        return convertView;
    }
    
    class ViewHolder{
    	ImageView people_icon;
    	TextView people_name;
    	TextView post_time;
    	ImageView jinghua_icon;
    	ImageView zhiding_icon;
    	TextView post_title;
    	ImageView post_img1;
    	ImageView post_img2;
    	ImageView post_img3;
    	TextView post_counts;
    	LinearLayout img_ln;
    }
    
    /**
     * Public and static, so it can be called without an adapter instance. Each '|' closes a
     * segment, possibly empty, and a trailing '|' adds none: 'a|b|' gives [a, b]. Any non-empty
     * input gives at least one entry, an empty string gives none, and null throws
     * NullPointerException.
     */
    public static List<String> getImgAddress(String imgAddress){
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
     * Two-digit month and day joined by '-', in the default time zone; the year is dropped.
     */
    public static String transitionTime(long date){
		Date time = new Date(date);
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
		return sdf.format(time);
	}
    
    /**
     * Under a minute gives 刚刚, and under an hour gives whole minutes plus 分钟前 (150000 gives 2分钟前).
     * From 1 to 23 hours it gives whole hours plus 小时前. An age of 24 hours or more, including
     * exactly 86400000, gives the empty string.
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
