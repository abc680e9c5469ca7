/*
 * Callback interface taking a wheel view with its old and new values.
 */
package com.syveNex;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
