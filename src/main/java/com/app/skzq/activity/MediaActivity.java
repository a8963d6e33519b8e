/*
 * Plays the video at the "videoPath" extra with standard controls and closes itself when playback
 * completes.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.skzq.R;

/**
 * 帖子里的视频 (extra videoPath), 全屏播放, 播完关闭
 */
public class MediaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		VideoView video = (VideoView) findViewById(R.id.media_video);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// The extra must be present, since Uri.parse throws on null.
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
		video.start();
	}
}
