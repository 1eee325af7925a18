/*
 * Reads a VK app id from the object stored under the short name "l" in a server-supplied
 * configuration and, when the id is non-empty, publishes it to Global.VK_APP_ID. Building JSON is
 * not supported and returns null.
 */
package com.peldevik.overseas.sdk.login.vk;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.Logger;

import org.json.JSONObject;

public class VKLoginConfig implements JsonParseInterface {
    private final String JSON_PARSE_NAME = "l";
    private final String _appid = "a";
    public String appid = "";

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject obj = (JSONObject) json.opt(getShortName());
        if (obj != null) {
            // The null default means a missing key leaves appid null, so the check below skips
            // both the missing and the empty case.
            appid = obj.optString(_appid, null);
            if (appid != null && !"".equals(appid)) {
                Global.VK_APP_ID = appid;
                Logger.print_red("Get VK APPID - " + Global.VK_APP_ID + " from server");
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return JSON_PARSE_NAME;
    }
}
