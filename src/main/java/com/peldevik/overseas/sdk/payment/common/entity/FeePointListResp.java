/*
 * Reads a fee point list reply. parseJson takes the array under "a", and handlerPointList turns
 * each element into a parsed FeePoint, which getFeePoints exposes. Nothing is built from this
 * type.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeePointListResp implements JsonParseInterface {
	private JSONArray feePointList = null;
	private ArrayList<FeePoint> feePoints = null;
	private String _feePointList = "a";

	@Override
	public String getShortName() {
		return "FeePointListResp";
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		feePointList = json.optJSONArray(_feePointList);
		handlerPointList();
	}

	private void handlerPointList() {
		// A missing or non-array "a" returns here without touching feePoints, so it stays null
		// before any successful parse and keeps the previous list after one.
		if (feePointList == null) {
			return;
		}

		feePoints = new ArrayList<FeePoint>();
		for (int i = 0; i < feePointList.length(); i++) {
			FeePoint feePoint = new FeePoint();
			// A non-object element gives null here, so its FeePoint keeps the defaults id 0, null
			// app id and subscribe 0, but it is still added to the list.
			feePoint.parseJson(feePointList.optJSONObject(i));
			feePoints.add(feePoint);
		}
	}
	
	public ArrayList<FeePoint> getFeePoints(){
		return feePoints;
	}

}
