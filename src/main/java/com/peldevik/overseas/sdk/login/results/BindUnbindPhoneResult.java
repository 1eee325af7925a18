/*
 * Parses a phone bind or unbind response: Result reads the common fields first, then Session reads
 * from the same top-level JSON object.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

public class BindUnbindPhoneResult extends Result {
	public Session session = new Session();
	public BindUnbindPhoneResult() {}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		session.parseJson(jsonObject);
	}
}
