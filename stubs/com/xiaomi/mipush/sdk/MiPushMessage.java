// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a pushed message; there are no topics or
// aliases here.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
	private final String title;
	private final String content;
	private final HashMap<String, String> extra;

	MiPushMessage(String title, String content, HashMap<String, String> extra) {
		this.title = title;
		this.content = content;
		this.extra = extra;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	/**
	 * Always null, as is getAlias, unlike the SDK.
	 */
	public String getTopic() {
		return null;
	}

	public String getAlias() {
		return null;
	}
}
