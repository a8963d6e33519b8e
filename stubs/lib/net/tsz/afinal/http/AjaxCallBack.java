/*
 * Stand-in for afinal's AjaxCallBack (no registry here serves afinal): the answer to a FinalHttp request,
 * called on the main thread with the reply body, or with the failure, the HTTP status (0 if none) and a message.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
