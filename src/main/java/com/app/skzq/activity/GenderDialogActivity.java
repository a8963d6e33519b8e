/*
 * Dialog that returns the picked gender: the boy view gives result 1 with "男", and any other
 * clicked view gives result 2 with "女".
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.skzq.R;

/**
 * 选择性别: 男返回1, 女返回2, 带"gender"
 */
public class GenderDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gender);
	}

	public void genderClick(View v) {
		// Any view other than the boy view counts as the girl choice.
		boolean boy = v.getId() == R.id.genderDialog_boy_tv;
		setResult(boy ? 1 : 2, new Intent().putExtra("gender", boy ? "男" : "女"));
		finish();
	}
}
