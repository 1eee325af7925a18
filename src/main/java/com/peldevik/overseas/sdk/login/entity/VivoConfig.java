/*
 * Reads a single appid string from JSON and exposes it through getAppid. It is never sent out,
 * because buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class VivoConfig implements JsonParseInterface {

    private String appid = "";

    public String getAppid() {
        return appid;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // optString gives "" when "appid" is missing, so getAppid returns "" rather than null. A
        // null object leaves the previous value.
        this.appid = jsonObject.optString("appid");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "cc";
    }
}
