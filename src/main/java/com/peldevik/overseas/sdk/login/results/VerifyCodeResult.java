/*
 * Verification-code result that carries only what the base Result parses; null input is ignored.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;

import org.json.JSONObject;

public class VerifyCodeResult extends Result {

	public VerifyCodeResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject object) {
		if(object == null)return;
		super.parseJson(object);
	}

}
