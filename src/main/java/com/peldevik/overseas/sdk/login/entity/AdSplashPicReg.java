/*
 * Turns two strings, openSuccess and clickSuccess, into a JSON object under the short keys "a" and
 * "b", reported under the name AdSplashPic. Each key is written only when its value is non-null
 * and non-empty, so an object built from two empty strings yields {}. parseJson does nothing, so
 * this type is only ever sent out.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSplashPicReg implements JsonParseInterface {
    public static final String _AD_SPLASH_PIC = "AdSplashPic";
    private final String _openSuccess = "a";
    private String openSuccess = "";

    private final String _clickSuccess = "b";
    private String clickSuccess = "";

    @Override
    public void parseJson(JSONObject jsonObject) {
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // An empty value leaves the key absent rather than sending "" for it.
            if (this.openSuccess != null && !"".equals(this.openSuccess)) {
                obj.put(_openSuccess, this.openSuccess);
            }

            if (this.clickSuccess != null && !"".equals(this.clickSuccess)) {
                obj.put(_clickSuccess, this.clickSuccess);
            }
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws, so callers must treat null as a failed build.
        return null;
    }

    @Override
    public String getShortName() {
        return this._AD_SPLASH_PIC;
    }

    public AdSplashPicReg(String openSuccess, String clickScuccess) {
        this.openSuccess = openSuccess;
        this.clickSuccess = clickScuccess;
    }
}
