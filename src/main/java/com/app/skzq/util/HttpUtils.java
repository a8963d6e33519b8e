/*
 * Returns a new FinalHttp client per call that sends the app version and platform headers.
 */
package com.app.skzq.util;

import net.tsz.afinal.FinalHttp;

public class HttpUtils {
	
	public static final String APPVERSION = "2.1.6";

	public static FinalHttp http() {
		FinalHttp fh = new FinalHttp();
		fh.addHeader("version", APPVERSION);
		fh.addHeader("type", "android");
		return fh;
	}
}
