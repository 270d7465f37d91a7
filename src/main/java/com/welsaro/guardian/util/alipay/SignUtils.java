/*
 * Signs text with a Base64, PKCS8-encoded RSA private key using SHA1WithRSA. It returns the
 * signature as one-line Base64, or null after printing the exception if any step fails.
 */
package com.welsaro.guardian.util.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户私钥（PKCS8，Base64）对订单信息做SHA1WithRSA签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/** 签名失败（如私钥无效）时返回null */
	public static String sign(String content, String privateKey) {
		try {
			// The key is decoded with DEFAULT, so a key text split across lines is still accepted.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// Content is signed as UTF-8 bytes, the same charset as _input_charset in PayUtil.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
