/*
 * Checks that MyCompression.deCompression returns a gzipped, MIME Base64-encoded JSON string
 * unchanged, and gives "0" for text that is not Base64.
 */
package com.prinovik.android.lycheepark.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class MyCompressionTest {

	@Test
	public void gzippedBase64JsonComesBack() throws Exception {
		String json = "{\"resultCode\":\"0\",\"ReturnValue\":[{\"title\":\"发传单\",\"jobId\":\"3\"}]}";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(json.getBytes("UTF-8"));
		gzip.close();
		// The MIME encoder breaks lines every 76 characters, so deCompression must accept Base64
		// text containing line breaks.
		String wire = Base64.getMimeEncoder().encodeToString(bytes.toByteArray());
		assertEquals(json, MyCompression.deCompression(wire));
		assertEquals("0", MyCompression.deCompression("not base64 at all!"));
	}
}
