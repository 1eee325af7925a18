/*
 * Fills a registration result from one JSON reply by handing the same object to the base Result
 * and to three parts, each of which picks out its own section.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.entity.UserLoginCommon;

import org.json.JSONObject;

public class UserRegisterResult extends Result {

	public Session session;
	public UserRegRespResult UserRegResp;
	public UserLoginCommon userLoginCommon;
	
	/**
	 * The parts are created up front so parseJson can call them without null checks.
	 */
	public UserRegisterResult() {
		super();
		session = new Session();
		UserRegResp = new UserRegRespResult();
		userLoginCommon = new UserLoginCommon();
	}

	@Override
	public void parseJson(JSONObject object) {
		if(object == null)return;
		super.parseJson(object);
		UserRegResp.parseJson(object);
		userLoginCommon.parseJson(object);
		session.parseJson(object);
	}

}
