/*
 * Publish-subscribe hub for data-change events: screens register Android Handlers per topic, and
 * code that changes data calls notifyDataChanged, which queues one message on each Handler
 * registered for that topic. The single shared instance holds the topic-to-handler map. Every
 * method that reads or changes the map is synchronized on the instance, so registration and
 * notification never interleave.
 */
package com.brivorix.messagecenter;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据变化的通知中心: 每个主题登记若干Handler, 数据变化时给它们发送
 * what = getMessageWhat(), obj = 主题, arg1 = 数据来源的mode
 */
public class DataMessageCenter {
	private static final int MESSAGE_WHAT = 0x2001;
	private static DataMessageCenter instance;
	private final HashMap<DATA_TOPIC, List<Handler>> topicHandlers = new HashMap<DATA_TOPIC, List<Handler>>();

	public enum DATA_TOPIC {
		REFRESH_BABYINFO, REFRESH_RECORD
	}

	/**
	 * 数据来源, 与TWDataCenter.DATA_VISIT相同
	 */
	public static class DATA_MODE {
		public final static int DEFAULT = 0x00000000;
		public final static int RAM = 0x00000001;
		public final static int LOCALDB = 0x00000002;
		public final static int NETWORK = 0x00000004;

		// standard的每一位都在state中时为true
		public static boolean ifContainState(int standard, int state) {
			// Example: standard RAM|LOCALDB is 3; for state NETWORK|LOCALDB|RAM, which is 7, 3&7
			// is 3, so true; for state RAM, which is 1, 3&1 is 1, so false. A standard of DEFAULT
			// (0) is true for any state.
			return standard == (standard & state);
		}
	}

	public static synchronized DataMessageCenter getInstance() {
		if (instance == null) {
			instance = new DataMessageCenter();
		}
		return instance;
	}

	public int getMessageWhat() {
		return MESSAGE_WHAT;
	}

	public synchronized void addTopicHandler(DATA_TOPIC topic, Handler handler) {
		List<Handler> handlers = topicHandlers.get(topic);
		if (handlers == null) {
			handlers = new ArrayList<Handler>();
			topicHandlers.put(topic, handlers);
		}
		// Registering the same Handler twice would deliver each notification twice, so a duplicate
		// is ignored.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeTopicHandler(DATA_TOPIC topic, Handler handler) {
		List<Handler> handlers = topicHandlers.get(topic);
		if (handlers != null) {
			handlers.remove(handler);
		}
	}

	public void notifyDataChanged(DATA_TOPIC topic) {
		notifyDataChanged(topic, DATA_MODE.DEFAULT);
	}

	public synchronized void notifyDataChanged(DATA_TOPIC topic, int mode) {
		List<Handler> handlers = topicHandlers.get(topic);
		if (handlers == null) {
			return;
		}
		for (Handler handler : handlers) {
			handler.sendMessage(handler.obtainMessage(MESSAGE_WHAT, mode, 0, topic));
		}
	}
}
