/*
 * Reads the registration response block from a server JSON reply: the nested object named by
 * getShortName supplies an SMS price string, a timestamp and a signature under the short keys
 * below.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class UserRegRespResult implements JsonParseInterface {
	private final String _User_Reg_Resp_Jason_Name = "UserRegResp";
	private final String _supportSmsPrices = "a";
	private final String _timestamp = "b";
	private final String _sign = "c";
	
	public String supportSmsPrices = "";
	public long timestamp = 0;
	public String sign = "";

	@Override
	public void parseJson(JSONObject json) {
		// A null reply or a missing block leaves the defaults in place: empty strings and a zero
		// timestamp.
		if(json == null)return;
		JSONObject subJson = (JSONObject)json.opt(getShortName());
		if(subJson != null){
			supportSmsPrices = subJson.optString(_supportSmsPrices, "");
			timestamp =  subJson.optLong(_timestamp, 0);
			sign = subJson.optString(_sign, "");
		}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return _User_Reg_Resp_Jason_Name;
	}

}
