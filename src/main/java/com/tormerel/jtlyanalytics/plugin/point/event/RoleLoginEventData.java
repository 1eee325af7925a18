/*
 * Holds a role login event whose only own field is serverId, added by putFields under action
 * EV-RoleLogin with data type "7".
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色登录事件数据
 */
public class RoleLoginEventData extends GameEventData {

    private String serverId;

    public RoleLoginEventData() {
        super("EV-RoleLogin", "7");
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        // A null serverId leaves the event with only the common data and action.
        json.put("serverId", serverId);
    }
}
