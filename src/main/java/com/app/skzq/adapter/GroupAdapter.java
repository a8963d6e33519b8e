/*
 * Feeds an expandable list of categories, each holding TPostBar entries. mGrouplist fixes the
 * order and names of the categories, and mChildmap maps each name to its entries, so every lookup
 * goes position, then name, then list. Header rows show the name, an expand-state icon and the
 * entry count. Child rows show an entry's name, member count, post count, remarks and logo, loaded
 * through the ImageLoader singleton with GroupFragment's options.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPostBar;
import com.app.skzq.fragment.GroupFragment;
import com.app.skzq.util.ApiUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by the strings in mGrouplist, and every category name needs an entry. For a missing
     * key, get returns null, and the size or get call that follows throws NullPointerException.
     */
    HashMap<String, List<TPostBar>> mChildmap;
    List<String> mGrouplist;
    Context mContext;
    public GroupAdapter(Context mContext, List<String> mGrouplist,HashMap<String, List<TPostBar>> mChildmap) {
		this.mContext=mContext;
        this.mGrouplist = mGrouplist;
        this.mChildmap=mChildmap;
    }

    @Override
    public int getGroupCount() {
        return mGrouplist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildmap.get(mGrouplist.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGrouplist.get(groupPosition);
    }

    @Override
    public TPostBar getChild(int groupPosition, int childPosition) {
        return mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: the group id is the group index and the child id is the index within
        // its group, so children of different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    class GroupHolder{
    	RelativeLayout group_name_rl;
    	ImageView group_category_icon;
    	TextView group_category_name;
    	TextView group_category_num;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Only new header rows are inflated; recycled ones bring their GroupHolder back through
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            holder = new GroupHolder();
            holder.group_name_rl=(RelativeLayout) convertView.findViewById(R.id.group_name_rl);
            holder.group_category_icon=(ImageView) convertView.findViewById(R.id.group_category_icon);
            holder.group_category_name=(TextView) convertView.findViewById(R.id.group_category_name);
            holder.group_category_num=(TextView) convertView.findViewById(R.id.group_category_num);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Any exception here, such as one from a missing map entry, is printed and the row is
        // still returned, keeping whatever was set before the failure.
        try {
        	// Set on every bind from isExpanded, so a recycled header never keeps the icon of the
        	// group it showed before.
        	if(isExpanded){
        		holder.group_category_icon.setImageResource(R.drawable.group_zhankai);
        	}else{
        		holder.group_category_icon.setImageResource(R.drawable.group_shousuo);
        	}
        	holder.group_category_name.setText(mGrouplist.get(groupPosition));
        	holder.group_category_num.setText(String.valueOf(mChildmap.get(mGrouplist.get(groupPosition)).size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        return convertView;
    }
    
    class ChildHolder{
    	RelativeLayout list_rl;
    	ImageView group_img;
    	TextView group_name;
    	TextView group_introduce;
    	TextView group_people;
    	TextView group_count;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Child rows use their own layout and holder type, recycled the same way as headers.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_child_item, parent, false);
            holder = new ChildHolder();
            holder.list_rl=(RelativeLayout) convertView.findViewById(R.id.list_rl);
            holder.group_img=(ImageView) convertView.findViewById(R.id.group_img);
            holder.group_name=(TextView) convertView.findViewById(R.id.group_name);
            holder.group_introduce=(TextView) convertView.findViewById(R.id.group_introduce);
            holder.group_people=(TextView) convertView.findViewById(R.id.group_people);
            holder.group_count=(TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        }else {
            holder = (ChildHolder) convertView.getTag();
        }
            // Failures are printed and the row is still returned, with the fields set before the
            // failure kept.
            try {
            	holder.group_name.setText(mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition).getPostBarName());
            	holder.group_people.setText(String.valueOf(mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition).getMemberNum()));
            	holder.group_count.setText(String.valueOf(mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition).getPostNum()));
            	holder.group_introduce.setText(mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition).getRemarks());
            	// The logo URL is the get_Img base URL followed by the entry's logo address as
            	// stored.
            	ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img")+mChildmap.get(mGrouplist.get(groupPosition)).get(childPosition).getLogoAddress(), holder.group_img, GroupFragment.options, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
