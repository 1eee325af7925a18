/*
 * Login response made of the common status, parsed by Result, and the login block, both read from
 * the same top-level JSON object.
 */
package com.peldevik.overseas.sdk.common.entity;

import org.json.JSONObject;

public class GameLoginResult extends Result {

    public GameLoginRespResult GameLoginResp = new GameLoginRespResult();

    public void parseJson(JSONObject obj) {
        if (obj == null)
            return;

        super.parseJson(obj);
        GameLoginResp.parseJson(obj);
    }

}
