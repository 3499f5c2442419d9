/*
 * Fills fields marked with ViewInject with views looked up by the annotation id. It collects the
 * fields declared on the object's class and on each superclass up to, but not including,
 * classType. It skips fields that already hold a value, and it sets the click listener when
 * bindClick allows. The lookup root is rootView, or the object itself when rootView is null, so an
 * Activity can inject into itself. A failure on one field is printed and the remaining fields are
 * still processed.
 */
package com.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * view注入器
 */
public class ViewInjector {

	/**
	 * 注入view
	 */
	public static void injectViews(Object viewInject, Class<?> classType,
			View rootView, View.OnClickListener clickListener) {
		View view;
		Field[] fields;
		ViewInject viewAnnotation;
		List<Field> mFields = new ArrayList<Field>();
		Class<?> tempClassType = viewInject.getClass();
		while (!tempClassType.equals(classType)) {
			fields = tempClassType.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				Collections.addAll(mFields, fields);
			}
			tempClassType = tempClassType.getSuperclass();
		}

		Object root = rootView;
		if(rootView == null) {
			root = viewInject;
		}

		for (Field field : mFields) {
			try {
				field.setAccessible(true);
				if (field.get(viewInject) != null) {
					continue;
				}
				viewAnnotation = field.getAnnotation(ViewInject.class);
				if (viewAnnotation != null) {
					int id = viewAnnotation.id();
					// A root that is neither a View nor an Activity sets the field to null.
					if (root instanceof View) {
						view = ((View) root).findViewById(id);
					} else if (root instanceof Activity) {
						view = ((Activity) root).findViewById(id);
					} else {
						view = null;
					}
					field.set(viewInject, view);

					if (clickListener != null && viewAnnotation.bindClick()) {
						Object obj = field.get(viewInject);
						if (obj instanceof View) {
							((View) obj).setOnClickListener(clickListener);
						}
					}
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
	}

	public static void injectViewsToSuperclass(Object viewInject, View rootView, View.OnClickListener clickListener) {
		// Stops at the direct superclass, so only fields declared on the object's own class are
		// injected.
		injectViews(viewInject, viewInject.getClass().getSuperclass(), rootView,
				clickListener);
	}
}
