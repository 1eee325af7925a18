/*
 * Builds a request that lists fee point ids. The constructor turns each id into a FeePoint object,
 * and buildJson wraps the array under "a", so ids 3 and 7 give {"a":[{"a":3},{"a":7}]}. The type
 * is only sent, so parseJson does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeePointList implements JsonParseInterface {
	private JSONArray feePointList = null;
	private String _feePointList = "a";

	public FeePointList(List<Integer> feePointIds) {
		feePointList = new JSONArray();
		// Each element is unboxed to int, so the list and every entry must be non-null.
		for (int feePointId : feePointIds) {
			FeePoint feePoint = new FeePoint(feePointId);
			feePointList.put(feePoint.buildJson());
		}
	}

	@Override
	public String getShortName() {
		return "FeePointListReq";
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			json.put(_feePointList, feePointList);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {

	}

}
