/*
 * Runtime-retained annotation for types carrying one int, readable by reflection while the app
 * runs.
 */
package com.prinovik.android.lycheepark.IOCUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
