/*
 * Base for game events: each subclass passes its action and data type to the constructor and adds
 * its own keys in putFields. buildJson starts from the object EventBaseData builds, adds action,
 * then calls putFields. The package-private constructor and putFields keep subclasses inside this
 * package.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game event: the common data of EventBaseData, the event's action name and its own fields.
 */
public abstract class GameEventData implements JsonParseInterface {

    private final String action;
    private final String dataType;
    /**
     * Must be set through setEventBaseData before buildJson, which calls buildJsonObj on it
     * without a null check.
     */
    private EventBaseData eventBaseData;

    GameEventData(String action, String dataType) {
        this.action = action;
        this.dataType = dataType;
    }

    public void setEventBaseData(EventBaseData eventBaseData) {
        this.eventBaseData = eventBaseData;
    }

    /** Puts this event's own fields. */
    abstract void putFields(JSONObject json) throws JSONException;

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public String getShortName() {
        // Every game event uses the same key.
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
            // Put after the common data, so a same-named key from buildJsonObj is replaced;
            // putFields runs last and wins over both.
            jsonObject.put("action", action);
            putFields(jsonObject);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
