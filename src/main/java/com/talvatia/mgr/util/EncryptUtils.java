/*
 * Hashes strings to uppercase hex MD5 and encrypts short secrets with the payment RSA public key
 * into Base64; each method turns any exception into an empty string.
 */
package com.talvatia.mgr.util;

import android.util.Base64;

import com.talvatia.mgr.config.PaymentConfig;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * MD5摘要和RSA公钥加密
 */
public class EncryptUtils {

	/**
	 * 32位大写的MD5十六进制串
	 */
	public static String md5Encrypt(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes positive, so each of the 16 bytes yields
				// exactly two digits, e.g. -1 becomes FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 用支付公钥加密（密码、CVN等），返回Base64串
	 */
	public static String rsaEncrypt(String str) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PaymentConfig.PUBLIC_KEY, Base64.DEFAULT)));
			// With PKCS#1 v1.5 padding the input may be at most the key length in bytes minus 11.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
