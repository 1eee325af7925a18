/*
 * Serializable result of a payment that is passed back to the game. statusCode starts at
 * STATUS_FAILURE, so an instance whose status is never set reads as a failure.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.io.Serializable;

public class PayCallbackInfo implements Serializable {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = -1;

	public int statusCode = STATUS_FAILURE;
	public String desc;
	public String feePointId;
	public String product_Id;
	public String currency;
	public int money;
	public String orderId;

	@Override
	public String toString() {
		// Lists every field except orderId.
		return "PayCallbackInfo{" +
				"statusCode=" + statusCode +
				", desc='" + desc + '\'' +
				", feePointId='" + feePointId + '\'' +
				", product_Id='" + product_Id + '\'' +
				", currency='" + currency + '\'' +
				", money=" + money +
				'}';
	}
}
