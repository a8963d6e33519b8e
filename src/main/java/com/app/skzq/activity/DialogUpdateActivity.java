/*
 * Asks whether to update; the update-now button returns result 1, and any other button closes
 * without setting one.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.skzq.R;

/**
 * 新版本提示: 马上更新返回1, 以后再说不返回结果
 */
public class DialogUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
	}

	public void updateClick(View v) {
		// Any other clicked view leaves the default canceled result.
		if (v.getId() == R.id.dialogUpdate_now_btn)
			setResult(1);
		finish();
	}
}
