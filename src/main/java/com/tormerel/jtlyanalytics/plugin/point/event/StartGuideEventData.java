/*
 * Holds one guide-step start event; putFields adds serverId, guideGroup and guideStep to
 * GameEventData's common data under action EV-StartGuide, data type "4".
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手流程步骤事件数据
 */
public class StartGuideEventData extends GameEventData {

    private String serverId;
    private int guideGroup;
    private int guideStep;

    public StartGuideEventData() {
        super("EV-StartGuide", "4");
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
    void putFields(JSONObject json) throws JSONException {
        json.put("serverId", serverId);
        // The two ints are written even when unset, as 0; a null serverId is left out.
        json.put("guideGroup", guideGroup);
        json.put("guideStep", guideStep);
    }
}
