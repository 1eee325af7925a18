/*
 * Reads the server's reply to a charge request: an order id, one payload string per payment
 * channel, and two nested configs stored as JSON strings. Only parsing is supported, so buildJson
 * returns null. The keys are public so other code can read the same fields from raw JSON.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;

import org.json.JSONObject;

public class ChargeResp implements JsonParseInterface {

    public static final String _orderId = "a";
    public static final String _googlePlayInfo = "j";
    public static final String _dagedaInfo = "l";
    public static final String _mycardInfo = "k";
    // CMGE WEB PAY
    public static final String _cmgewebpayurl = "u";
    public static final String _huaweiProductId = "aa";
    public static final String _vivoPayConfig = "ad";

    public static final String _qooPayConfig = "ae";
    private String orderId;
    private String googlePlayInfo;
    private String mycardInfo;
    private String dagedaInfo;
    /**
     * Starts as "", while the other strings stay null until parseJson runs.
     */
    private String cmgeWebPayUrl = "";
    private String huaweiProductId;
    private VivoPayConfig vivoPayConfig;
    private QooPayConfig qooPayConfig;

    public String getDagedaInfo() {
        return dagedaInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHuaweiProductId() {
        return huaweiProductId;
    }

    public VivoPayConfig getVivoPayConfig() {
        return vivoPayConfig;
    }

    public String getGooglePlayInfo() {
        return googlePlayInfo;
    }

    public String getMycardInfo() {
        return mycardInfo;
    }

    public QooPayConfig getQooPayConfig() {
        return qooPayConfig;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null object leaves every field unchanged.
        if (json == null) {
            return;
        }
        // optString returns "" for a missing key, so after a parse these string getters return ""
        // rather than null when the server leaves a channel out.
        orderId = json.optString(_orderId);
        googlePlayInfo = json.optString(_googlePlayInfo);
        mycardInfo = json.optString(_mycardInfo);
        dagedaInfo = json.optString(_dagedaInfo);
        cmgeWebPayUrl = json.optString(_cmgewebpayurl);
        huaweiProductId =json.optString(_huaweiProductId);
        // The Vivo config arrives as a JSON string and is parsed only when non-empty. For "ad":""
        // or no "ad" key, vivoPayConfig is not assigned, so it stays null on a first parse or
        // keeps an earlier parse's value.
        String vivoPayConfigStr = json.optString(_vivoPayConfig);
        if(!TextUtils.isEmpty(vivoPayConfigStr)){
            vivoPayConfig = (VivoPayConfig) JsonUtil.parseJSonObjectNotShortName(VivoPayConfig.class,vivoPayConfigStr);
        }

        // Same rule as the Vivo config: an empty or missing "ae" value skips parsing and leaves
        // qooPayConfig unchanged.
        String qooPayConfigStr = json.optString(_qooPayConfig);
        if(!TextUtils.isEmpty(qooPayConfigStr)){
            qooPayConfig = (QooPayConfig) JsonUtil.parseJSonObjectNotShortName(QooPayConfig.class,qooPayConfigStr);
        }
    }

    /**
     * Empty before any parse and after a parse where key "u" is missing.
     */
    public String getCmgeWebPayUrl() {
        return cmgeWebPayUrl;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeResp";
    }

}
