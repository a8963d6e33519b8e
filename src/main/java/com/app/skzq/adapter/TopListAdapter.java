package com.app.skzq.adapter;

import android.content.Context;

import com.app.skzq.bean.TPost;

import java.util.List;

/** News rows of the channel feeds: ConcernFragmentAdapter's rows, with a public image-path split. */
public class TopListAdapter extends ConcernFragmentAdapter {
	public TopListAdapter(Context mContext, List<TPost> mlist) {
		super(mContext, mlist);
	}

	public static List<String> getImgAddress(String imgAddress) {
		return GroupListAdapter.getImgAddress(imgAddress);
	}
}
