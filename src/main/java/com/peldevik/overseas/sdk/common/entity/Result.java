/*
 * Reads the status part of a server response: the object under "Result" gives a code under key "a"
 * and a description under key "b". Without that object the fields keep Integer.MIN_VALUE and "",
 * which marks that no status was received; buildJson returns null.
 */
package com.peldevik.overseas.sdk.common.entity;

import org.json.JSONObject;

public class Result implements JsonParseInterface {

    //查询结果相关返回参数
    private final String _Result_Jason_Name = "Result";
    private final String _resultCode = "a"; // 成功失败
    private final String _resultDesc = "b";	// 详细信息

    public int resultCode = Integer.MIN_VALUE;
    public String resultDesc = "";

    public void parseJson(JSONObject obj) {
        if (obj == null)
            return;


        JSONObject resultObj = (JSONObject) obj.opt(getShortName());
        if (resultObj != null) {

            resultCode = resultObj.optInt(_resultCode, Integer.MIN_VALUE);

            resultDesc = resultObj.optString(_resultDesc, "");
        }
    }

    public JSONObject buildJson() {
        return null;
    }

    public String getShortName() {
        return _Result_Jason_Name;
    }
}
