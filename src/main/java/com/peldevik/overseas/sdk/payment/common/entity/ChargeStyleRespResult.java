/*
 * Parses the server's charge style reply: help text, the charge list kept as a raw JSON string,
 * and a flag that decides whether the list is shown. Callers read the result through the getters;
 * building JSON is not supported.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleRespResult implements JsonParseInterface {

    private static final String _helpInfo = "a";
    private static final String _chargeLists = "b";

    private static final String _isshowchargeLists = "e";

    private String helpInfo;
    /**
     * Kept unparsed as a string; it is null when key "b" is missing or null, so callers must check
     * before parsing it.
     */
    private String chargeLists;

    /**
     * Defaults to showing the list, so a reply without key "e", or a null object, keeps it
     * visible.
     */
    private boolean isShowChargeList = true;

    public ChargeStyleRespResult() {

    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public String getChargeLists() {
        return chargeLists;
    }

    public boolean showChargeList() {
        return this.isShowChargeList;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // isNull is checked first, so getString runs only on keys that are present. If it
            // still throws, the fields after it keep their earlier values.
            helpInfo = json.isNull(_helpInfo) ? "" : json.getString(_helpInfo);
            chargeLists = json.isNull(_chargeLists) ? null : json.getString(_chargeLists);

            // A missing key reads as 0, which shows the list. Any other number hides it: "e":0
            // shows the list, while "e":1 or "e":-1 hides it.
            int e = json.optInt(_isshowchargeLists, 0);
            if (e == 0) {
                isShowChargeList = true;
            } else {
                isShowChargeList = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Leaves out the show flag, so a logged reply does not say whether the list is hidden.
        return "ChargeStyleRespResult [helpInfo=" + helpInfo + ", chargeLists=" + chargeLists + "]";
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeStyleResp";
    }

}
