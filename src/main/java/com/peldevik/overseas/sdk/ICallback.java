/*
 * Reports whether initialisation succeeded, with a result code and description.
 */
package com.peldevik.overseas.sdk;

/**
 * Result of the SDK's initialisation.
 */
public interface ICallback {
    void call(boolean success, String code, String desc);
}
