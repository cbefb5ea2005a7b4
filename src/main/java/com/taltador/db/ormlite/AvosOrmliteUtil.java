/*
 * Copies values between AVObject models and local database models, and between those models and
 * string-keyed maps, driven by the AvosToOrmLiteAnnotation on the local model's fields. The two
 * AVObject methods use a field only when its avosTable equals the AVClassName value of the
 * AVObject's class. They then call that object's "get" or "set" accessor, built from the
 * annotation name, by reflection. The map methods key on the annotation name for every table. A
 * failure on one field is printed and skipped so the rest still copy; only null arguments throw
 * SoftInfoException.
 */
package com.taltador.db.ormlite;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.brivorix.exception.SoftInfoException;
import com.brivorix.services.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AvosOrmliteUtil {
	public static <T extends AVObject> void AvosToOrmliteObject(T avosModel,
			Object ormLiteModel) throws SoftInfoException {
		if (avosModel == null || ormLiteModel == null) {
			throw new SoftInfoException("AvosToOrmliteObject param is null");
		}
		// className.value() is read for every annotated field, so the AVObject subclass has to
		// carry AVClassName.
		AVClassName className = avosModel.getClass().getAnnotation(
				AVClassName.class);
		String getMark = "get";
		// getDeclaredFields returns only fields declared on the model's own class, not inherited
		// ones.
		Field[] fields = ormLiteModel.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			AvosToOrmLiteAnnotation ormLiteAnnotation = fields[i]
					.getAnnotation(AvosToOrmLiteAnnotation.class);
			if (ormLiteAnnotation != null
					&& className.value().equals(ormLiteAnnotation.avosTable())) {
				try {
					// A null parameter-type array looks up a public no-argument method, and the
					// name is joined with no change of case: name "UserId" gives getUserId, while
					// "userId" gives getuserId.
					Method method = avosModel.getClass().getMethod(
							getMark + ormLiteAnnotation.name(), null);
					if (method != null) {
						fields[i].set(ormLiteModel,
								method.invoke(avosModel));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static <T extends AVObject> void OrmliteToAvosObject(
			Object ormLiteModel, T avosModel) throws SoftInfoException {
		if (ormLiteModel == null || avosModel == null) {
			throw new SoftInfoException("OrmliteToAvosObject param is null");
		}
		String setMark = "set";
		AVClassName className = avosModel.getClass().getAnnotation(
				AVClassName.class);
		Field[] fields = ormLiteModel.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			AvosToOrmLiteAnnotation ormLiteAnnotation = fields[i]
					.getAnnotation(AvosToOrmLiteAnnotation.class);
			if (ormLiteAnnotation != null
					&& className.value().equals(ormLiteAnnotation.avosTable())) {
				try {
					// The setter must take exactly the field's declared type: an int field needs
					// setX(int), and setX(Integer) is not found.
					Method method = avosModel.getClass().getMethod(
							setMark + ormLiteAnnotation.name(),
							fields[i].getType());
					if (method != null) {
						method.invoke(avosModel, fields[i].get(ormLiteModel));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static HashMap<String, Object> ormliteToHashMap(Object obj)
			throws SoftInfoException {
		 HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		if(obj == null){
			throw new SoftInfoException("ormliteToHashMap param is null");
		}
		Field[] fields = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			AvosToOrmLiteAnnotation ormLiteAnnotation = fields[i]
					.getAnnotation(AvosToOrmLiteAnnotation.class);
			if (ormLiteAnnotation != null) {
				try {
					// Null field values are left out, so the map holds only non-null entries.
					if(fields[i].get(obj) != null){
						resultHashMap.put(ormLiteAnnotation.name(), fields[i].get(obj));}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return resultHashMap;
	}
	
	public static void hashMapToOrmLite(Map<String, Object> map ,Object obj)
			throws SoftInfoException {
		if(map == null || obj == null){
			throw new SoftInfoException("hashMapToOrmLite param is null");
		}
		Field[] fields = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			AvosToOrmLiteAnnotation ormLiteAnnotation = fields[i]
					.getAnnotation(AvosToOrmLiteAnnotation.class);
			// A key missing from the map leaves the field untouched. A key present with a null
			// value sets an object field to null, and throws for a primitive field.
			if (ormLiteAnnotation != null && map.containsKey(ormLiteAnnotation.name())) {
				try {
					Object object =map.get(ormLiteAnnotation.name());
					// A String bound for a Date field is parsed with DateUtils.avosStrToDate. Any
					// other value is assigned as is, so a type mismatch throws and is caught
					// below.
					if(fields[i].getType() == Date.class
							&& object instanceof String){
						String strObj = (String)map.get(ormLiteAnnotation.name());
						fields[i].set(obj,	DateUtils.avosStrToDate(strObj));
					}else{
					fields[i].set(obj, map.get(ormLiteAnnotation.name()));
					}
				} catch (Exception e) {
					System.out.println(ormLiteAnnotation.name());
					System.out.println(fields[i].getName());
					e.printStackTrace();
				}
			}

		}
	}
}
