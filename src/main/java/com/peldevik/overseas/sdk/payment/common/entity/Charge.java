/*
 * Builds a charge request body: callers fill the fields through the setters, then buildJson writes
 * them under the short keys "a" to "e". parseJson does nothing, so this type only travels
 * outbound.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge implements JsonParseInterface {

	private static final String _account = "a";
	private static final String _password = "b";
	private static final String _feePointId = "c";
	private static final String _mycardServiceId = "d";
	private static final String _gameArea = "e";

	private String account;
	private String password;
	private String feePointId;
	/**
	 * Starts as "" rather than null, so key "d" is always written even when the setter is never
	 * called.
	 */
	private String myCardServiceId = "";
	private int gameArea;

	public void setMyCardServiceId(String myCardServiceId) {
		this.myCardServiceId = myCardServiceId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	public void setGameArea(int gameArea) {
		this.gameArea = gameArea;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			// With org.json, putting a null value removes the key, so an unset account, password
			// or fee point id is left out. gameArea is a primitive, so it is always written and is
			// 0 when unset.
			json.put(_account, account);
			json.put(_password, password);
			json.put(_feePointId, feePointId);
			json.put(_mycardServiceId, myCardServiceId);
			json.put(_gameArea, gameArea);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a put throws JSONException; callers get null instead of a partial
		// object.
		return null;
	}

	@Override
	public String getShortName() {
		return "Charge";
	}

}
