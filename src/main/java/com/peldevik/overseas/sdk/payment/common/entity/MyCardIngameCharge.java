/*
 * Builds the request body for an in-game MyCard charge from four strings given at construction.
 * getShortName supplies the name "MyCardIngameCharge", and parseJson is empty because the type is
 * only sent.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardIngameCharge implements JsonParseInterface {
	public static final String _MyCard_Ingame_Charge_Jason_Name = "MyCardIngameCharge";
	private final String _account = "a";
	private final String _password = "b";
	private final String _orderId = "c";
	private final String _authCode = "d";

	private String account = "";
	private String password = "";
	private String orderId = "";
	private String authCode = "";

	public MyCardIngameCharge(String account, String password, String orderId,
			String authCode) {
		this.account = account;
		this.password = password;
		this.orderId = orderId;
		this.authCode = authCode;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject object = new JSONObject();
			// Each field is written only when it is non-null and non-empty, so a charge built with
			// an empty password and an empty auth code yields only the "a" and "c" keys.
			if (account != null && !"".equals(account)) {
				object.put(_account, this.account);
			}

			if (password != null && !"".equals(password)) {
				object.put(_password, this.password);
			}

			if (orderId != null && !"".equals(orderId)) {
				object.put(_orderId, this.orderId);
			}

			if (authCode != null && !"".equals(authCode)) {
				object.put(_authCode, this.authCode);
			}
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only if put throws, in which case the caller gets null rather than a partial
		// object.
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public String getShortName() {
		return _MyCard_Ingame_Charge_Jason_Name;
	}
}
