/*
 * Reports a bind or unbind outcome with its code, message and extra text.
 */
package com.peldevik.overseas.sdk;

/**
 * Result of binding or unbinding a third-party id on the current account.
 */
public interface IBindThirdCallback {
    void call(boolean success, String code, String msg, String extra);
}
