/*
 * Finishes routing a tapped found item once message 1 brings the network time: it grades the time
 * against tFind's start and end dates, dismisses the loading dialog and opens the matching detail
 * screen.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final MainFoundActivity activity;

	ResultHandler(MainFoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long nowTime = (Long) msg.obj;
			int activityState = 0;
			// Boundaries count as running: with start 1000, end 2000 and now 2000, the state is 1;
			// now 999 gives 0, now 2001 gives 2.
			if (nowTime < activity.tFind.getStartDate().getTime()) {
				activityState = 0;
			} else if (nowTime > activity.tFind.getEndDate().getTime()) {
				activityState = 2;
			} else {
				activityState = 1;
			}

			activity.dialog.dismiss();
			Intent intent = null;
			// Types other than 1 and 2 open nothing after the dialog closes.
			switch (activity.tFind.getType()) {
			case 1:// 猜比赛
				intent = new Intent(activity, GuessDetailsActivity.class);
				intent.putExtra("find", activity.tFind);
				intent.putExtra("activityState", activityState);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				break;
			case 2:// 大抽奖
				intent = new Intent(activity, LuckyDrawActivity.class);
				intent.putExtra("find", activity.tFind);
				intent.putExtra("activityState", activityState);
				intent.putExtra("nowTime", nowTime);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				break;
			}
			break;
		}

	}
}
