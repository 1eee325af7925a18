/*
 * Reads the LINE channel id from the object under key "au" and, when it is non-empty, stores it in
 * Global.LINE_CHANNEL_ID and logs it.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class LineSignInResult implements JsonParseInterface {

	private final String JSON_PARSE_NAME = "au";
	private final String _channelId = "a";

	private String channelId = "";

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// An absent key yields null and skips everything; a value under "au" that is not a JSON
		// object makes this cast throw.
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (null != sub) {
			channelId = sub.optString(_channelId, null);
			if (channelId != null && !"".equals(channelId)) {
				Global.LINE_CHANNEL_ID = channelId;
				Logger.print_red("Get LINE_CHANNEL_ID - " + channelId + " from server");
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
