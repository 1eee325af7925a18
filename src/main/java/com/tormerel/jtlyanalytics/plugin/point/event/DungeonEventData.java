package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 副本进程事件数据 (dungeonType 1主线2分线3特殊4其他, pointState 0进入1通过2失败)
 */
public class DungeonEventData implements JsonParseInterface {

    private static final String ACTION = "EV-Dungeon";

    private EventBaseData eventBaseData;

    private String serverId;
    private int dungeonId;
    private int dungeonType;
    private int pointState;
    private int useSecond;

    public void setEventBaseData(EventBaseData eventBaseData) {
        this.eventBaseData = eventBaseData;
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
    public String getDataType() {
        return "3";
    }

    @Override
    public String getShortName() {
        return "data";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    /**
     * The common data of EventBaseData plus this event's fields; null if a put fails.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = eventBaseData.buildJsonObj();
        try {
            jsonObject.put("action", ACTION);
            jsonObject.put("serverId", serverId);
            jsonObject.put("dungeonId", dungeonId);
            jsonObject.put("dungeonType", dungeonType);
            jsonObject.put("pointState", pointState);
            jsonObject.put("useSecond", useSecond);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
