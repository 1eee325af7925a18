/*
 * Captures the default display's density and pixel size once, when constructed, and writes them as
 * a three-key JSON object; parseJson leaves the object unchanged.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备辅助参数
 */
public class DevExt implements JsonParseInterface {
    public static final String _DevExt_Jason_Name = "DevExt";
    private final String _densityDpi = "a";
    private final String _scrWidth = "b";
    private final String _scrHeight = "c";
    // 分辨率
    public int densityDpi = 0;
    public int scrWidth = 0;
    public int scrHeight = 0;
    /**
     * The values are a snapshot taken at construction, so width and height follow the orientation
     * at that moment, and a later rotation or resize is not reflected.
     */
    public DevExt(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.densityDpi = dm.densityDpi;
        this.scrWidth = dm.widthPixels;
        this.scrHeight = dm.heightPixels;
    }

    /**
     * Builds a new object per call with keys a, b and c; on JSONException it prints the trace and
     * returns null.
     */
    public JSONObject buildJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(_densityDpi, densityDpi);
            jsonObj.put(_scrWidth, scrWidth);
            jsonObj.put(_scrHeight, scrHeight);
            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseJson(JSONObject jsonObj) {

    }

    public String getShortName() {
        return _DevExt_Jason_Name;
    }
}
