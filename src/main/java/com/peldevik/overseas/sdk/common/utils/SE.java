/*
 * A lazy singleton that forwards encryption and decryption to Aes. Both methods are synchronized
 * on the one instance, so calls run one at a time.
 */
package com.peldevik.overseas.sdk.common.utils;

import java.util.Arrays;

/**
 * Symmetric cipher of the local account files (AES, see {@link Aes}).
 */
public class SE {

    private static SE instance;

    private SE() {
    }

    public static synchronized SE getInstance() {
        if (instance == null) {
            instance = new SE();
        }
        return instance;
    }

    public synchronized byte[] encrypt(byte[] plain) {
        return Aes.Encrypt(plain);
    }

    public synchronized byte[] decrypt(byte[] buf, int off, int len) {
        // Only buf[off, off+len) is decrypted, copied out first.
        return Aes.Decrypt(Arrays.copyOfRange(buf, off, off + len));
    }
}
