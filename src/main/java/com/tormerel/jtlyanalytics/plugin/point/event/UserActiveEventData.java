/*
 * Holds one user activity event with two activity values, which putFields adds to GameEventData's
 * common data under action EV-UserActive, data type "6".
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户活跃事件数据 (当日活跃值, 本次活跃值)
 */
public class UserActiveEventData extends GameEventData {

    private String serverId;
    private int activeDaily;
    private int activeVariable;

    public UserActiveEventData() {
        super("EV-UserActive", "6");
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setActiveDaily(int activeDaily) {
        this.activeDaily = activeDaily;
    }

    public void setActiveVariable(int activeVariable) {
        this.activeVariable = activeVariable;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        json.put("serverId", serverId);
        // Both counts are always written, 0 when their setters were not called; a null serverId is
        // left out.
        json.put("activeDaily", activeDaily);
        json.put("activeVariable", activeVariable);
    }
}
