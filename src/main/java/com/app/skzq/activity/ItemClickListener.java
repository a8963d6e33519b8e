/*
 * Handles taps on the found list: the tapped item is stored in the activity's tFind, where
 * ResultHandler later reads it. Type 3 opens PrizeExchangeActivity at once; any other type shows a
 * loading dialog, then fetches network time off the main thread and posts it as message 1 to the
 * activity's handler.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.view.LoadingDialog;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainFoundActivity activity;

	ItemClickListener(MainFoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.tFind = activity.found_list.get(position);
		if (activity.tFind.getType() == 3) {
			Intent intent = new Intent(activity, PrizeExchangeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else {
			activity.dialog = new LoadingDialog(activity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					long nowTime = DateFormatUtils.getNetworkTime();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = nowTime;
					activity.handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
