/*
 * Holds a click or callback result and flattens it into one JSON object stamped with the build
 * time.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UI click or callback event for Point.doCLICK. type is the login type or payment id, or null.
 */
public class ClickData {

    private String eventId;
    private String userId;
    private Integer type;
    private int resultCode;
    private String resultMsg;

    /**
     * With this constructor type and resultMsg stay null and are left out, while resultCode is
     * written as 0.
     */
    public ClickData(String eventId, String userId) {
        this.eventId = eventId;
        this.userId = userId;
    }

    public ClickData(String eventId, String userId, Integer type, int resultCode, String resultMsg) {
        this.eventId = eventId;
        this.userId = userId;
        this.type = type;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    /**
     * Never returns null. Null values are left out.
     */
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventId", eventId);
            jsonObject.put("userId", userId);
            // A null type, for events with no login type or payment id, drops the key.
            jsonObject.put("type", type);
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultMsg", resultMsg);
            jsonObject.put("operateTime", System.currentTimeMillis());
        } catch (JSONException e) {
            // Unlike ActionData.buildJson, a failed put still returns the object, keeping the keys
            // put before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
