/*
 * Collects a role event through setters, with no constructor arguments, and builds a flat JSON
 * object from whatever was set. Every field is a String, so an unset one is simply absent from the
 * output.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A role event for Point.doPointRole, e.g. EV-CreateRole, EV-RoleLevelUp, EV-SelectServer, EV-PreZf.
 */
public class UserExtraData {

    private String action;
    private String userId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String ext;

    public void setAction(String action) {
        this.action = action;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes the key roleId; setServerID likewise feeds the key serverId.
     */
    public void setRoleID(String roleId) {
        this.roleId = roleId;
    }

    /**
     * roleLevel is kept as text, so it goes out as a JSON string, e.g. "12" rather than 12.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Replaces any earlier ext.
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Never returns null. Null values are left out; operateTime is the build time.
     */
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleLevel", roleLevel);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("serverName", serverName);
            jsonObject.put("ext", ext);
            // Set at build time, so calling buildJson twice on the same object gives two different
            // operateTime values.
            jsonObject.put("operateTime", System.currentTimeMillis());
        } catch (JSONException e) {
            // A failed put leaves the keys put before it in the returned object.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
