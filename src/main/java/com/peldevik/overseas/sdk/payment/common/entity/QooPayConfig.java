/*
 * Holds the QooApp product id and developer payload parsed from a JSON object. Both values live in
 * static fields, so parseJson on any instance overwrites them for every reader, and the static
 * getters return whatever was parsed last.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class QooPayConfig implements JsonParseInterface {
    public static final String _qooAppProductId = "a";
    public static final String _developerPayload = "b";

    public static String qooAppProductId = "";
    public static String developerPayload = "";

    public static String getQooProductId() {
        return qooAppProductId;
    }

    public static String getQooDevPayload(){
        return developerPayload;
    }


    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key, so an object that lacks either key clears the
        // earlier value.
        qooAppProductId = json.optString(_qooAppProductId);
        developerPayload = json.optString(_developerPayload);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "QooAppPayConfig";
    }
}
