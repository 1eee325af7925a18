/*
 * Holds one fee point: an int id that is both sent and read, plus a Google app id and a subscribe
 * value that are only read. buildJson emits just the id, so a request carries {"a": id}, while
 * parseJson fills all three fields from a response object.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id travels under "a"; googleAppId and subscribe are read from "e" and "f".
 */
public class FeePoint implements JsonParseInterface {
	private int feePointId = 0;
	private String googleAppId = null;
	private int subscribe = 0;
	private String _feePointId = "a";
	private String _googleAppId = "e";
	private String _subscribe = "f";

	public FeePoint() {
	}

	public FeePoint(int feePointId) {
		this.feePointId = feePointId;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			json.put(_feePointId, feePointId);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}

		// Passing the current id as the default keeps a constructor-supplied id when the response
		// lacks "a"; the other two fields become "" and 0 instead.
		feePointId = json.optInt(_feePointId, feePointId);
		googleAppId = json.optString(_googleAppId);
		subscribe = json.optInt(_subscribe);
	}

	public int getFeePointId() {
		return feePointId;
	}

	public String getGoogleAppId() {
		return googleAppId;
	}

	public int getSubscribe() {
		return subscribe;
	}
}
