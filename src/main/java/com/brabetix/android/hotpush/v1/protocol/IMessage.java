/*
 * Serializable base for every message, so messages can ride in Intent extras.
 */
package com.brabetix.android.hotpush.v1.protocol;

import java.io.Serializable;

public abstract class IMessage implements Serializable {

	private static final long serialVersionUID = -533511845149129534L;
	public static final String AND="&";
	protected String mid;
}
