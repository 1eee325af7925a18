/*
 * Parses an account-generation response: Result reads the common fields, then GenerateAccountResp
 * looks for its own nested object in the same JSON.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;

import org.json.JSONObject;

public class GeneratedAccountResult extends Result {
	public GeneratedAccountRespResult GenerateAccountResp = new GeneratedAccountRespResult();

	public GeneratedAccountResult() {
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		GenerateAccountResp.parseJson(jsonObject);
	}
}
