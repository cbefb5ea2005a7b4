// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a query over the objects of one cloud class.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AVQuery<T extends AVObject> {
	private final String className;

	public AVQuery(String className) {
		this.className = className;
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws AVException {
		Class<? extends AVObject> clazz = AVObject.subclasses.getOrDefault(className, AVObject.class);
		List<T> result = new ArrayList<T>();
		for (HashMap<String, Object> row : AVServer.rows(className)) {
			T object = (T) AVObject.create(clazz);
			object.values.putAll(row);
			object.objectId = (String) row.get("objectId");
			result.add(object);
		}
		return result;
	}
}
