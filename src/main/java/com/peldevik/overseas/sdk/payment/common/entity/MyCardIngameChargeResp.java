/*
 * Parses the reply to an in-game MyCard charge. The order id and an int result sit in an object
 * nested under the key "MyCardIngameChargeResp", not at the top level.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class MyCardIngameChargeResp implements JsonParseInterface {
	public static final String _MyCard_Ingame_Charge_Resp_Jason_Name = "MyCardIngameChargeResp";
	private final String _orderId = "a";
	private final String _result = "b";

	public String orderId = "";
	/**
	 * Integer.MIN_VALUE marks a result that was never received, either because parseJson was not
	 * called or because the nested object or its "b" key was absent.
	 */
	public int result = Integer.MIN_VALUE;

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONObject mJsonObject = (JSONObject) json.opt(this.getShortName());
		if (mJsonObject != null) {
			orderId = mJsonObject.optString(_orderId, "");
			result = mJsonObject.optInt(_result, Integer.MIN_VALUE);
		}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return _MyCard_Ingame_Charge_Resp_Jason_Name;
	}
}
