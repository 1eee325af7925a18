/*
 * Collects user and role fields shared by analytics events and writes them into a new JSONObject
 * stamped with the current time. userId, power and the two ids are put as they are, while role and
 * vip fields are added only when non-empty. Each call builds a fresh object from the current field
 * values.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用数据
 */
public class EventBaseData {
    /**
     * 游戏用户id
     */
    private String userId;

    /**
     * 用户角色id
     */
    private String roleId;

    /**
     * 用户角色名称
     */
    private String roleName;

    /**
     * 用户角色等级
     */
    private String roleLevel;

    /**
     * 用户vip等级
     */
    private String vip;

    /**
     * 玩家的战力
     */
    private  int power=0;

    /**
     * SDK内部唯一id
     */
    private  String  appInstanceId;

    /***
     * appsflyerId
     */
    private String  appsflyerId;


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public JSONObject buildJsonObj()
    {
        JSONObject  jsonObject=new JSONObject();
        try {
            // A null userId, appInstanceId or appsflyerId makes put drop that key, so these keys
            // appear only when set; empty strings are still written.
            jsonObject.put("userId",userId);
            // power starts at 0, so the key is present even if setPower was never called.
            jsonObject.put("power", power);
            // TextUtils.isEmpty skips both null and "", so a roleName of "" leaves the roleName
            // key out.
            if(!TextUtils.isEmpty(roleId))
                jsonObject.put("roleId",roleId);
            if(!TextUtils.isEmpty(roleName))
                jsonObject.put("roleName",roleName);
            if(!TextUtils.isEmpty(roleLevel))
                jsonObject.put("roleLevel",roleLevel);
            if(!TextUtils.isEmpty(vip))
                jsonObject.put("vip",vip);
            jsonObject.put("appInstanceId",appInstanceId);
            jsonObject.put("appsflyerId",appsflyerId);
            // operateTime is the build time in epoch milliseconds, not the time the fields were
            // set.
            jsonObject.put("operateTime",System.currentTimeMillis());
        }catch (JSONException e)
        {
            // On JSONException the keys put so far are kept and the partly filled object is still
            // returned, unlike ActivationEventData, which returns null.
            e.printStackTrace();
        }
        return  jsonObject;
    }



}
