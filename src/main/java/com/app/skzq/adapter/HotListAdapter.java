package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;

import java.util.List;

/**
 * Hot circle posts: GroupListAdapter's rows. A placeholder post (no date yet, listed before the
 * first reply arrives) gets an empty, unclickable row of the same layout.
 */
public class HotListAdapter extends GroupListAdapter {
	public HotListAdapter(Context mContext, List<TPost> mlist) {
		super(mContext, mlist);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getPostDate() == null ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, parent, false);
			for (int id : new int[] { R.id.img_ln, R.id.post_title, R.id.jinghua_icon, R.id.zhiding_icon }) {
				convertView.findViewById(id).setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
