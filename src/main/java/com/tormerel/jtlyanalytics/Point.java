/*
 * Keeps static state shared by every call: extra params, version and build, the data proxy and the
 * list of active plugins. init sets the proxy and fills the plugin list with those whose isSupport
 * returns true. Until init runs, events reach no plugin and upload sends nothing. Each event
 * method hands the event to the plugins in its own way, then upload wraps it with common device
 * and user fields and posts it. Ids are kept in the SharedPreferences file ADID.
 */
package com.tormerel.jtlyanalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.tormerel.jtlyanalytics.plugin.point.AbsAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.FaceBookAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.GoogleAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.PointDataProxy;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.plugin.point.event.ActionDataConstant;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 灯塔: the analytics facade. Events go to the plugins (Firebase, Facebook) whose SDK is present,
 * and, when the system property "security.backend" is set, to the module's server at
 * backend + "/point" on a worker thread.
 */
public class Point {

    private static final String TAG = "Point";
    private static final String SP_NAME = "ADID";

    /**
     * Replaced wholesale by setParams, not merged. Each upload copies it into the common section,
     * where the fixed keys written afterwards win over any key of the same name.
     */
    private static HashMap<String, String> params = new HashMap<>();
    private static String sdkVersion;
    private static String buildNo;
    private static PointDataProxy proxy;
    private static final List<AbsAnalytics> plugins = new ArrayList<>();

    public static void setParams(HashMap<String, String> map) {
        params = map;
    }

    public static void init(Application application, String version, String build, PointDataProxy dataProxy) {
        sdkVersion = version;
        buildNo = build;
        proxy = dataProxy;
        // Cleared first so that a second init does not add each plugin twice.
        plugins.clear();
        // Plugins are notified in this order, Google first.
        AbsAnalytics[] all = {GoogleAnalytics.getInstance(), FaceBookAnalytics.getInstance()};
        for (AbsAnalytics plugin : all) {
            if (plugin.isSupport()) {
                plugin.init(application);
                plugins.add(plugin);
                Log.d(TAG, plugin.getAnalyticsPluginName() + " enable=" + plugin.isEnable(application));
            }
        }
    }

    public static void doPoint(Context context, ActionData data) {
        Context appContext = context.getApplicationContext();
        JSONObject json = data.buildJson();
        // An event whose JSON cannot be built reaches neither the plugins nor the server.
        if (json == null) {
            return;
        }
        String action = json.optString("action");
        for (AbsAnalytics plugin : plugins) {
            // Only login, register, pre-charge and charge actions reach the plugins; any other
            // action is only uploaded.
            if (ActionDataConstant.action_Login.equals(action)) {
                // Sets the Firebase user id before the login event is passed to that plugin.
                if (plugin instanceof GoogleAnalytics) {
                    ((GoogleAnalytics) plugin).setFirebaseUserId(appContext, json.optString("userId"));
                }
                plugin.loginPoint(appContext, json.optString("userId"));
            } else if (ActionDataConstant.action_Register.equals(action)) {
                // Registration passes the channel sort id, not the user id.
                plugin.registPoint(appContext, AssetsUtil.getChannelSortId(appContext));
            } else if (ActionDataConstant.action_Pre_Charge.equals(action)) {
                plugin.preOrder(appContext, data);
            } else if (ActionDataConstant.action_Charge.equals(action)) {
                plugin.payPoint(appContext, data);
            }
        }
        upload(appContext, "action", "data", json);
    }

    /**
     * Clicks go only to the server, never to the plugins.
     */
    public static void doCLICK(Context context, ClickData data) {
        upload(context.getApplicationContext(), "click", "data", data.buildJson());
    }

    /**
     * Every plugin gets the role data unfiltered, then it is uploaded.
     */
    public static void doPointRole(Context context, UserExtraData data) {
        Context appContext = context.getApplicationContext();
        for (AbsAnalytics plugin : plugins) {
            plugin.doPointRole(appContext, data);
        }
        upload(appContext, "role", "data", data.buildJson());
    }

    /**
     * Typed events (activation, delivery, dungeon, guide, active, role login): each plugin gets a
     * custom event named by the event's "action", with all its fields.
     */
    public static void UpLoadEventData(Context context, JsonParseInterface data) {
        Context appContext = context.getApplicationContext();
        JSONObject json = data.buildJson();
        if (json == null) {
            return;
        }
        // Copies every field with its raw JSON value, so a nested object stays a JSONObject in the
        // map.
        HashMap<String, Object> event = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            event.put(key, json.opt(key));
        }
        for (AbsAnalytics plugin : plugins) {
            plugin.doCustomizeEvent(appContext, json.optString("action"), event);
        }
        // Unlike the other methods, the event itself chooses the dataType and the key its body
        // goes under.
        upload(appContext, data.getDataType(), data.getShortName(), json);
    }

    /**
     * Firebase app instance id, stored by GoogleAnalytics after a login; null until then.
     */
    public static String getGoogleAppInstanceId(Context context) {
        return getSp(context).getString("GOOGLEAPPINSTANCEID", null);
    }

    /**
     * AppsFlyer id from the module's preferences; null until stored (no AppsFlyer plugin in this build).
     */
    public static String getAFId(Context context) {
        return getSp(context).getString("AFID", null);
    }

    /**
     * Google advertising id from the module's preferences; null until stored (no ad-id library in this build).
     */
    public static String getGoogleADID(Context context) {
        return getSp(context).getString("GOOGLEADID", null);
    }

    /**
     * The module's own device id: a random UUID made on the first call and kept in preferences.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = getSp(context);
        String deviceId = sp.getString("DEVICEID", null);
        // An empty stored value counts as missing and is replaced with a new UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("DEVICEID", deviceId).apply();
        }
        return deviceId;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void upload(final Context context, String dataType, String key, JSONObject data) {
        // The property is read on every upload, so setting or clearing it takes effect on the next
        // event.
        final String backend = System.getProperty(GetDataImpl.BACKEND_PROPERTY);
        // With no backend, no proxy or no data, the event is dropped without a message.
        if (TextUtils.isEmpty(backend) || proxy == null || data == null) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            // Starts from a copy of params, so the fixed keys below never write into the shared
            // map.
            JSONObject common = new JSONObject(params);
            common.put("sdkVersion", sdkVersion);
            common.put("buildNo", buildNo);
            common.put("packageName", context.getPackageName());
            common.put("channelSortId", AssetsUtil.getChannelSortId(context));
            common.put("deviceId", getDeviceId(context));
            common.put("userId", proxy.getUserId(context));
            common.put("userAccount", proxy.getUserAccount(context));
            common.put("imsi", proxy.getIMSI(context));
            common.put("imei", proxy.getCurrentImei(context));
            common.put("firstUUID", proxy.getFirstUUID(context));
            common.put("localUUID", proxy.getLocalUUID(context));
            common.put("network", proxy.getNetworkTypeName(context));
            common.put("ua", proxy.getWebViewUA(context));
            common.put("phoneMod", proxy.getPhoneMod(context));
            body.put("common", common);
            body.put("dataType", dataType);
            body.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException drops the event; nothing is retried.
            return;
        }
        // Each event gets its own thread. The request's result is not read, so a failed post is
        // lost.
        new Thread() {
            public void run() {
                // Sends the body in its string form from this worker thread.
                GetDataImpl.getInstance(context).doRequest(backend + "/point", body.toString());
            }
        }.start();
    }
}
