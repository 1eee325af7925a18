/*
 * Describes one payment channel entry, parsed from short keys "a" to "e", "g" and "m". Getters
 * expose the values read, and setparams can fill the id and name by hand without JSON. All fields
 * are ints or strings, so the Serializable marker covers the whole object.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class ChargeListsResult implements JsonParseInterface, Serializable {

	private static final String _paymentId = "a";
	private static final String _paymentName = "b";
	private static final String _helpInfo = "c";
	private static final String _type = "d";
	private static final String _feeCode = "e";
	private static final String _billingInfoStr = "g";
	private static final String _rebateTitle = "m";

	private int paymentId;
	private String paymentName;
	private String helpInfo;
	private int type;
	private String feeCode;
	private String billingInfoStr = "";
	private String rebateTitle = "";

	public String getBillingInfoStr() {
		return billingInfoStr;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getHelpInfo() {
		return helpInfo;
	}

	public int getType() {
		return type;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public String getRebateTitle() {
		return rebateTitle;
	}

	/**
	 * Overwrites only the id and name; the other fields keep whatever they held before.
	 */
	public void setparams(int _paymentId, String _paymentName) {
		paymentId = _paymentId;
		paymentName = _paymentName;
	}
	@Override
	public void parseJson(JSONObject json) {
		// A null object leaves every field as it was, so fields without a default stay null or 0.
		if (json == null) {
			return;
		}
		try {
			// Missing keys and JSON nulls become 0 for numbers and "" for strings. For example,
			// {"a":5} gives paymentId 5, type 0 and paymentName "".
			paymentId = json.isNull(_paymentId) ? 0 : json.optInt(_paymentId);
			paymentName = json.isNull(_paymentName) ? "" : json.optString(_paymentName);
			helpInfo = json.isNull(_helpInfo) ? "" : json.optString(_helpInfo);
			type = json.isNull(_type) ? 0 : json.optInt(_type);
			feeCode = json.isNull(_feeCode) ? "" : json.optString(_feeCode);
			billingInfoStr = json.isNull(_billingInfoStr) ? "" : json.optString(_billingInfoStr);
			rebateTitle = json.isNull(_rebateTitle) ? "" : json.optString(_rebateTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		// Leaves out billingInfoStr and rebateTitle, so a logged entry does not show them.
		return "ChargeListsResult [paymentId=" + paymentId + ", paymentName=" + paymentName + ", helpInfo=" + helpInfo + ", type=" + type + ", feeCode=" + feeCode + "]";
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "chargeLists";
	}

}
