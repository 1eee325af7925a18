/*
 * Builds entities from JSON text through the JsonParseInterface contract. Each entity is created
 * by its no-argument constructor and fills itself in parseJson. The three methods differ only in
 * which part of the JSON they hand over.
 */
package com.peldevik.overseas.sdk.common.utils;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Turns server JSON text into entity objects. Every method returns null for null, empty or invalid
 * text, or when the entity cannot be created.
 */
public class JsonUtil {

    /**
     * Parses the entity from its own section of the object, found under its short name.
     */
    public static <T extends JsonParseInterface> T parseJSonObject(Class<T> clazz, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            // newInstance needs an accessible no-argument constructor; otherwise the exception is
            // caught and null returned.
            T t = clazz.newInstance();
            // optJSONObject gives null when the section is missing or not an object, so parseJson
            // must accept null.
            t.parseJson(root.optJSONObject(t.getShortName()));
            return t;
        } catch (Exception e) {
            Logger.e("parseJSonObject " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Hands the whole object to the entity, which reads its own keys or sections.
     */
    public static <T extends JsonParseInterface> T parseJSonObjectNotShortName(Class<T> clazz, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            T t = clazz.newInstance();
            // There is no section lookup here, so getShortName is not called.
            t.parseJson(root);
            return t;
        } catch (Exception e) {
            Logger.e("parseJSonObjectNotShortName " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Parses a JSON array text, one entity per element.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonParseInterface> T[] parseJSonArrayNotShortName(Class<T> clazz, String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            // The result length equals the JSON array length; an empty array yields an empty
            // array, not null.
            T[] result = (T[]) Array.newInstance(clazz, array.length());
            for (int i = 0; i < array.length(); i++) {
                T t = clazz.newInstance();
                // A non-object element also reaches parseJson as null and still fills its slot.
                t.parseJson(array.optJSONObject(i));
                result[i] = t;
            }
            return result;
        } catch (Exception e) {
            Logger.e("parseJSonArrayNotShortName " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
