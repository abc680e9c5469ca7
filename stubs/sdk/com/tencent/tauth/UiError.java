/*
 * Stand-in for the Tencent QQ SDK class com.tencent.tauth.UiError: the error given to
 * IUiListener.onError. The app only names the type; the stand-in SDK never reports errors.
 */
package com.tencent.tauth;

public class UiError {
}
