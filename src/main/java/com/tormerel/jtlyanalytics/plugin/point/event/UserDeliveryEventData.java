/*
 * Holds one delivered purchase event: its setters fill string ids, ext and a double amount, which
 * putFields adds to GameEventData's common data under action EV-UserDelivery, data type "2".
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功事件数据
 */
public class UserDeliveryEventData extends GameEventData {

    private String amountType;
    private String buyProductId;
    private String gameZfId;
    private String sdkZfId;
    private String ext;
    private double zfMn;

    public UserDeliveryEventData() {
        super("EV-UserDelivery", "2");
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
    void putFields(JSONObject json) throws JSONException {
        // Each null string is left out of the JSON.
        json.put("amountType", amountType);
        json.put("buyProductId", buyProductId);
        json.put("gameZfId", gameZfId);
        json.put("sdkZfId", sdkZfId);
        json.put("ext", ext);
        // A NaN or infinite zfMn makes this put throw, and GameEventData.buildJson then returns
        // null.
        json.put("zfMn", zfMn);
    }
}
