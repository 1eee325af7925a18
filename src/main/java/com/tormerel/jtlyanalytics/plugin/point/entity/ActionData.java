/*
 * Holds one action event's fields, set through a constructor plus an optional addExt, and turns
 * them into a flat JSON object with a fresh operateTime on every buildJson call.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action event for Point.doPoint, e.g. EV-Login, EV-Regist, EV-PreZf, EV-Zf.
 */
public class ActionData {

    private String action;
    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String zfId;
    private float zfMn;
    private String amountType;
    private String productId;
    private int state;
    private String ext;

    /**
     * Only action is set; every other String stays null and is left out of the JSON, while zfMn
     * and state are written as 0.
     */
    public ActionData(String action) {
        this.action = action;
    }

    public ActionData(String action, String userId) {
        this.action = action;
        this.userId = userId;
    }

    public ActionData(String action, String userId, String roleId, String roleName, String serverId,
                      String serverName, String zfId, float zfMn, String amountType, String productId,
                      int state) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.zfId = zfId;
        this.zfMn = zfMn;
        this.amountType = amountType;
        this.productId = productId;
        this.state = state;
    }

    /**
     * Replaces any earlier ext; there is a single ext slot.
     */
    public void addExt(String ext) {
        this.ext = ext;
    }

    /**
     * Returns null if a put fails. Null values are left out.
     */
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("serverName", serverName);
            jsonObject.put("zfId", zfId);
            // Boxed, so "9.99" stays "9.99" instead of widening to a double.
            jsonObject.put("zfMn", Float.valueOf(zfMn));
            jsonObject.put("amountType", amountType);
            jsonObject.put("productId", productId);
            // state is a primitive, so it is always written, as 0 when the short constructors were
            // used.
            jsonObject.put("state", state);
            jsonObject.put("ext", ext);
            // Stamped when the JSON is built, not when the event was created, so two builds of one
            // event carry different times.
            jsonObject.put("operateTime", System.currentTimeMillis());
            return jsonObject;
        } catch (JSONException e) {
            // A NaN or infinite zfMn makes its put throw and ends up here, discarding the partly
            // built object.
            e.printStackTrace();
            return null;
        }
    }
}
