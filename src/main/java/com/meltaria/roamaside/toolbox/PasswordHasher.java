package com.meltaria.roamaside.toolbox;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Provides method for hashing password for security reason.
 * 
 */
public final class PasswordHasher {

    /**
     * Provide the hash password with md5
     * @param password: String password to hash
     * @return the hashed password
     */
	public static String hashPassword(String password) {
		byte[] passwordBytes = password.getBytes();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(passwordBytes);
            byte[] digest = md.digest();
            String hashStr = new BigInteger(1, digest).toString(16);
            for (int i = hashStr.length(); i < 32; i++) {
                hashStr = "0" + hashStr;
            }
            return hashStr;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logError("PasswordHasher", "Can't hash password: " + Integer.toString(0) + e.toString());
        }
        return null;
	}
}
