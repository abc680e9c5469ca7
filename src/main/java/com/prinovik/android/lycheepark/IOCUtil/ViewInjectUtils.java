package com.prinovik.android.lycheepark.IOCUtil;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Reads the annotations of a screen: @ContentView on the class becomes setContentView, and each
 * field marked @ViewInject gets findViewById of its id. Call it in onCreate before using the
 * fields.
 */
public class ViewInjectUtils {

	private ViewInjectUtils() {
	}

	public static void inject(Activity activity) {
		injectContentView(activity);
		injectViews(activity);
	}

	private static void injectContentView(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
	}

	/**
	 * Fields of the screen's class and of its own superclasses (up to Activity) are filled. A
	 * missing view leaves the field null; a view of the wrong type throws.
	 */
	private static void injectViews(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = activity.findViewById(viewInject.value());
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cannot inject " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}
}
