/*
 * Shows a short toast, reusing the one passed in so repeated messages update its text; callers
 * keep the returned toast and pass it back next time.
 */
package com.app.skzq.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/** 复用传入的Toast (为空时新建), 显示text并返回它 */
	public static Toast showToast(Toast toast, String text, Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
		return toast;
	}

	/**
	 * Same as showToast.
	 */
	public static Toast show(Toast toast, String text, Context context) {
		return showToast(toast, text, context);
	}
}
