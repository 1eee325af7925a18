/*
 * Copies the app id found under key "bt" of a server JSON object into Global.HMSCORE_APP_ID when
 * it is non-empty.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class HmscoreConfig implements JsonParseInterface{
	private final String JSON_PARSE_NAME = "bt";
	private final String _appid = "a";
	
	private String appId = "";
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject == null) {
			return;
		}
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			// The null default makes a missing key and an empty value both skip the Global write,
			// keeping any earlier id.
			appId = sub.optString(_appid, null);
			if (appId != null && !"".equals(appId)) {
				Global.HMSCORE_APP_ID = appId;
			}else {
				return;
			}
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
