/*
 * Holds billing details read from a server JSON object under the short keys "b" and "c"; it only
 * parses, so buildJson and getShortName both return null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class BillingInfoResult implements JsonParseInterface {

    private static final String _feeCompanyName = "b";
    private static final String _serviceId = "c";

    private String feeCompanyName = "";
    private String serviceId = "";

    public String getFeeCompanyName() {
        return feeCompanyName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setFeeCompanyName(String feeCompanyName) {
        this.feeCompanyName = feeCompanyName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null object leaves the current values, which start as empty strings.
        if (json == null) {
            return;
        }
        try {
            // isNull is true for a missing key and for JSON null, and both become "", so after a
            // parse neither getter returns null.
            feeCompanyName = json.isNull(_feeCompanyName) ? "" : json.optString(_feeCompanyName);
            serviceId = json.isNull(_serviceId) ? "" : json.optString(_serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

}
