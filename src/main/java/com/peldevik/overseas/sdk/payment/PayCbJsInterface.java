/*
 * Exposes methods to JavaScript running in a WebViewActivity page and relays results back to
 * native code. Calls that carry a result post a Message to the given handler, using the
 * constructor's what code and a Bundle of result data, and several of them also finish the
 * activity. Other calls return JSON strings holding device, runtime and session data, or start a
 * third-party login whose outcome arrives later through the handler.
 */
package com.peldevik.overseas.sdk.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCbJsInterface {


    Handler handler;

    int what;

    WebViewActivity act;

    /**
     * handler may be null: every send checks for it, but finishing act does not depend on it.
     */
    public PayCbJsInterface(WebViewActivity act, Handler handler, int what) {
        super();
        this.handler = handler;
        this.what = what;
        this.act = act;
    }

    @JavascriptInterface
    public void callExitWeb() {
        Logger.print_red("JS callExitWeb", "js call back executed");
        // JavaScript interface methods are not called on the UI thread, so the finish is posted to
        // it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.finish();
            }
        });
    }

    @JavascriptInterface
    public void callback(String resultCode, String extraMsg) {
        Logger.print_red("JS callback", "js call back executed");
        // Both values are stored as strings under resultCode and resultDes, and the page closes
        // whether or not a handler exists.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            bundle.putString("resultCode", resultCode);
            bundle.putString("resultDes", extraMsg);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        act.finish();
    }


    @JavascriptInterface
    public void delAccountSuccess() {
        Logger.print_red("JS callback", "js call delAccountSuccess executed");
        act.finish();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            // Unlike callback, this method stores resultCode as an int.
            bundle.putInt("resultCode", 1015);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    @JavascriptInterface
    public String getDevInfo() {
        Logger.print_red("JS cmge_sdk", "js call getDevInfo");
        JSONObject json = new JSONObject();
        DevBase devBase = new DevBase(act);
        DevRun devRun = new DevRun();
        // A JSONException keeps the keys already put, and that partial object is still returned.
        try {
            json.put(devBase.getShortName(), devBase.buildJson());
            json.put(devRun.getShortName(), devRun.buildJson());
            json.put("Session", Session.getLastSessionAsJason());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.print_red("JS cmge_sdk", json.toString());
        return json.toString();
    }


    @JavascriptInterface
    public String getAccount() {
        Logger.print_red("JS cmge_sdk", "js call getAccount");
        JSONObject json = new JSONObject();
        try {
            json.put("userId", Session.getUserId(act));
            json.put("userAccount", Session.getUserAccount(act));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.print_red("JS cmge_sdk", json.toString());
        return json.toString();
    }


    @JavascriptInterface
    public void getThirdOpenId(int type) {
        // Type 1 may be remapped before the login starts.
        type = changeLoginType(type);
        Logger.print_red("getThirdOpenId type ==  " + type);
        LoginUtils.getInstance().thirdLogin(act, type, new LoginUtils.IThirdLoginResult() {
            @Override
            public void thirdLoginResult(boolean status, String type, String openid, String token, String extra) {
                // The result is dropped when no handler was supplied.
                if (handler == null) {
                    return;
                }
                if (status) {
                    Logger.print_red("getThirdOpenId ==  " + token);
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    // On success the token, not openid, is sent as openId.
                    msg.setData(createBundle(0, "get openid success", token));
                    handler.sendMessage(msg);
                } else {
                    Logger.print_red("getThirdOpenId ==  " + token);
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.setData(createBundle(-1, "get openid fail", ""));
                    handler.sendMessage(msg);
                }

            }
        });
    }

    private int changeLoginType(int type) {
        // Type 1 becomes 21 only when GOOGLESIGNIN_APP_ID is empty, GOOGLESIGNIN_WEB_APP_ID is
        // non-empty and a web login tool exists; every other type passes through unchanged.
        if (type == 1) {
            if (TextUtils.isEmpty(Global.GOOGLESIGNIN_APP_ID)) {
                if (Global.GOOGLESIGNIN_WEB_APP_ID != null && !TextUtils.isEmpty(Global.GOOGLESIGNIN_WEB_APP_ID)) {
                    if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null) {
                        return 21;
                    }
                }
            }
        }
        return type;
    }

    private Bundle createBundle(int resultCode, String msg, String openid) {
        Bundle bundle = new Bundle();
        // The bundle's resultCode is always 1016, and the caller's code, message and id travel as
        // JSON in msg, for example {"code":-1,"desc":"get openid fail","openId":""}.
        bundle.putInt("resultCode", 1016);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("code", resultCode);
            msgJson.put("desc", msg);
            msgJson.put("openId", openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("msg", msgJson.toString());
        return bundle;
    }
}
