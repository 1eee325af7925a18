/*
 * Holds one shared set of third-party login tools and turns their user details into
 * CmgeThirdPartyUserInfo objects. init must run first with an Application: it builds each tool
 * through CmgeCallTool and stores it for the getters. getUserInfoByType asks the Facebook or
 * Google-web tool for the user's details, and when details come back they are cached as JSON in
 * SharedPreferences. When the tool returns none, the cached JSON for the current user id is read
 * instead. Results go to the caller's callback, with null when nothing is found.
 */
package com.peldevik.overseas.sdk.login.third;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeThirdPartyUserInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmgeThirdLoginUtil
{
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static CmgeThirdLoginUtil instance;
    private ICmgeThirdLogin fbLoginTool = null;
    private ICmgeThirdLogin gsLoginTool = null;
    private ICmgeThirdLogin vkLoginTool = null;
    private ICmgeThirdLogin twLoginTool = null;
    private ICmgeThirdLogin lineLoginTool = null;
    private ICmgeThirdLogin hwLoginTool = null;
    private ICmgeThirdLogin gsWebLoginTool = null;
    private ICmgeThirdLogin vivoLoginTool = null;
    private ICmgeThirdLogin qooLoginTool = null;
    /**
     * Set by the first successful init; once it is non-null, every later init call returns early.
     */
    private Application mApplication = null;

    public static synchronized CmgeThirdLoginUtil getInstance()
    {
        if (instance == null) {
            instance = new CmgeThirdLoginUtil();
        }
        return instance;
    }

    /**
     * Runs once: a second call, or a null context, leaves the tools unchanged. Each tool is
     * created by CmgeCallTool.init for its own type, with the Application as context.
     */
    public void init(Application context)
    {
        if (mApplication != null || null == context)
        {
            return;
        }

        mApplication = context;

        fbLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.FB_LOGIN_UTIL, null, context);
        gsLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_LOGIN_UTIL, null, context);
        twLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, null, context);
        lineLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.LINE_LOGIN_UTIL, null, context);
        hwLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.HW_LOGIN_UTIL, null, context);
        gsWebLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_WEB_LOGIN_UTIL, null, context);
        vivoLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.VIVO_LOGIN_UTIL, null, context);
        qooLoginTool = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.QOO_LOGIN_UTIL, null, context);
    }

    /**
     * These getters hand out the tools stored by init and return null before init has run.
     */
    public ICmgeThirdLogin getFbLoginTool()
    {
        return fbLoginTool;
    }

    public ICmgeThirdLogin getGsLoginTool()
    {
        return gsLoginTool;
    }

    public ICmgeThirdLogin getVkLoginTool()
    {
        return vkLoginTool;
    }

    public ICmgeThirdLogin getTwLoginTool()
    {
        return twLoginTool;
    }

    public ICmgeThirdLogin getLineLoginTool()
    {
        return lineLoginTool;
    }

    public ICmgeThirdLogin getHwLoginTool()
    {
        return hwLoginTool;
    }

    public ICmgeThirdLogin getGSWebLoginTool()
    {
        return gsWebLoginTool;
    }

    public ICmgeThirdLogin getVivoLoginTool()
    {
        return vivoLoginTool;
    }

    public ICmgeThirdLogin getQooLoginTool()
    {
        return  qooLoginTool;
    }

    /**
     * The Facebook tool and the Google-web tool are used without null checks, so init must have
     * run before either type is requested.
     */
    public void getUserInfoByType(final Context context, final CmgeSdkApi.EnumThirdType type, final CmgeSdkApi.UserInfoCallback infoCallback)
    {
        // 4: Facebook, 21: Google web
        if(4 == type.getValue())
        {
            fbLoginTool.getThirdTypeUserInfo(new ICmgeThirdLogin.IThirdPartUserInfo() {
                @Override
                public void thirdPartUserInfo(HashMap<String, Object> map)
                {
                    // A non-null map means the tool returned live details; getThirdPartInfo also
                    // refreshes the cache from it.
                    if(null != map)
                    {
                        CmgeThirdPartyUserInfo info = getThirdPartInfo(CmgeSdkApi.EnumThirdType.TFACE_BOOK, map, context);

                        infoCallback.Callback(info);
                    }else
                    {
                        // Fallback path: the preferences file is named by the type value ("4"
                        // here) and the entry is keyed by the current user id, matching what
                        // getThirdPartInfo wrote.
                        String str = context.getSharedPreferences(String.valueOf(type.getValue()), Context.MODE_PRIVATE).getString(String.valueOf(Session.getUserId(context)), null);

                        // If nothing is cached for this user, the caller gets a null result.
                        if(TextUtils.isEmpty(str))
                        {
                            infoCallback.Callback(null);
                        }else
                        {
                            try
                            {
                                // optString returns an empty string for a missing field, so a
                                // partial cache entry still builds an info object.
                                JSONObject jObj = new JSONObject(str);

                                String id = jObj.optString("id");
                                String name = jObj.optString("name");
                                String email = jObj.optString("email");

                                CmgeThirdPartyUserInfo info = new CmgeThirdPartyUserInfo.Builder()
                                        .setThirdType(CmgeSdkApi.EnumThirdType.TFACE_BOOK)
                                        .setCmgeUserId(String.valueOf(Session.getUserId(context)))
                                        .setThirdName(name)
                                        .setThirdEmail(email)
                                        .setThirdId(id)
                                        .build();

                                infoCallback.Callback(info);

                            } catch (JSONException e) {
                                // Malformed cached JSON is reported to the caller as no result.
                                e.printStackTrace();
                                infoCallback.Callback(null);
                            }
                        }
                    }
                }
            });
        }else if(21 == type.getValue())
        {
            // Same flow as the Facebook branch, using the Google-web tool and the preferences file
            // named "21".
            getGSWebLoginTool().getThirdTypeUserInfo(new ICmgeThirdLogin.IThirdPartUserInfo() {
                @Override
                public void thirdPartUserInfo(HashMap<String, Object> map) {

                    if(null != map)
                    {
                        CmgeThirdPartyUserInfo info = getThirdPartInfo(CmgeSdkApi.EnumThirdType.TGOOGLEWEB, map, context);

                        infoCallback.Callback(info);
                    }else
                    {
                        String str = context.getSharedPreferences(String.valueOf(type.getValue()), Context.MODE_PRIVATE).getString(String.valueOf(Session.getUserId(context)), null);

                        if(TextUtils.isEmpty(str))
                        {
                            infoCallback.Callback(null);
                        }else
                        {
                            try
                            {
                                JSONObject jObj = new JSONObject(str);

                                String id = jObj.optString("id");
                                String name = jObj.optString("name");
                                String email = jObj.optString("email");

                                CmgeThirdPartyUserInfo info = new CmgeThirdPartyUserInfo.Builder()
                                        .setThirdType(CmgeSdkApi.EnumThirdType.TGOOGLEWEB)
                                        .setCmgeUserId(String.valueOf(Session.getUserId(context)))
                                        .setThirdName(name)
                                        .setThirdEmail(email)
                                        .setThirdId(id)
                                        .build();

                                infoCallback.Callback(info);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                infoCallback.Callback(null);
                            }
                        }
                    }
                }
            });
        }else
        {
            // Any other type gets a null result at once, without contacting a tool.
            infoCallback.Callback(null);
        }

    }

    /**
     * Builds the info from the map's id, name and email entries, each cast to String, then stores
     * the whole map as JSON so the fallback path can rebuild it later. For example, if Session
     * gives user id 123 for a Facebook login, the entry goes under key "123" in file "4".
     */
    private CmgeThirdPartyUserInfo getThirdPartInfo(CmgeSdkApi.EnumThirdType type, HashMap<String, Object> map, Context context)
    {
        CmgeThirdPartyUserInfo info = new CmgeThirdPartyUserInfo.Builder()
                .setThirdType(type)
                .setCmgeUserId(String.valueOf(Session.getUserId(context)))
                .setThirdId((String)map.get("id"))
                .setThirdName((String)map.get("name"))
                .setThirdEmail((String)map.get("email"))
                .build();

        SharedPreferences sp = context.getSharedPreferences(String.valueOf(type.getValue()), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // JSONObject(map) serialises every map entry, not just the three fields read above; the
        // fallback reads back only id, name and email.
        JSONObject jObj = new JSONObject(map);

        // apply writes asynchronously, so the info is returned without waiting for the disk write.
        editor.putString(String.valueOf(Session.getUserId(context)), jObj.toString()).apply();

        return info;
    }


}
