/*
 * Parses a third-party bind response: Result reads common fields, ThirdLoginBindRespResult reads
 * its nested "ThirdLoginBindResp" object, and Session reads from the same top-level JSON.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

public class ThirdBindUseridsResult extends Result {
	public Session session = new Session();
	public ThirdLoginBindRespResult UserRegResp = new ThirdLoginBindRespResult();

	public ThirdBindUseridsResult() {
		super();

	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		UserRegResp.parseJson(jsonObject);
		session.parseJson(jsonObject);
	}

}
