/*
 * Holds the fields of an activation event and turns them through JsonParseInterface into a
 * JSONObject tagged with action EV-Activation. Values come only from the setters, and buildJson
 * makes a new object on each call.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录激活事件数据
 */
public class ActivationEventData implements JsonParseInterface {

    private static final String ACTION="EV-Activation";
    /**
     * SDK内部唯一id
     */
    private  String  appInstanceId;

    /***
     * af
     */
    public  String appsflyerId;

    /***
     * 同步位点,用作拉取
     */
    private int positionId;


    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    /**
     * Type "1" and short name "data" are fixed for every instance.
     */
    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public String getShortName() {
        return "data";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
    
    }

    /**
     * positionId is 0 unless set. JSONObject.put with a null value removes the key, so an unset id
     * is left out rather than written as null.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject   jsonObject=new JSONObject();
        try {
            jsonObject.put("action",ACTION);
            jsonObject.put("positionId",positionId);
            jsonObject.put("appInstanceId",appInstanceId);
            jsonObject.put("appsflyerId",appsflyerId);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            // Null is returned only on JSONException, so callers must handle a missing result.
            return  null;
        }
    }
}
