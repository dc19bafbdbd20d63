/*
 * Hashes a string with MD5 and returns the middle 16 of its 32 lowercase hex digits.
 */
package com.meldalix.xml;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（缓存文件名）
 */
public class MD5 {

	/** 16位MD5：32位十六进制摘要的第9到24位 */
	public static String md5_16(String str) throws NoSuchAlgorithmException {
		// getBytes uses the platform's default charset, so the same string can hash differently
		// under another charset.
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		// Characters 8 to 23, 16 hex digits.
		return sb.substring(8, 24);
	}
}
