/*
 * Holds result code 0, which marks success, for comparison with HttpRequest result codes.
 */
package com.prinovik.android.lycheepark.http;

public class HttpStatusCode {

	public final static int CODE_RESULT_OK = 0;

}
