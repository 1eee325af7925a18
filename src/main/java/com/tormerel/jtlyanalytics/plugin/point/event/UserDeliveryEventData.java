package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功事件数据
 */
public class UserDeliveryEventData implements JsonParseInterface {

    private static final String ACTION = "EV-UserDelivery";

    private EventBaseData eventBaseData;

    private String amountType;
    private String buyProductId;
    private String gameZfId;
    private String sdkZfId;
    private String ext;
    private double zfMn;

    public void setEventBaseData(EventBaseData eventBaseData) {
        this.eventBaseData = eventBaseData;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setBuyProductId(String buyProductId) {
        this.buyProductId = buyProductId;
    }

    public void setGameZfId(String gameZfId) {
        this.gameZfId = gameZfId;
    }

    public void setSdkZfId(String sdkZfId) {
        this.sdkZfId = sdkZfId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setZfMn(double zfMn) {
        this.zfMn = zfMn;
    }

    @Override
    public String getDataType() {
        return "2";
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
            jsonObject.put("amountType", amountType);
            jsonObject.put("buyProductId", buyProductId);
            jsonObject.put("gameZfId", gameZfId);
            jsonObject.put("sdkZfId", sdkZfId);
            jsonObject.put("ext", ext);
            jsonObject.put("zfMn", zfMn);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
