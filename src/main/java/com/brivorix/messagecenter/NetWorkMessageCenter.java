/*
 * Reads the active network from ConnectivityManager and reduces it to one bit flag: none when
 * there is no connection, Wi-Fi, or mobile for any other connected type.
 */
package com.brivorix.messagecenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态, 以位表示已连接的网络种类
 */
public class NetWorkMessageCenter {
	public final static int NETWORK_NONE = 0x0000;
	public final static int NETWORK_MOBILE = 0x0010;
	public final static int NETWORK_WIFI = 0x1000;
	private static NetWorkMessageCenter instance;

	public static synchronized NetWorkMessageCenter getInstance() {
		if (instance == null) {
			instance = new NetWorkMessageCenter();
		}
		return instance;
	}

	public int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	// state中有flags的任何一位时为true
	public static boolean judgeResult(int state, int flags) {
		// Example: state NETWORK_WIFI with flags WIFI|MOBILE shares the Wi-Fi bit, so true; state
		// NETWORK_NONE is 0 and always gives false.
		return (state & flags) != 0;
	}
}
