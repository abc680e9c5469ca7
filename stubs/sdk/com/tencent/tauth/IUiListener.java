/*
 * Stand-in for the Tencent QQ SDK interface com.tencent.tauth.IUiListener: the callback of a QQ
 * login, share or query. The stand-in Tencent and UserInfo only ever call onCancel().
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
