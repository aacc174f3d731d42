/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as a lowercase
 * hexadecimal string padded to 32 characters.
 */
package com.torlerex.twentymm.setup;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper class for creating MD5 hashes of a given input.
 */
public final class Md5Hash {
	
	public static String md5(String input) throws NoSuchAlgorithmException {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] messageDigestBytes = messageDigest.digest(input.getBytes());
			// Signum 1 keeps the digest non-negative, and toString(16) drops leading zeros, so the
			// loop pads the result back up; a 31-digit result gains one leading zero.
			BigInteger bigInteger = new BigInteger(1, messageDigestBytes);
			String newMd5 = bigInteger.toString(16);
			while (newMd5.length() < 32) {
				newMd5 = "0" + newMd5;
			}
			return newMd5;
		} catch (NoSuchAlgorithmException e) {
			Log.e("20MM", "Cannot find MD5 algorithm.");
			throw e;
		}
	}


}
