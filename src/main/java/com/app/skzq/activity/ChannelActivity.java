/*
 * Lets the user move channels between two grids. Tapping a channel in the other grid appends it to
 * the user's list. Tapping a user channel past the first two moves it to the front of the other
 * list. The adapters wrap the two string lists directly, so a move only needs
 * notifyDataSetChanged. Changes are saved once, in finish, where a result code tells the caller to
 * reload.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.app.skzq.R;
import com.app.skzq.bean.ChannelItem;
import com.app.skzq.bean.ChannelManage;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理: 点一个频道, 在我的频道和其他频道之间移动 (推荐, 订阅固定在最前); 有改动时离开即保存
 */
public class ChannelActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	ChannelManage manage;
	List<String> userList = new ArrayList<String>(), otherList = new ArrayList<String>();
	ArrayAdapter<String> userAdapter, otherAdapter;
	/**
	 * Set by any move. It keeps finish from saving or setting a result when nothing moved.
	 */
	boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_channel);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("频道管理");
		manage = ChannelManage.getManage(ApplicationUtil.getApp().getSQLHelper());
		for (ChannelItem item : manage.getUserChannel()) {
			userList.add(item.getName());
		}
		for (ChannelItem item : manage.getOtherChannel()) {
			otherList.add(item.getName());
		}
		userAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, userList);
		otherAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, otherList);
		GridView userGrid = (GridView) findViewById(R.id.channel_user_gv);
		GridView otherGrid = (GridView) findViewById(R.id.channel_other_gv);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(this);
		otherGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.channel_other_gv) {
			userList.add(otherList.remove(position));
		} else if (position > 1) {// 推荐和订阅不能移走
			otherList.add(0, userList.remove(position));
		} else {
			return;
		}
		changed = true;
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		if (changed) {
			// Only names are passed, in the order userList holds after all moves.
			manage.saveUserChannel(userList);
			// With no change no result is set, so the caller receives the default canceled code.
			setResult(MainTopActivity.CHANNELRESULT);
		}
		super.finish();
	}
}
