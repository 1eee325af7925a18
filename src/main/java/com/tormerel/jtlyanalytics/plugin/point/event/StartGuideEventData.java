package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手流程步骤事件数据
 */
public class StartGuideEventData implements JsonParseInterface {

    private static final String ACTION = "EV-StartGuide";

    private EventBaseData eventBaseData;

    private String serverId;
    private int guideGroup;
    private int guideStep;

    public void setEventBaseData(EventBaseData eventBaseData) {
        this.eventBaseData = eventBaseData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setGuideGroup(int guideGroup) {
        this.guideGroup = guideGroup;
    }

    public void setGuideStep(int guideStep) {
        this.guideStep = guideStep;
    }

    @Override
    public String getDataType() {
        return "4";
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
            jsonObject.put("guideGroup", guideGroup);
            jsonObject.put("guideStep", guideStep);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
