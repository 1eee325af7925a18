/*
 * Callback the game implements to receive a PayCallbackInfo through onPayFinish when a pay request
 * ends.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

/**
 * The final result of a pay request, for the game.
 */
public interface CmgePayListener {
    void onPayFinish(PayCallbackInfo info);
}
