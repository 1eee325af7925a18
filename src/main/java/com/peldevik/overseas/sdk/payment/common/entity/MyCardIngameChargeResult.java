/*
 * Parses a charge reply in two passes over the same JSON object: first the inherited Result
 * fields, then the nested charge response held in myCardIngameChargeResp.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.Result;

import org.json.JSONObject;

public class MyCardIngameChargeResult extends Result {

	public MyCardIngameChargeResp myCardIngameChargeResp = new MyCardIngameChargeResp();

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		myCardIngameChargeResp.parseJson(json);
	}
}
