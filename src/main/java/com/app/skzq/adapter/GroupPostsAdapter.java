/*
 * Draws the replies under a circle post, reusing a recycled row when one is given. Each reply's
 * content becomes HTML, with emoji names swapped for inline 18px images, and is loaded into the
 * row's WebView against GroupPostsActivity.BASE_PATH. Avatars load through the shared ImageLoader
 * using GroupPostsActivity's display options.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.activity.GroupPostsActivity;
import com.app.skzq.bean.TReply;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.EmojiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The replies under a circle post, one posts_item row each: author, avatar, age, talk count and content. */
public class GroupPostsAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Read live, so the count and rows follow whatever the caller's list holds when the list is
	 * drawn.
	 */
	private final List<TReply> mlist;

	public GroupPostsAdapter(Context mContext, List<TReply> mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public TReply getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.posts_item, parent, false);
		}
		TReply reply = mlist.get(position);
		((TextView) v.findViewById(R.id.person_name)).setText(reply.getUserName() == null ? "" : reply.getUserName());
		((TextView) v.findViewById(R.id.talk_count)).setText(reply.getTalkNum() == null ? "" : "" + reply.getTalkNum());
		// Age in milliseconds. Past 86400000, one day, the absolute time is shown; otherwise it is
		// shown as relative time, so a two-hour-old reply gives 7200000 and goes to cutTime.
		long age = System.currentTimeMillis() - reply.getReplyDate().getTime();
		((TextView) v.findViewById(R.id.time)).setText(age > 86400000 ? GroupListAdapter.transitionTime(reply.getReplyDate().getTime()) : GroupListAdapter.cutTime(age));
		String html = reply.getContent() == null ? "" : reply.getContent();
		// Each name is replaced wherever it appears, in array order, so EmojiName[i] and
		// EmojiPic[i] must stay paired.
		for (int i = 0; i < EmojiUtil.EmojiName.length; i++) {
			html = html.replace(EmojiUtil.EmojiName[i], "<img src = '" + EmojiUtil.EmojiPic[i] + "' style = 'width:18px;height:18px;'>");
		}
		((WebView) v.findViewById(R.id.talk_webview)).loadDataWithBaseURL(GroupPostsActivity.BASE_PATH, html, "text/html", "utf-8", null);
		// The avatar URL is the image endpoint followed by the stored logo path.
		ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img") + reply.getUserLogo(), (ImageView) v.findViewById(R.id.person_head), GroupPostsActivity.options, null);
		return v;
	}
}
