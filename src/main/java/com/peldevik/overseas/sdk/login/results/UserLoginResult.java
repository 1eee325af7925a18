/*
 * Parses a login response by giving the same top-level JSON object to Result, then the nested
 * UserLoginResp reader, then Session, then UserLoginCommon; callers read the parts from the public
 * fields.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.entity.UserLoginCommon;

import org.json.JSONObject;

public class UserLoginResult extends Result {
	public Session session = new Session();
	public UserLoginRespResult UserLoginResp = new UserLoginRespResult();
	public UserLoginCommon userLoginCommon = new UserLoginCommon();

	public UserLoginResult() {

	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		UserLoginResp.parseJson(jsonObject);
		session.parseJson(jsonObject);
		userLoginCommon.parseJson(jsonObject);
	}

}
