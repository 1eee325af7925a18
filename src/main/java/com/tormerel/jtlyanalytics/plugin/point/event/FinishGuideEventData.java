/*
 * Holds one guide-step event with a state, which putFields adds to GameEventData's common data
 * under action EV-FinishGuide.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史玩家新手流程步骤事件数据 (guideState 0开始1完成)
 */
public class FinishGuideEventData extends GameEventData {

    private String serverId;
    private int guideGroup;
    private int guideStep;
    private int guideState;

    public FinishGuideEventData() {
        // Data type "5" is what getDataType reports for this event.
        super("EV-FinishGuide", "5");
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
    void putFields(JSONObject json) throws JSONException {
        json.put("serverId", serverId);
        // guideGroup, guideStep and guideState are always written, as 0 when never set; a null
        // serverId is left out.
        json.put("guideGroup", guideGroup);
        json.put("guideStep", guideStep);
        json.put("guideState", guideState);
    }
}
