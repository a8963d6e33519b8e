/*
 * Shows the list of found activities fetched from the server as page 1 and routes taps on them.
 * initView sends the request with code 1; updateUI parses the reply into found_list, binds the
 * adapter and records the first type-3 item in the static mall, while updateUINoData and failure
 * codes show the reload panel, whose tap repeats the same request. found_list, tFind, handler and
 * dialog are package-visible so ItemClickListener and ResultHandler can share them: the listener
 * sets tFind and dialog, and the handler reads them when the network time arrives.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.LoadingDialog;
import com.app.skzq.view.RoundAngleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 发现界面
 * 
 *             RETURN_CODE为0001时，DATA中各个字段说明
 * 
 *             type:发现的栏目类型（1：猜比赛 2：大抽奖 3：积分商城）title:标题
 *             imgAddress:图片url
 */
public class MainFoundActivity extends CommonMenuActivity implements
		View.OnClickListener {
	private ListView listView;

	private LinearLayout loadFailed_linear;

	private TextView loadFailed_text;

	private HashMap<String, String> map;

	List<TFind> found_list;
	/**
	 * Set only by updateUI, to the first item of type 3 in a non-empty list.
	 */
	public static TFind mall;

	/**
	 * Item last tapped, set by ItemClickListener and read by ResultHandler when message 1 is
	 * handled.
	 */
	TFind tFind;

	Handler handler = new ResultHandler(this);

	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_found);
		// The drawer and its content layout are attached before super.onCreate; the inherited
		// header and footer views are only touched afterwards, in initView.
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);

		initView();
	}

	private void initView() {
		// 替换尾部标签
		footFound_image
				.setImageResource(R.drawable.commonmenu_foot_found_selected);
		// 替换文本
		title_text.setText("发现");

		footFound_linear.setClickable(false);

		listView = (ListView) findViewById(R.id.mainFound_list);
		loadFailed_linear = (LinearLayout) findViewById(R.id.mainFound_loadFailed_linear);
		loadFailed_text = (TextView) findViewById(R.id.mainFound_loadFailed_text);

		loadFailed_linear.setOnClickListener(this);

		// Kept in a field so the retry in onClick resends the same page-1 parameters.
		map = new HashMap<String, String>();
		map.put("PAGENO", "1");// 请求第1页数据
		getData(MainFoundActivity.this, ApiUrl.getUrl("find_getFinds"), map, 1,
				true);

		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void updateUI(int requestCode, String strResult) {
		super.updateUI(requestCode, strResult);
		ReturnData returnData = JSON.parseObject(strResult, ReturnData.class);

		switch (requestCode) {
		case 1:// 获取发现活动列表
			switch (returnData.getRETURN_CODE()) {
			case "0001":// 请求成功，返回了正确数据集
				found_list = JSONObject.parseArray(returnData.getDATA(),
						TFind.class);

				// An empty list shows the panel with a notice and makes it non-clickable, so
				// tapping it does not reload; break then leaves the switch with mall untouched.
				if (found_list.size() == 0) {
					loadFailed_text.setText("暂无活动");
					loadFailed_linear.setVisibility(View.VISIBLE);
					loadFailed_linear.setClickable(false);
					break;
				} else {
					listView.setAdapter(new MyBaseAdapter());
					loadFailed_linear.setVisibility(View.GONE);
				}

				// Only the first item of type 3 is kept; with none, mall keeps whatever it held
				// before.
				for (int i = 0; i < found_list.size(); i++) {
					// 如果商城已存在就跳出循环
					if (found_list.get(i).getType() == 3) {
						mall = found_list.get(i);
						break;
					}
				}
				return;
			default:// 请求不成功
				// Any code other than 0001 shows the reload panel as a failure.
				loadFailed_linear.setVisibility(View.VISIBLE);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
		}
	}

	@Override
	protected void updateUINoData(int requestCode) {
		super.updateUINoData(requestCode);
		switch (requestCode) {
		case 1:// 获取发现活动列表失败
			loadFailed_linear.setVisibility(View.VISIBLE);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainFound_loadFailed_linear:// 获取发现活动列表失败，重新加载
			getData(MainFoundActivity.this, ApiUrl.getUrl("find_getFinds"), map,
					1, true);
			break;

		}
	}

	// ***************************ListView适配器
	/**
	 * ListView适配器
	 */
	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return found_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row binds the item at the same position in found_list, the list
			// ItemClickListener also indexes.
			TFind find = found_list.get(position);

			ViewHolder holder = null;

			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated; initView rebinds image and title every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(MainFoundActivity.this)
						.inflate(R.layout.item_main_found, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initView(find);
			return convertView;
		}

		/***************************
		 * ListView Holder
		 */
		private class ViewHolder {
			private RoundAngleImageView raImage;
			private TextView name_text;

			public ViewHolder(View convertView) {
				raImage = (RoundAngleImageView) convertView
						.findViewById(R.id.iteMainFound_raImage);
				name_text = (TextView) convertView
						.findViewById(R.id.iteMainFound_name_text);
			}

			private void initView(TFind find) {
				DownloadPicUtils.getFoundBackground(find.getImgAddress(),
						raImage);
				name_text.setText(find.getTitle());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one in onPageEnd for the analytics
		// page to be timed.
		MobclickAgent.onPageStart("发现"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发现");
		MobclickAgent.onPause(this);
	}
}
