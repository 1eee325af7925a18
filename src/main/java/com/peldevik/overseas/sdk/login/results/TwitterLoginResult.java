/*
 * Reads the Twitter app id and secret from the object under key "ar" and stores both in Global
 * when the id is non-empty.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class TwitterLoginResult implements JsonParseInterface {

	private final String JSON_PARSE_NAME = "ar";
	private final String _appid = "a";
	private final String _secret = "b";

	private String appid = "";
	private String secret = "";

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			appid = sub.optString(_appid, "");
			secret = sub.optString(_secret, "");
			// An empty or missing id returns before any Global write; once the id passes, the
			// secret is stored even if it is empty.
			if (appid != null && !"".equals(appid)) {

			} else {
				return;
			}
			Global.TWITTER_ID = appid;
			Global.TWITTER_SECRET = secret;
		}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return JSON_PARSE_NAME;
	}

}
