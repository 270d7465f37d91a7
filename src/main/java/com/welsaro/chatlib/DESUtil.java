/*
 * Each call builds a new cipher from the class's fixed key constant, so no cipher object is shared
 * between calls or threads. encrypt appends the newline delimiter after the Base64 text, and
 * decrypt trims it off before decoding, so an encrypted line can be passed straight to decrypt.
 * Cipher, key and Base64 errors reach the caller as exceptions.
 */
package com.welsaro.chatlib;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 聊天报文加解密：DES/ECB/PKCS5Padding，密文为一行 Base64 文本，以换行结尾作为一条报文的分隔。
 */
public class DESUtil {

	private static final String KEY = "W3ls@r0G";

	private static final Charset UTF8 = Charset.forName("utf-8");

	/**
	 * The key bytes are taken from the constant as UTF-8 and wrapped in a DESKeySpec. The same key
	 * serves both modes.
	 */
	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
		return Base64.encodeToString(data, Base64.NO_WRAP) + "\n";
	}

	public static String decrypt(String text) throws Exception {
		String line = text.trim();
		// Blank or whitespace-only input returns an empty string without reaching Base64 or the
		// cipher.
		if (line.length() == 0) {
			return "";
		}
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(line, Base64.NO_WRAP));
		return new String(data, UTF8);
	}
}
