/*
 * Encrypts and decrypts strings with AES, turning text into Base64 ciphertext and back. Both
 * directions derive the same 16-byte key from the MD5 digest of the key string, so a text decrypts
 * only with the key string it was encrypted with.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.lycheepark.base64.BASE64Decoder;
import com.prinovik.android.lycheepark.base64.BASE64Encoder;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：128 位密钥取自 key 的 MD5，AES/ECB/PKCS5Padding，密文以 Base64 文本传输
 */
public class AES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			return new BASE64Encoder().encode(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure, including an unsupported transformation or charset, surfaces here as an
			// unchecked exception, whereas decrypt returns null instead.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密失败（不是本密钥加密的文本）时返回 null
	 */
	public static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			return new String(cipher.doFinal(new BASE64Decoder().decodeBuffer(text)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SecretKeySpec keySpec(String key) throws GeneralSecurityException, java.io.UnsupportedEncodingException {
		// An MD5 digest is always 16 bytes, which gives a 128-bit AES key whatever the length of
		// key.
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
	}
}
