/*
 * Wraps a single public, mutable text string.
 */
package com.renrilio.android.im.domain;

public class FaceText{
	
	public String text ;
	
	public FaceText(String text) {
		this.text = text;
	}
}
