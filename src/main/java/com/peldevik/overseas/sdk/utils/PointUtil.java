/*
 * Builds and sends the login analytics event. doHWpoint wraps the JSON from createHWLoginEvent as
 * the extension of an "EV-LoginHW" action and posts it through Point. getLoginType turns a numeric
 * login type into one of the label constants, suited to the event's method field.
 */
package com.peldevik.overseas.sdk.utils;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import org.json.JSONException;
import org.json.JSONObject;

public class PointUtil {
    // fb、google、line、huawei、vivo、account、unknown
    public static final String FACEBOOK = "Facebook"; // facebook登陆
    public static final String GOOGLE = "Google"; // google登陆
    public static final String LINE = "Line"; // line登陆
    public static final String ACCOUNT = "Account"; // 账户登陆
    public static final String VIVO = "vivo"; // vivo登陆
    public static final String HUAWEI = "Huawei"; // HuaweiID登陆
    public static final String UNKNOWN = "unknown"; // 未知登陆方式

    // success、fail
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";

    /**
     * The four arguments go under the keys cache, method, state and reason. In org.json, put with
     * a null value removes the key, so a null reason leaves reason out. If a put throws, the keys
     * added so far are kept and the object is still returned.
     */
    public static JSONObject createHWLoginEvent(int loginCache, String loginType, String loginState, String loginFailedReason) {
          JSONObject json = new JSONObject();
          try {
            json.put("cache", loginCache);
            json.put("method", loginType);
            json.put("state", loginState);
            json.put("reason", loginFailedReason);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        return json;
    }

    public static void doHWpoint(Activity activity, int loginCache, String loginType, String loginState,
            String loginFailedReason) {

        ActionData data = new ActionData("EV-LoginHW");
        JSONObject json = createHWLoginEvent(loginCache, loginType, loginState, loginFailedReason);
        // The same JSON text that is logged is attached as the action's extension.
        Logger.print_red("LoginEvent = "+json.toString());
        data.addExt(json.toString());
        Point.doPoint(activity, data);
    }

    public static String getLoginType(int thirdType) {

        String loginType;
        // Some codes share a label: 4 and 10 both give FACEBOOK, and 6 and 21 both give GOOGLE.
        // Any code not listed, such as 0, gives UNKNOWN.
        switch (thirdType) {
            case 4:
                loginType = FACEBOOK;
                break;
            case 1:
                loginType = ACCOUNT;
                break;
            case 6:
            	loginType = GOOGLE;
            	break;
            case 10:
            	loginType = FACEBOOK;
            	break;
            case 19:
                loginType = HUAWEI;
                break;
            case 13:
                loginType = LINE;
                break;
            case 21:
                loginType = GOOGLE;
                break;
            case 22:
                loginType = VIVO;
                break;
            default:
                loginType = UNKNOWN;
                break;
        }
        return loginType;
    }
}
