package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户活跃事件数据 (当日活跃值, 本次活跃值)
 */
public class UserActiveEventData implements JsonParseInterface {

    private static final String ACTION = "EV-UserActive";

    private EventBaseData eventBaseData;

    private String serverId;
    private int activeDaily;
    private int activeVariable;

    public void setEventBaseData(EventBaseData eventBaseData) {
        this.eventBaseData = eventBaseData;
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
    public String getDataType() {
        return "6";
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
            jsonObject.put("activeDaily", activeDaily);
            jsonObject.put("activeVariable", activeVariable);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
