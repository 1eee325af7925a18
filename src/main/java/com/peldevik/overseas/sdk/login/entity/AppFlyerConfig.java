/*
 * Reads two strings from a JSON object: key "b" goes into appId and key "a" into appFlyerDevKey.
 * The type only takes data in, since buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class AppFlyerConfig implements JsonParseInterface {


    /**
     * JSON字段名
     */
    public static final String _AppFlyerConfig = "AppFlyerConfig";

    /**
     * 平台分配的游戏相关联的id
     */
    private final String _appId = "b";
    private String appId = "";

    /**
     *appFlyer的device key
     */
    private final String _appFlyerDevKey = "a";
    private String appFlyerDevKey = "";

    @Override
    public void parseJson(JSONObject jobj) {
        // optString gives "" for a missing key, so absent fields leave empty strings rather than
        // null.
        this.appId=jobj.optString(_appId);
        this.appFlyerDevKey=jobj.optString(_appFlyerDevKey);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return _AppFlyerConfig;
    }
}
