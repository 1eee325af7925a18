/*
 * Read-only Google Play billing settings parsed from one JSON object; buildJson and getShortName
 * both return null. The key names are public constants so other code can address the same fields.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayConfig implements JsonParseInterface {
	public static final String _feePointId = "a";
	public static final String _productId = "b";
	public static final String _publicKey = "c";
	public static final String _subscribe = "d";

	private String feePointId;

	private String productId;

	private String publicKey;

	private String subscribe;

	public String getFeePointId() {
		return feePointId;
	}

	public String getProductId() {
		return productId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getSubscribe() {
		return subscribe;
	}

	@Override
	public void parseJson(JSONObject jobject) {
		if (jobject == null) {
			return;
		}
		try {
			// A null or absent key yields "" for the fee point id but null for the other three
			// strings, so callers must null-check those. A JSONException from any getString stops
			// the remaining assignments and leaves the earlier fields set.
			feePointId = jobject.isNull(_feePointId) ? "" : jobject.getString(_feePointId);
			productId = jobject.isNull(_productId) ? null : jobject.getString(_productId);
			publicKey = jobject.isNull(_publicKey) ? null : jobject.getString(_publicKey);
			subscribe = jobject.isNull(_subscribe) ? null : jobject.getString(_subscribe);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}
}
