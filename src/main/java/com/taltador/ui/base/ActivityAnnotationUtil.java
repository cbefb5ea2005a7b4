package com.taltador.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds every @ViewAnnotation field of a holder, its superclasses' included, to the view with
 * that id. A missing view or one of another type leaves the field as it was.
 */
public class ActivityAnnotationUtil {

	public static void initView(final Activity activity) {
		_bind(activity, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void initView(final Dialog dialog) {
		_bind(dialog, new Finder() {
			public View find(int id) {
				return dialog.findViewById(id);
			}
		});
	}

	public static void initViewFromView(final View root, Object holder) {
		_bind(holder, new Finder() {
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static void _bind(Object holder, Finder finder) {
		// Stops before Object, so fields declared in base activities are bound as well.
		for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewAnnotation annotation = field.getAnnotation(ViewAnnotation.class);
				// An id of 0 names no view, so that field is skipped.
				if (annotation == null || annotation.id() == 0) {
					continue;
				}
				View view = finder.find(annotation.id());
				// isInstance is false for null, so a view that is not found never overwrites the
				// field.
				if (field.getType().isInstance(view)) {
					// A field that cannot be set keeps its value, and the error is dropped.
					try {
						field.setAccessible(true);
						field.set(holder, view);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private interface Finder {
		View find(int id);
	}
}
