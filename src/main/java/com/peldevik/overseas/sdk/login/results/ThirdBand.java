/*
 * Holds four integer flags for linked third-party accounts, read straight from the JSON object it
 * is given; UserLoginRespResult passes it the "g" sub-object.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class ThirdBand implements JsonParseInterface {
	private final String JSON_PARSE_NAME = "f";
	private final String _google = "a";
	private final String _facekook = "b";
	private final String _line = "e";
	private final String _vivo = "f";

	public int googel = 0;
	public int facekook = 0;
	public int line = 0;
	public int vivo = 0;

	public ThirdBand() {}

	@Override
	public void parseJson(JSONObject jsonObject) {
		// Null input, as when "g" is absent, leaves the flags at their current values, which start
		// at 0.
		if (null == jsonObject)
			return;
		googel = jsonObject.optInt(_google, 0);
		facekook = jsonObject.optInt(_facekook, 0);
		line = jsonObject.optInt(_line, 0);
		vivo = jsonObject.optInt(_vivo, 0);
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
