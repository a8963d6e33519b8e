/*
 * Fragment counterpart of the activity base, with no title bar: the same getData flow of
 * connectivity check, optional LoadingDialog, POST through HttpUtils, and a call to the
 * overridable updateUI or updateUINoData hook chosen by the outcome and keyed by whichTask. It
 * uses getActivity() for the dialog, the toast and the connectivity check, so it must be called
 * while the fragment is attached.
 */
package com.app.skzq.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.app.skzq.util.HttpUtils;
import com.app.skzq.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Last created loading dialog; requests that show none leave it untouched.
	 */
	LoadingDialog dialog;

	protected void updateUI(int whichTask, String string) {
	};

	protected void updateUINoData(int whichTask) {
	};

	public void getData(Context viewContext, String URL, HashMap<String, String> hashMap,
			final int whichTask, final boolean isDialogShow) {
		// getActivity() returns null once the fragment is detached, and isConnected would then
		// throw NullPointerException.
		if (isConnected(getActivity())) {
			if (isDialogShow)
				dialog = new LoadingDialog(getActivity());
			final LoadingDialog dialog = this.dialog; // the answer dismisses the dialog of its own request

			AjaxParams params = new AjaxParams();
			if (hashMap != null) {
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			HttpUtils.http().post(URL, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					try {
						// length() != 0 is the same test as isEmpty(), so a reply of "" takes the
						// no-data branch.
						if (t != null && t.toString().length() != 0) {
							updateUI(whichTask, t.toString());

							if (isDialogShow)
								if (dialog != null)
									dialog.dismiss();
						} else {
							updateUINoData(whichTask);

							if (isDialogShow)
								if (dialog != null)
									dialog.dismiss();

							System.out.println("t=null:" + (t == null) + "--t.toString().isEmpty():"
									+ (t != null && t.toString().isEmpty()));
						}
					} catch (Exception e) {
						// Also reached when updateUI throws, so both hooks may run for one
						// request.
						updateUINoData(whichTask);

						if (isDialogShow)
							if (dialog != null)
								dialog.dismiss();

						e.printStackTrace();
						System.out.println("CommonFragment-catch:" + t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

					updateUINoData(whichTask);

					if (isDialogShow)
						if (dialog != null)
							dialog.dismiss();

					System.out.println("CommonFragment-error:" + errorNo);
				}
			});
		} else {
			updateUINoData(whichTask);

			if (isDialogShow)
				if (dialog != null)
					dialog.dismiss();

			Toast.makeText(getActivity(), "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}
	}

	public boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means there is no default network, which is reported as
		// false.
		if (connectivity.getActiveNetworkInfo() != null) {
			return connectivity.getActiveNetworkInfo().isConnected();
		}
		return false;
	}

}
