/*
 * Converts between dp and px using the context's display density, and keeps a per-login-type flag
 * in shared preferences that says whether the bind-phone prompt should still be shown. isNeedShow
 * and updateShow share one JSON object stored under BINDPHONELIST and BPHONE, keyed by the login
 * type string. isNeedShow seeds an unseen type as true, and updateShow turns it to false.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewUtils {
    private  final static String BINDPHONELIST = "_b_p_list";
    private  final static String BPHONE = "bindPhone";

    /**
     * Rounds half up for positive values: density 2.0 and 10.5dp give 21.0 + 0.5, truncated to 21.
     * If anything throws, for example a null context, the dp value is returned unscaled.
     */
    public static int dp2px(Context ctx, float dpValue) {
        try {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }


    /**
     * Inverse of dp2px with the same rounding: 21px at density 2.0 gives 10.5 + 0.5, truncated to
     * 11.
     */
    public static int px2dp(Context ctx, float pxValue) {
        try {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    //验证是否需要绑定,默认值是true,也就是第一次登录需要绑定

    public static final int FACEBOOK = 4;
    public static final int GOOGLE = 6;
    public static final int TWITTER = 9;
    public static final int LINE = 13;
    public static final int HUAWEI = 19;
    public static final int GOOGLE_WEB = 21;
    public static final int VIVO = 22;
    public static final int QOO = 23;

    /**
     * optString yields an empty string for a missing key, so an unseen type is written back as
     * true and reported as true. A stored value goes through Boolean.parseBoolean, so only the
     * text true, ignoring case, gives true. If the stored text is not valid JSON, the exception is
     * logged and true is returned.
     */
    public static  boolean isNeedShow(Context mContext, String loginType) {
        String showInf = SharedPreferencesUtil.getStringValueFormXML(mContext, BINDPHONELIST, BPHONE);
        try {
            if (TextUtils.isEmpty(showInf)) {
                JSONObject ja = new JSONObject();
                ja.put(loginType, true);
                SharedPreferencesUtil.saveValueToXML(mContext, BINDPHONELIST, BPHONE, ja.toString());
                return true;
            } else {
                JSONObject ja = new JSONObject(showInf);
                Object showStr = ja.optString(loginType);
                if (showStr != null) {
                    boolean isShow = TextUtils.isEmpty((CharSequence) showStr) ? true : Boolean.parseBoolean(String.valueOf(showStr));
                    if (TextUtils.isEmpty((CharSequence) showStr)) {
                        ja.put(loginType, true);
                        SharedPreferencesUtil.saveValueToXML(mContext, BINDPHONELIST, BPHONE, ja.toString());
                    }
                    return isShow;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Overwrites the type's flag with false, so later isNeedShow calls for it return false. If the
     * stored text cannot be parsed, the exception is logged and nothing is saved.
     */
    public static void updateShow(Context mContext, String loginType) {
        String showInf = SharedPreferencesUtil.getStringValueFormXML(mContext, BINDPHONELIST, BPHONE);
        try {
            JSONObject ja = new JSONObject(showInf);
            ja.put(loginType, false);
            SharedPreferencesUtil.saveValueToXML(mContext, BINDPHONELIST, BPHONE, ja.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
