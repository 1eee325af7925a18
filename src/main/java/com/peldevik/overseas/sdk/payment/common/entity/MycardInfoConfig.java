/*
 * Holds MyCard settings read from a JSON object: a fee point id, an auth code, a trade type, a
 * title and three pay URLs. The constructor sets every string to "" and the trade type to
 * Integer.MIN_VALUE, and parseJson then replaces each field from its key. The setters let callers
 * override values afterwards. Nothing is serialized back, so buildJson and getShortName return
 * null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardInfoConfig implements JsonParseInterface {
	private final String _feePointId = "a";
	private final String _ingameTradeType = "b";
	private final String _ingamePayUrl = "c";
	private final String _authCode = "d";
	private final String _billingPayUrl = "l";
	private final String _mempointPayUrl = "m";
	private final String _ingameChargeTitle = "n";

	private String authCode;
	private String feePointId;
	private String ingamePayUrl;
	private String billingPayUrl;
	private String mempointPayUrl;

	/**
	 * Integer.MIN_VALUE means no trade type was given, which keeps it distinct from a real 0.
	 */
	private int ingameTradeType;
	private String ingameChargeTitle;

	public MycardInfoConfig() {
		authCode = "";
		feePointId = "";
		ingamePayUrl = "";
		billingPayUrl = "";
		mempointPayUrl = "";
		ingameTradeType = Integer.MIN_VALUE;
		ingameChargeTitle = "";
	}

	public String getIngameChargeTitle() {
		return ingameChargeTitle;
	}

	public void setIngameChargeTitle(String ingameChargeTitle) {
		this.ingameChargeTitle = ingameChargeTitle;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Fields are assigned in the order written, so a JSONException from a getString call
		// leaves the earlier fields updated and the later ones at their prior values.
		try {
			authCode = json.isNull(_authCode) ? "" : json.getString(_authCode);
			feePointId = json.isNull(_feePointId) ? "" : json.getString(_feePointId);
			// Unlike the string fields, this uses optInt, which returns 0 instead of throwing when
			// the value is present but not a number; only a null or absent key gives
			// Integer.MIN_VALUE.
			ingameTradeType = json.isNull(_ingameTradeType) ? Integer.MIN_VALUE : json.optInt(_ingameTradeType);
			ingamePayUrl = json.isNull(_ingamePayUrl) ? "" : json.getString(_ingamePayUrl);
			billingPayUrl = json.isNull(_billingPayUrl) ? "" : json.getString(_billingPayUrl);
			mempointPayUrl = json.isNull(_mempointPayUrl) ? "" : json.getString(_mempointPayUrl);

			ingameChargeTitle = json.isNull(_ingameChargeTitle) ? "" : json.getString(_ingameChargeTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getShortName() {
		return null;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getFeePointId() {
		return feePointId;
	}

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	public String getIngamePayUrl() {
		return ingamePayUrl;
	}

	public void setIngamePayUrl(String ingamePayUrl) {
		this.ingamePayUrl = ingamePayUrl;
	}

	public String getBillingPayUrl() {
		return billingPayUrl;
	}

	public void setBillingPayUrl(String billingPayUrl) {
		this.billingPayUrl = billingPayUrl;
	}

	public String getMempointPayUrl() {
		return mempointPayUrl;
	}

	public void setMempointPayUrl(String mempointPayUrl) {
		this.mempointPayUrl = mempointPayUrl;
	}

	public int getIngameTradeType() {
		return ingameTradeType;
	}

	public void setIngameTradeType(int ingameTradeType) {
		this.ingameTradeType = ingameTradeType;
	}

}
