/*
 * Copies the app id and public key found under key "cg" into Global, each one separately and only
 * when it is non-empty.
 */
package com.peldevik.overseas.sdk.login.results;

import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class QooConfigResult implements JsonParseInterface {
	private final String JSON_PARSE_NAME = "cg";
	private final String _appid = "a";
	private final String _publicKey = "b";

	private String appId = "";
	private String publicKey = "";

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			appId = sub.optString(_appid, null);
			publicKey = sub.optString(_publicKey, null);
			// One missing value does not block the other: an absent app id with a present key
			// still updates QOO_PUBLIC_KEY.
			if (!TextUtils.isEmpty(appId)) {
				Global.QOO_APP_ID = appId;
			}
			if (!TextUtils.isEmpty(publicKey)) {
				Global.QOO_PUBLIC_KEY = publicKey;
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
