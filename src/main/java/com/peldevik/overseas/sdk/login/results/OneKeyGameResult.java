/*
 * Parses a one-key game response by handing the same top-level JSON object to Result, then the
 * nested OneKeyGameResp reader, then UserLoginCommon, then Session.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.entity.UserLoginCommon;

import org.json.JSONObject;

public class OneKeyGameResult extends Result {
	public Session session = new Session();
	public OneKeyGameRespResult OneKeyGameResp = new OneKeyGameRespResult();
	public UserLoginCommon userLoginCommon = new UserLoginCommon();
	public OneKeyGameResult() {}

	@Override
	public void parseJson(JSONObject jsonObject) {
		// Null input returns before Result is called, so every part keeps its defaults.
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		OneKeyGameResp.parseJson(jsonObject);
		userLoginCommon.parseJson(jsonObject);
		session.parseJson(jsonObject);
	}

}
