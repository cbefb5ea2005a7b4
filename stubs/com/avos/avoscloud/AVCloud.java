// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): calls the cloud functions of the in-process AVServer.
// As the SDK's, a call fails while the device has no network.
package com.avos.avoscloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class AVCloud {
	@SuppressWarnings("unchecked")
	public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
		NetworkInfo network = ((ConnectivityManager) AVOSCloud.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new AVException("Network is unreachable");
		}
		return (T) AVServer.call(name, params);
	}

	/**
	 * Runs the call at once on this thread and posts only the callback, unlike the SDK, which runs
	 * the call in the background.
	 */
	public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
		T result = null;
		AVException error = null;
		try {
			result = callFunction(name, params);
		} catch (AVException e) {
			error = e;
		}
		final T r = result;
		final AVException e = error;
		AVServer.post(() -> callback.done(r, e));
	}
}
