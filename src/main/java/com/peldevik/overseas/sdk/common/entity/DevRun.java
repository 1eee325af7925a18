/*
 * Produces the runtime part of a request as JSON: a fresh unique request ID and the stored
 * used-accounts value. Building it also stores that ID in RequestURL.ReqIdStr, which the RID URL
 * methods append, so URLs built after buildJson carry the same ID as this JSON.
 */
package com.peldevik.overseas.sdk.common.entity;

import com.peldevik.overseas.sdk.common.configs.RequestURL;
import com.peldevik.overseas.sdk.common.utils.UniRequestId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行时参数
 */
public class DevRun implements JsonParseInterface {

    public static final String _DevRun_Jason_Name = "DevRun";
    // 唯一标识
    private String _uni_request_id = "a";
    // 历史用户账号
    private String _used_accounts = "b";

    public DevRun() {
    }

    public JSONObject buildJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            // Each call replaces the shared ID, so after two buildJson calls a URL carries only
            // the second ID.
            RequestURL.ReqIdStr = UniRequestId.get();
            jsonObj.put(_uni_request_id, RequestURL.ReqIdStr);
            jsonObj.put(_used_accounts, SdkBaseInfo.USED_ACCOUNTS);
            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseJson(JSONObject jsonObj) {

    }

    public String getShortName() {
        return _DevRun_Jason_Name;
    }
}
