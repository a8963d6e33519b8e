/*
 * Dialog date picker that returns the chosen day to its caller as a zero-padded yyyy-MM-dd string
 * under result code 1.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.app.skzq.R;

import java.util.Locale;

/**
 * 选择日期: 确定返回1, "date"为yyyy-MM-dd
 */
public class DialogDateActivity extends Activity {
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		datePicker = (DatePicker) findViewById(R.id.dialogDate_picker);
	}

	public void okClick(View v) {
		// DatePicker months are 0-based, hence the +1: year 123, month 0, day 7 gives
		// "0123-01-07". Locale.US keeps the digits ASCII on any device locale.
		String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		setResult(1, new Intent().putExtra("date", date));
		finish();
	}
}
