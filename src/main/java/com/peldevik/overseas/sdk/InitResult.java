/*
 * Holds the outcome of initialisation as a numeric code and a text description, both public and
 * mutable, so any holder can change them after construction.
 */
package com.peldevik.overseas.sdk;

/**
 * What SDK.init gives: a code and its description.
 */
public class InitResult {
    public static final int INIT_SUCCEEDED = 0;
    public static final int INTT_FAILED = -1;
    public static final String INIT_SUCCEEDED_DESC = "SUCCEEDED";
    public static final String INIT_NETWORK_OR_SERVER_ERROR = "INIT_NETWORK_OR_SERVER_ERROR";

    public int code;
    public String desc;

    public InitResult(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
