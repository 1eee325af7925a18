/*
 * Reads the one-key game account payload nested under "OneKeyGameResp" into public fields that
 * OneKeyGameResult exposes to callers; it writes no global state.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class OneKeyGameRespResult implements JsonParseInterface {
	private static final String _One_Key_Game_Resp_Jason_Name = "OneKeyGameResp";
	private final String _password = "a";
	private final String _userAccount = "b";
	private final String _supportSmsPrices = "c";
	private final String _timestamp = "d";
	private final String _sign = "e";

	/**
	 * Fields keep these defaults when the nested object is absent; when it is present, each
	 * missing key resets its field to empty or 0.
	 */
	public String password = "";
	public String userAccount = "";
	public String supportSmsPrices = "";
	public long timestamp = 0;
	public String sign = "";

	public OneKeyGameRespResult() {
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject oneKeyGameResp = (JSONObject) jsonObject.opt(getShortName());
		if (oneKeyGameResp != null) {
			userAccount = oneKeyGameResp.optString(_userAccount, "");
			password = oneKeyGameResp.optString(_password, "");
			supportSmsPrices = oneKeyGameResp.optString(_supportSmsPrices, "");
			timestamp = oneKeyGameResp.optLong(_timestamp, 0);
			sign = oneKeyGameResp.optString(_sign, "");
			// Only the timestamp and sign are logged; the account and password fields are left out
			// of the log line.
			Logger.print_red("OneKeyGameRespResult - " + ",timestamp=" + timestamp + ",sign=" + sign);
		}
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return _One_Key_Game_Resp_Jason_Name;
	}

}
