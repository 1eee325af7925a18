/*
 * Reads the login payload nested under "UserLoginResp": pricing text, timestamp, sign, account
 * type, a first-third-login flag and the "g" object of linked-account flags, which it hands to
 * ThirdBand.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class UserLoginRespResult implements JsonParseInterface {
	private final String _User_Login_Resp_Jason_Name = "UserLoginResp";
	private final String _supportSmsPrices = "a";
	private final String _timestamp = "b";
	private final String _sign = "c";
	private final String _firstThirdLogin = "d";
	private final String _thirdBand = "g"; // 是否绑定第三方账号
	private final String _accountType = "h";

	public String supportSmsPrices = "";
	public long timestamp = 0;
	public String sign = "";
	/**
	 * Integer.MIN_VALUE stands for key "d" being absent, so it stays distinct from a sent 0.
	 */
	public int firstThirdLogin = Integer.MIN_VALUE;
	public ThirdBand thirdBand = new ThirdBand();
	/**
	 * Set to 0 when the nested object has no "h" key.
	 */
	public int accountType;

	public UserLoginRespResult() {}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject sub = (JSONObject) jsonObject.opt(getShortName());
		if (sub == null)
			return;
		supportSmsPrices = sub.optString(_supportSmsPrices, "");
		timestamp = sub.optLong(_timestamp, 0);
		sign = sub.optString(_sign, "");
		accountType = sub.optInt(_accountType, 0);
		firstThirdLogin = sub.optInt(_firstThirdLogin, Integer.MIN_VALUE);
		// optJSONObject gives null for a missing or non-object "g", which ThirdBand ignores, so it
		// keeps its previous flags.
		thirdBand.parseJson(sub.optJSONObject(_thirdBand));
		Logger.print_red("UserLoginRespResult - " + ",supportSmsPrices=" + supportSmsPrices + ",timestamp=" + timestamp + ",sign=" + sign + ",firstThirdLogin=" + firstThirdLogin);
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {

		return _User_Login_Resp_Jason_Name;
	}
}
