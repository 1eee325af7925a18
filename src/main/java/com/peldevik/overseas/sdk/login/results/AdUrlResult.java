/*
 * Copies the splash-ad image and click addresses from a server JSON object into Global, reading
 * them at the object's top level; building JSON is unsupported.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 广告初始化需要的参数
 */
public class AdUrlResult implements JsonParseInterface {
	private final String JSON_PARSE_NAME = "GamInitParameter";
	private final String _imageUrl = "a";
	private final String _clickJumpUrl = "b";

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		// Absent keys yield empty strings, which overwrite any earlier Global values.
		Global.AD_SPLASHPIC_URL = jsonObject.optString(_imageUrl, "");
		Global.AD_SPLASHPIC_CLICK_URL = jsonObject.optString(_clickJumpUrl, "");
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
