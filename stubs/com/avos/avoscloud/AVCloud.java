// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): calls the cloud functions of the in-process AVServer.
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {
	@SuppressWarnings("unchecked")
	public static <T> T callFunction(String name, Map<String, ?> params) throws AVException {
		return (T) AVServer.call(name, params);
	}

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
