/*
 * Holds vivo pay settings parsed from a JSON object into static fields: a vivo product id, a
 * notice URL, a sign and a product id. Because the fields are static, each parse replaces the
 * values for all instances. The instance getters read the same shared values as the static
 * getVivoProductId.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * vivo支付配置信息
 */
public class VivoPayConfig implements JsonParseInterface {
    public static final String _vivoProductId = "a";
    public static final String _noticeUrl = "b";
    public static final String _sign = "c";
    public static final String _productId = "d";

    public static String vivoProductId = "";
    public static String noticeUrl = "";
    public static String sign = "";
    public static String productId = "";

    public static String getVivoProductId() {
        return vivoProductId;
    }

    public String getProductId() {
        return productId;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each missing key becomes "", which replaces any value from an earlier parse.
        vivoProductId = json.optString(_vivoProductId);
        noticeUrl = json.optString(_noticeUrl);
        sign = json.optString(_sign);
        productId = json.optString(_productId);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "VivoPayConfig";
    }

}
