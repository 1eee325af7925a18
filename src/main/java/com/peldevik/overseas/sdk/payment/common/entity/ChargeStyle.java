/*
 * Builds the request that asks the server for charge point information: the server, role and fee
 * point ids go under keys "a", "b" and "c". It only builds JSON; parseJson ignores its input.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务端获取充值点信息的请求json
 * {"a":"10001","b":"100000000001","c":"21"}
 */
public class ChargeStyle implements JsonParseInterface, Serializable {
    public static final String _serverId = "a";
    public static final String _roleId = "b";
    public static final String _feePointId = "c";
    /**
     * All three are strings, even when they hold numbers, so buildJson writes them quoted, as in
     * the example above.
     */
    private String serverId;
    private String roleId;
    private String feePointId;

    @Override
    public void parseJson(JSONObject json) {

    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = new JSONObject();
            // A field never set stays null, and org.json then leaves its key out, so the server
            // can receive fewer than three keys.
            json.put(_serverId, serverId);
            json.put(_roleId, roleId);
            json.put(_feePointId, feePointId);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists the same three values buildJson sends, which makes the request easy to log.
        return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + ", feePointId=" + feePointId + "]";
    }

    @Override
    public String getShortName() {
        return "ChargeStyle";
    }

}
