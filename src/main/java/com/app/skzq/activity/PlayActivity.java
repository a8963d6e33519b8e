/*
 * Plays a match video. State 1 uses the live stream name and state 2 the highlights video. Any
 * other state, or a null or empty path, shows a toast and closes before any layout is set.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.skzq.R;
import com.app.skzq.bean.TMatch;
import com.app.skzq.util.ToastUtils;

/**
 * 视频播放: 直播中的比赛播直播流, 已结束的播集锦
 */
public class PlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TMatch match = (TMatch) getIntent().getSerializableExtra("match");
		String path = null;
		if (match.getState() == 1) {
			path = match.getLivingName();
		} else if (match.getState() == 2) {
			path = match.getVideo();
		}
		// Covers both an unhandled state, where path stays null, and a match without a video.
		if (path == null || path.isEmpty()) {
			ToastUtils.showToast(null, "暂无视频", this);
			finish();
			return;
		}
		setContentView(R.layout.activity_play);
		VideoView videoView = (VideoView) findViewById(R.id.play_videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}
}
