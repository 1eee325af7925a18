/*
 * Reads Google sign-in settings from the object under key "ae" and routes them into Global
 * according to the app id's value; nothing is built.
 */
package com.peldevik.overseas.sdk.login.results;

import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class GoogleSignInResult implements JsonParseInterface {

	private final String JSON_PARSE_NAME = "ae";
	private final String _appid = "a";
	private final String _position = "p";

	private String appid = "";
	private int position = 0;

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			appid = sub.optString(_appid, null);
			// Position defaults to 1 here, and is stored only when one of the app id branches
			// below matches.
			position = sub.optInt(_position, 1);
			if (appid != null && !"".equals(appid)) {
				// Only the values "1" and "2" reach Global; any other non-empty id is logged but
				// stored nowhere, so "3" leaves both ids and the position unchanged.
				if (!TextUtils.isEmpty(appid) && "1".equalsIgnoreCase(appid)) {
					Global.GOOGLESIGNIN_APP_ID = appid;
					Global.GOOGLE_POSITION = position;
				} else if (!TextUtils.isEmpty(appid) && "2".equalsIgnoreCase(appid)) {
					Global.GOOGLESIGNIN_WEB_APP_ID = appid;
					Global.GOOGLE_POSITION = position;
				}
				Logger.print_red("Get GOOGLESIGNIN APPID - " + appid + " from server");
			} else {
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
