/*
 * Maps the shared analytics calls onto Firebase Analytics events, as a single lazily created
 * plugin instance. Every logging method checks the inherited isEnable and returns early when it
 * fails, then copies fields from the entity's JSON into a Bundle and logs an event through
 * FirebaseAnalytics.getInstance(context). Pre-order and payment send the same price, currency,
 * item and transaction parameters under BEGIN_CHECKOUT and PURCHASE, and role events are routed by
 * their action string. Login also starts an asynchronous fetch of the app instance id, which is
 * stored in shared preferences once it arrives.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class GoogleAnalytics extends AbsAnalytics {

    /**
     * Config key that isTurnoff passes to the inherited getConfigParamsEnable lookup.
     */
    private static final String FIREBASE = "FIREBASE_ENABLE_CONFIG";

    private GoogleAnalytics() {
    }

    /**
     * The holder class defers building the instance until the first getInstance call, and class
     * initialisation makes that happen only once.
     */
    private static class AnalyticsInstance {
        private static GoogleAnalytics INSTANCE = new GoogleAnalytics();
    }

    @Override
    public String getAnalyticsPluginName() {
        return "GoogleAnalytics";
    }

    @Override
    public boolean isSupport() {
        // Reports support only when AssetsUtil resolves the Firebase Analytics class by name.
        return AssetsUtil.getClass("com.google.firebase.analytics.FirebaseAnalytics") != null;
    }

    @Override
    public boolean isTurnoff(Context context) {
        return getConfigParamsEnable(context, FIREBASE);
    }

    public static GoogleAnalytics getInstance() {
        return AnalyticsInstance.INSTANCE;
    }


    @Override
    public void init(Context context) {
        // Unlike the event methods, init does not consult isEnable, so collection is switched on
        // whenever init runs.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void loginPoint(Context context, String nickName) {
        if (!isEnable(context)) {
            return;
        }
        Bundle params = new Bundle();
        // Starts the asynchronous instance-id fetch; the login event below is logged without
        // waiting for it, and the id only reaches preferences later.
        getGoogleFirebaseAppInstanceId(context);
        params.putString(FirebaseAnalytics.Param.NUMBER_OF_PASSENGERS, nickName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }


    @Override
    public void registPoint(Context context, String channelId) {
        if (!isEnable(context)) {
            return;
        }
        Bundle params = new Bundle();
        // The channel id is sent under the ITEM_CATEGORY key of the SIGN_UP event.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, channelId);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    @Override
    public void preOrder(Context context, ActionData data) {
        if (!isEnable(context)) {
            return;
        }
        JSONObject entity = data.buildJson();
        // A null from buildJson skips the event, so no checkout is logged with empty fields.
        if (entity == null) {
            return;
        }
        Bundle params = new Bundle();
        // optString gives "" for an absent key, so missing fields are sent as empty strings, and
        // the amount goes out as text rather than a number; quantity is fixed at 1 for each order.
        params.putString(FirebaseAnalytics.Param.PRICE, entity.optString("zfMn"));
        params.putString(FirebaseAnalytics.Param.CURRENCY, entity.optString("amountType"));
        params.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, entity.optString("productId"));
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, entity.optString("zfId"));
        // Role and server details fill the four item category slots in order: roleId, roleName,
        // serverId, serverName.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, entity.optString("roleId"));
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, entity.optString("roleName"));
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, entity.optString("serverId"));
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY4, entity.optString("serverName"));
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
    }

    @Override
    public void payPoint(Context context, ActionData data) {
        if (!isEnable(context)) {
            return;
        }
        JSONObject entity = data.buildJson();
        if (entity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.PRICE, entity.optString("zfMn"));
        params.putString(FirebaseAnalytics.Param.CURRENCY, entity.optString("amountType"));
        params.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, entity.optString("productId"));
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, entity.optString("zfId"));
        // Payment puts the order state into ITEM_CATEGORY, where preOrder puts the role id, and
        // sends no other role or server fields.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, entity.optString("state"));
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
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
        // Seven base parameters, ga_params_1 to ga_params_7, go on every role event; some branches
        // below add a level, VIP or guide field before logging.
        Bundle descParameters = new Bundle();
        descParameters.putString("ga_params_1", roleId);
        descParameters.putString("ga_params_2", roleName);
        descParameters.putString("ga_params_3", mUserId);
        descParameters.putString("ga_params_4", serverId);
        descParameters.putString("ga_params_5", serverName);
        descParameters.putString("ga_params_6", channelUserId);
        descParameters.putString("ga_params_7", operate_time);
        // Matching ignores case, so "ev-rolelevelup" takes the LEVEL_UP branch and adds roleLevel
        // as LEVEL; an empty or unknown action, including one missing from the JSON, falls through
        // to the ga_others event.
        if (action.equalsIgnoreCase("EV-CreateRole")) {
            FirebaseAnalytics.getInstance(context).logEvent("ga_createrole", descParameters);
        } else if (action.equalsIgnoreCase("EV-RoleLevelUp")) {
            descParameters.putString(FirebaseAnalytics.Param.LEVEL, role_level);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LEVEL_UP, descParameters);
        } else if (action.equalsIgnoreCase("EV-VipLevelUp")) {
            descParameters.putString("ga_vip_level", vip_level);
            FirebaseAnalytics.getInstance(context).logEvent("ga_viplevel_achieved", descParameters);
        } else if (action.equalsIgnoreCase("EV-PreZf")) {
            FirebaseAnalytics.getInstance(context).logEvent("pre_begin_checkout", descParameters);
        } else if (action.equalsIgnoreCase("EV-FinishGuide")) {
            // The guide event carries a true flag and the action name on top of the seven base
            // parameters.
            descParameters.putBoolean("ga_params_9", true);
            descParameters.putString("ga_params_8", "EV-FinishGuide");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, descParameters);
        } else {
            FirebaseAnalytics.getInstance(context).logEvent("ga_others", descParameters);
        }

    }

    @Override
    public void doCustomizeEvent(Context context, String customEventName, HashMap<String, Object> event) {
        if (!isEnable(context)) {
            return;
        }
        Bundle descParameters = new Bundle();
        // As in the Facebook plugin, each value is flattened with String.valueOf, so a null value
        // is sent as the text "null".
        for (Map.Entry<String, Object> entry : event.entrySet()) {
            descParameters.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        FirebaseAnalytics.getInstance(context).logEvent(customEventName, descParameters);
    }

    /**
     * Fetches the Firebase app instance id asynchronously and caches it in the private "ADID"
     * preferences under GOOGLEAPPINSTANCEID; a failure writes null under that key, which the
     * Android preferences editor treats as removing the entry.
     */
    private void getGoogleFirebaseAppInstanceId(Context context) {
        if (!isEnable(context)) {
            return;
        }
        FirebaseAnalytics.getInstance(context).getAppInstanceId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            // Only a successful task with a non-empty id is stored; a successful
                            // empty result leaves any earlier stored value in place.
                            if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                                String appInstanceId = Objects.requireNonNull(task.getResult()).toString();
                                Log.e("Point", "  ================ Google appInstanceId " + appInstanceId);
                                context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString(
                                        "GOOGLEAPPINSTANCEID", appInstanceId).apply();
                            }
                        } catch (Exception e) {
                            // Any exception while reading or storing the result clears the cached
                            // id, the same way onFailure does.
                            Log.e("Point", "  ================ Google appInstanceId FAILED");
                            context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString(
                                    "GOOGLEAPPINSTANCEID", null).apply();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Runs when the task fails; the complete listener also fires for that task but
                // skips storing, because isSuccessful is false.
                Log.e("Point", "  ================ Google appInstanceId FAILED");
                context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putString(
                        "GOOGLEAPPINSTANCEID", null).apply();
            }
        });
    }

    public void setFirebaseUserId(Context context, String userId) {
        if (!isEnable(context)) {
            return;
        }
        // Sets the Firebase user id for later events, but only when isEnable passes.
        FirebaseAnalytics.getInstance(context).setUserId(userId);
    }
}
