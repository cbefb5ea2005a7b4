// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): an object of a cloud class, as keyed values.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVObject {
	static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<String, Class<? extends AVObject>>();

	protected String objectId;
	final HashMap<String, Object> values = new HashMap<String, Object>();

	public static void registerSubclass(Class<? extends AVObject> clazz) {
		subclasses.put(clazz.getAnnotation(AVClassName.class).value(), clazz);
	}

	static <T> T create(Class<T> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public String getObjectId() {
		return objectId;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public Date getDate(String key) {
		return (Date) values.get(key);
	}

	public Number getNumber(String key) {
		return (Number) values.get(key);
	}

	public int getInt(String key) {
		Number value = getNumber(key);
		return value == null ? 0 : value.intValue();
	}
}
