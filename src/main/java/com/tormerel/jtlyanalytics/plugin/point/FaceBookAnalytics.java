/*
 * Forwards analytics calls to the Facebook app events logger, as one plugin behind the shared
 * analytics base class, reached through a single lazily created instance. Every event method first
 * asks the inherited isEnable check and returns quietly when it fails, and init uses the same
 * check to switch the SDK's automatic event logging off or on. Registration, the role action
 * "EV-PreZf" and custom events become logged events, while login, pre-order and payment calls are
 * accepted and do nothing.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceBookAnalytics extends AbsAnalytics {

    /**
     * Config key that isTurnoff passes to the inherited getConfigParamsEnable lookup.
     */
    private static final String FACEBOOK = "FACEBOOK_ENABLE_CONFIG";

    private FaceBookAnalytics() {
    }

    /**
     * The nested holder class is initialised only on the first getInstance call, so the single
     * instance is built lazily and the JVM runs that creation once even when the first calls come
     * from several threads at the same time.
     */
    private static class AnalyticsInstance {
        private static FaceBookAnalytics INSTANCE = new FaceBookAnalytics();
    }

    public static FaceBookAnalytics getInstance() {
        return AnalyticsInstance.INSTANCE;
    }

    @Override
    public boolean isSupport() {
        // Support depends only on AssetsUtil resolving the logger class by its name, so a build
        // without the Facebook SDK reports false here.
        return AssetsUtil.getClass("com.facebook.appevents.AppEventsLogger") != null;
    }

    @Override
    public boolean isTurnoff(Context context) {
        return getConfigParamsEnable(context, FACEBOOK);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "FaceBookAnalytics";
    }

    @Override
    public void init(Context context) {
        if (!isEnable(context)) {
            // Auto-logging is set in both branches, so a disabled plugin also stops the SDK's own
            // automatic events and not only the calls made from this class.
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            return;
        }
        FacebookSdk.setAutoLogAppEventsEnabled(true);
    }

    @Override
    public void loginPoint(Context context, String serverName) {

    }

    @Override
    public void registPoint(Context context, String serverName) {
        if (!isEnable(context)) {
            return;
        }
        // A new logger is built from the given context on each call; the singleton keeps no
        // logger.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_complete_registration");
        Log.d("FaceBookAnalytics", " FACEBOOK_COMPLETE_REGISTRATION end ");
    }

    @Override
    public void preOrder(Context context, ActionData data) {

    }

    @Override
    public void payPoint(Context context, ActionData data) {

    }

    @Override
    public void doPointRole(Context context, UserExtraData data) {
        if (!isEnable(context)) {
            return;
        }
        final JSONObject entity = data.buildJson();
        final String action = entity.optString("action");
        final String mUserId = entity.optString("userId");
        final String roleId = entity.optString("roleId");
        final String roleName = entity.optString("roleName");
        final String role_level = entity.optString("roleLevel");
        final String serverId = entity.optString("serverId");
        final String serverName = entity.optString("serverName");
        final String channelUserId = entity.optString("channelUserId");
        final String operate_time = entity.optString("operateTime");
        final String vip_level = entity.optString("vipLevel");
        // The match ignores case, so "ev-prezf" also logs the standard initiated-checkout event;
        // any other action, including an empty one from a missing key, logs nothing.
        if (action.equalsIgnoreCase("EV-PreZf")) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent("fb_mobile_initiated_checkout");
            Log.d("FaceBookAnalytics", " FACEBOOK_INITIATECHECKOUT end ");
        }

    }

    @Override
    public void doCustomizeEvent(Context context, String customEventName, HashMap<String, Object> event) {
        if (!isEnable(context)) {
            return;
        }
        Bundle parameters = new Bundle();
        // Each value is turned into text with String.valueOf, so the number 5 becomes "5" and a
        // null value becomes the text "null"; the Bundle gets one string per map entry.
        for (Map.Entry<String, Object> entry : event.entrySet()) {
            parameters.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(customEventName, parameters);
    }
}
