/*
 * Receives the outcome of a phone binding, with resultCode set to one of the three BIND_
 * constants.
 */
package com.peldevik.overseas.sdk;

public interface IBindPhoneCallback {

    int BIND_SUCCEEDED = 0;
    int BIND_QUIT = -1;
    int BIND_ALREADY = -2;


    void callback(int resultCode, String bindPhone, String bindSmsCode, String bindDesc);
}
