/*
 * Parses a bind response by letting Result read its shared fields and then filling the Session
 * from the same top-level JSON object.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

public class BindRelatedResult extends Result {

	public Session session = new Session();
	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject) {
			return;
		}
		super.parseJson(jsonObject);
		session.parseJson(jsonObject);
	}

}
