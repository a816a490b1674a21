/*
 * Signs a request as lowercase hex SHA-256 of timestamp, nonce and body joined without separators;
 * any exception yields an empty string.
 */
package com.talvatia.mgr.util;

import java.security.MessageDigest;

/**
 * 请求签名：timestamp、nonce和报文拼接后的SHA-256
 */
public class SmsPwdUtils {

	public static String sha256(String timestamp, String nonce, String body) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest((timestamp + nonce + body).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each of the 32 digest bytes gives two digits, 64 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
