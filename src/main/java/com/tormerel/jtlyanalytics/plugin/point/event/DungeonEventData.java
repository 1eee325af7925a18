/*
 * Holds one dungeon progress event: setters fill its fields, and putFields adds them to the common
 * data GameEventData builds, under the action EV-Dungeon.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 副本进程事件数据 (dungeonType 1主线2分线3特殊4其他, pointState 0进入1通过2失败)
 */
public class DungeonEventData extends GameEventData {

    private String serverId;
    private int dungeonId;
    private int dungeonType;
    private int pointState;
    private int useSecond;

    public DungeonEventData() {
        // Passes the action and the data type that getDataType later reports.
        super("EV-Dungeon", "3");
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setDungeonId(int dungeonId) {
        this.dungeonId = dungeonId;
    }

    public void setDungeonType(int dungeonType) {
        this.dungeonType = dungeonType;
    }

    public void setPointState(int pointState) {
        this.pointState = pointState;
    }

    public void setUseSecond(int useSecond) {
        this.useSecond = useSecond;
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        // A null serverId is left out of the JSON.
        json.put("serverId", serverId);
        // The ints are always written; one whose setter was never called goes out as 0.
        json.put("dungeonId", dungeonId);
        json.put("dungeonType", dungeonType);
        json.put("pointState", pointState);
        json.put("useSecond", useSecond);
    }
}
