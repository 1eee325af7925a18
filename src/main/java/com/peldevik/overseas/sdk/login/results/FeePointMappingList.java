/*
 * Turns the "bv" array of a server JSON object into GoogleFeepoint entries and stores the list in
 * Global.GOOGLE_FEEPOINT_LIST; getShortName returns null and no JSON is built.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeePointMappingList implements JsonParseInterface {

	private final String _feePointMappingInfoList = "bv";
	private final String _feePointId = "a";
	private final String _googleIapId = "d";
	private final String _feePointType = "c";
	/**
	 * Created once per instance, so a second parseJson call on the same instance appends to the
	 * entries already held.
	 */
	private List<GoogleFeepoint> feepoints = new ArrayList<GoogleFeepoint>();

	@Override
	public void parseJson(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray(_feePointMappingInfoList);
		if (array == null || array.length() == 0) {
		} else {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject jsonObj = (JSONObject) array.get(i);
					// Missing fields inside an element become 0 or an empty string rather than
					// failing the element.
					int fee_point_id = jsonObj.optInt(_feePointId);
					String google_iapid = jsonObj.optString(_googleIapId);
					int fee_point_type = jsonObj.optInt(_feePointType);
					GoogleFeepoint feepoint = new GoogleFeepoint(fee_point_id, google_iapid, fee_point_type);
					feepoints.add(feepoint);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Assigned even when the array is missing or empty, so Global then holds this instance's
		// list, possibly with no entries.
		Global.GOOGLE_FEEPOINT_LIST = feepoints;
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
