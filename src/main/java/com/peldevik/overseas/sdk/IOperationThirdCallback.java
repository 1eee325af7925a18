/*
 * Reports a third-party id operation: outcome, code, message, bound user ids and that id.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

/**
 * Result of a third-party id operation: the user ids bound to it and the third-party id.
 */
public interface IOperationThirdCallback {
    void operationCallback(boolean success, String code, String msg, List<String> userIds, String extra);
}
