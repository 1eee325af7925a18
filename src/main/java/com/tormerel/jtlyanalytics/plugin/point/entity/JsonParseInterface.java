/*
 * Describes how an event type is named and converted to and from a JSONObject; GameEventData
 * implements it for every game event.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONObject;

/**
 * A typed analytics event for Point.UpLoadEventData: getDataType names its kind and getShortName the
 * key its buildJson goes under in the upload.
 */
public interface JsonParseInterface {

    String getDataType();

    String getShortName();

    void parseJson(JSONObject jsonObject);

    JSONObject buildJson();
}
