/*
 * Static string helpers: hex-to-text decoding and MD5 hashing to lower-case hex.
 */
package com.obmerel.core.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CUtility {

	/**
	 * Decodes a string of hex digit pairs, e.g. "4142" gives "AB".
	 */
	public static String fromHex(String hex) {
		// Two digits per byte; an odd last digit is dropped, so a 3-digit string yields one byte.
		// A non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * The MD5 digest of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// A byte is formatted as unsigned, so 0x0c gives "0c" and a negative byte also
				// gives two digits, for 32 in all.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so that callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
