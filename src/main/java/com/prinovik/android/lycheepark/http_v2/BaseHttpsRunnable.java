package com.prinovik.android.lycheepark.http_v2;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the https requests (the wallet calls): the same client, headers and timeouts as
 * BaseRunnable; the https address brings TLS with the platform's trusted certificates.
 */
public abstract class BaseHttpsRunnable<T> extends BaseRunnable<T> {

	public BaseHttpsRunnable(Context context, Handler mHandler, T taskContent,
			String httpAddress) {
		super(context, mHandler, taskContent, httpAddress);
	}
}
