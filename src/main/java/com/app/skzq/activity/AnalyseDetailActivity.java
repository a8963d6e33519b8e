/*
 * Reuses the match detail screen for a match picked from a list by copying the chosen element into
 * the "match" extra.
 */
package com.app.skzq.activity;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

/**
 * 签到页赛程中点击的比赛: 取matchDateArray第index项作为"match"打开比赛详情
 */
public class AnalyseDetailActivity extends MatchDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		List<?> matchDateArray = (List<?>) getIntent().getSerializableExtra("matchDateArray");
		// This must run before super.onCreate so the parent finds "match". A missing "index" picks
		// the first element, and an index past the list end throws.
		getIntent().putExtra("match", (Serializable) matchDateArray.get(getIntent().getIntExtra("index", 0)));
		super.onCreate(savedInstanceState);
	}
}
