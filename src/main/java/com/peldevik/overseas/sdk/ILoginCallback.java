/*
 * Delivers the login outcome to the game in one call.
 */
package com.peldevik.overseas.sdk;

/**
 * Login result for the game: code 0 with a result on success, otherwise a failure code and message.
 */
public interface ILoginCallback {
    void callback(int code, String msg, LoginResult result);
}
