/*
 * Pulls the generated account name from the "GenerateAccountResp" sub-object of a response;
 * GeneratedAccountResult calls it with the whole response.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class GeneratedAccountRespResult implements JsonParseInterface {
	private static final String _Generate_Account_Resp_Jason_Name = "GenerateAccountResp";
	public static final String _generatedAccount = "a";
	/**
	 * Stays empty when the sub-object is absent, and is reset to empty when the sub-object lacks
	 * key "a".
	 */
	public String generatedAccount = "";

	public GeneratedAccountRespResult() {
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject GenerateAccountResp = (JSONObject) jsonObject.opt(getShortName());
		if (GenerateAccountResp != null) {
			generatedAccount = GenerateAccountResp.optString(_generatedAccount, "");
		}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return _Generate_Account_Resp_Jason_Name;
	}
}
