/*
 * Encrypts and decrypts byte arrays with AES, using one fixed key and two Cipher objects built
 * once when the class loads.
 */
package com.peldevik.overseas.sdk.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes {

   private static String key = "AES_KEY_16_BYTES";

   private static Cipher encrypt;
   private static Cipher decrypt;

    static {
        try {
            // The 16 ASCII characters give a 16-byte, or 128-bit, key.
            byte[] myKey = key.getBytes("ASCII");

            SecretKeySpec keySpec = new SecretKeySpec(myKey, "AES");
            encrypt= Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, keySpec);

            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception e) {
            // If setup fails the ciphers stay null, so every later call ends in the catch and
            // returns null.
            e.printStackTrace();
        }
    }

    public static byte[] Decrypt(byte[] input) {
    	// Null or empty input returns null, the same value as a failure, so callers cannot tell
    	// the two apart.
    	if( null == input || input.length==0){
    		return null;
    	}
        try {
            return decrypt.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.print_red(e.getLocalizedMessage());
        }
        return null;
    }

    public static byte[] Encrypt(byte[] input) {
    	if( null == input || input.length==0){
    		return null;
    	}
        try {
            return encrypt.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.print_red(e.getLocalizedMessage());
        }
        return null;
    }
    
}
