/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns the digest as lowercase hex, two
 * characters per byte, so the result is 32 or 40 characters long.
 */
package com.vellanex.columbus.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要：getMd 为 MD5（密码），getMd2 为 SHA-1（验证码设备标识），小写十六进制
 */
public class MdSecurityUtil {

	public static String getMd(String str) throws NoSuchAlgorithmException {
		return digest("MD5", str);
	}

	public static String getMd2(String str) throws NoSuchAlgorithmException {
		return digest("SHA-1", str);
	}

	private static String digest(String algorithm, String str) throws NoSuchAlgorithmException {
		byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns negative bytes into 0 to 255 so each one prints as exactly
			// two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
