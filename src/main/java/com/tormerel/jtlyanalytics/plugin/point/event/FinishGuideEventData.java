package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史玩家新手流程步骤事件数据 (guideState 0开始1完成)
 */
public class FinishGuideEventData implements JsonParseInterface {

    private static final String ACTION = "EV-FinishGuide";

    private EventBaseData eventBaseData;

    private String serverId;
    private int guideGroup;
    private int guideStep;
    private int guideState;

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

    public void setGuideState(int guideState) {
        this.guideState = guideState;
    }

    @Override
    public String getDataType() {
        return "5";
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
            jsonObject.put("guideState", guideState);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
