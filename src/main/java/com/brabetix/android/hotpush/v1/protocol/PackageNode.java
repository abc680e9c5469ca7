/*
 * Serializable wrapper around a byte array, with setters that take raw bytes or a string encoded
 * as UTF-8.
 */
package com.brabetix.android.hotpush.v1.protocol;

import com.brabetix.android.hotpush.v1.ByteUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class PackageNode implements Serializable {

	private static final long serialVersionUID = -3825472459796795904L;
	private byte[] packageConetnt;

	/**
	 * Builds a fresh node, so neither argument's content field is reassigned.
	 */
	public static final PackageNode mergePackage(PackageNode node1,
			PackageNode node2) {
		PackageNode newNode=new PackageNode();
		newNode.packageConetnt=ByteUtil.byteMerger(node1.packageConetnt,node2.packageConetnt);
		return newNode;
	}

	public static PackageNode createHeader(int platform, int version, int cmd,
			int type) {
		PackageNode node = new PackageNode();
		return node;
	}

	public byte[] getPackageConetnt() {
		return packageConetnt;
	}

	public void setPackageConetnt(byte[] packageConetnt) {
		this.packageConetnt = packageConetnt;
	}
	
	/**
	 * Encodes as UTF-8, so "é" becomes two bytes; a null string is caught and printed, leaving the
	 * previous content in place.
	 */
	public void setPackageConetnt(String packageConetnt) {
		try {
			this.packageConetnt = packageConetnt.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
