/*
 * Reads Facebook settings from the object nested under key "k" and publishes them to Global only
 * when the app id is present and non-empty.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class FacebookLoginResult implements JsonParseInterface{
	private final String JSON_PARSE_NAME = "k";
	private final String _appid = "a";
	private final String _discountSign = "c";
	private final String _position = "p";
	
	private String appid = "";
	private int discountSign = 0;
	private int position = 0;
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject == null) {
			return;
		}
		// A missing key gives null and nothing happens; a value under "k" that is not a JSON
		// object makes this cast throw.
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			appid = sub.optString(_appid, null);
			discountSign = sub.optInt(_discountSign, 0);
			position = sub.optInt(_position, 0);
			// An absent or empty app id returns here, so discount sign and position, though
			// parsed, never reach Global and earlier values stay.
			if (appid != null && !"".equals(appid)) {
				
			}else {
				return;
			}
			Global.FACEBOOK_APP_ID = appid;
			Global.FACEBOOK_DiSCOUNTSIGN = discountSign;
			Global.FACEBOOK_POSITION = position;
			Logger.print_red("Get Facebook APPID - " + Global.FACEBOOK_APP_ID + " from server");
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
