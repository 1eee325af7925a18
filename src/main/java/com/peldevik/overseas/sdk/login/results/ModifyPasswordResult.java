/*
 * Parses a password-change response, with Result reading the shared fields before Session reads
 * from the same top-level JSON object.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

public class ModifyPasswordResult extends Result {

	public Session session = new Session();
	public ModifyPasswordResult() {}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		super.parseJson(jsonObject);
		session.parseJson(jsonObject);
	}

}
