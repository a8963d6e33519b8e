/*
 * Hashes a string with MD5 after appending a fixed suffix and returns the digest as 32 uppercase
 * hexadecimal characters, or null if hashing throws.
 */
package com.app.skzq.util;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * MD5生成16进制
	 * 
	 * @param str
	 * @return
	 */
	private static String toMd5Hex(String str) {
		try {
			byte[] btInput = str.getBytes();

			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			mdInst.update(btInput);

			byte[] md = mdInst.digest();
			int j = md.length;
			char[] str16 = new char[j * 2];
			char[] arr16 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

			int k = 0;

			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];

				// The byte is sign-extended to an int, and the mask keeps only the high nibble:
				// 0xA3 gives 0xA here, then 0x3 on the next line, producing "A3".
				str16[k++] = arr16[byte0 >>> 4 & 0xf];

				str16[k++] = arr16[byte0 & 0xf];
			}

			return new String(str16);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * MD5加密
	 * 
	 * @param str
	 * @return
	 */
	public static String md5WithSalt(String str) {
		String result = toMd5Hex(str + "SALT_PLACEHOLDER");
		return result;
	}
}
