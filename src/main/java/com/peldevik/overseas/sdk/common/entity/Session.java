/*
 * Keeps the signed-in user's session in the private SharedPreferences file csdksession, under
 * single-letter keys a to h plus k, l and m. parseJson copies a server reply's Session object into
 * the file. The static getters read single values back, getLastSessionAsJason rebuilds a JSON
 * object from the stored values, and clear blanks them. Empty strings and Integer.MIN_VALUE mark
 * absent values everywhere, so writers and readers must keep the same defaults. Req.context is the
 * shared context used where no context is passed in.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.utils.Req;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储存session
 *
 */
public class Session implements JsonParseInterface {

    /**
     * Every method here opens this preferences file, so changing the name leaves values already
     * stored under the old name unread.
     */
    public static final String _Session_XML_Name = "csdksession";
    /**
     * The server reply nests the session object under this key; getShortName returns it so
     * parseJson can find the object.
     */
    public static final String _Session_Jason_Name = "Session";

    @Override
    public void parseJson(JSONObject jobj) {
        // A null reply leaves the stored values untouched.
        if (jobj == null)
            return;
        JSONObject jobj_Session = (JSONObject) jobj.opt(getShortName());
        // Without a nested Session object nothing is written, so a reply lacking it keeps the
        // previous session.
        if (jobj_Session != null) {
            // Writing needs the shared Req.context; while it is null the reply is dropped with no
            // error.
            if(Req.context != null){
                SharedPreferences sharedPre = Req.context.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
              if(sharedPre != null ){
                  Logger.print_red("-------更新SDK Session-------");
                  //принять от azrael a 用户帐号
                  String sa = jobj_Session.optString("a", "").toString();
                  //принять от azrael b sid
                  String sb = jobj_Session.optString("b", "").toString();
                  //принять от azrael c userid
                  int sc = jobj_Session.optInt("c", Integer.MIN_VALUE);
                  //принять от azrael d mobilephone
                  String sd = jobj_Session.optString("d", "").toString();
                  //принять от azrael e is_vip
                  int se = jobj_Session.optInt("e", Integer.MIN_VALUE);
                  //принять от azrael f email
                  String sf = jobj_Session.optString("f", "").toString();
                  //принять от azrael h ZZuserid
                  String sh = jobj_Session.optString("h", "").toString();

                  // Every key is written even when the reply lacks it, so a missing field
                  // overwrites the stored value with its default. For {"b":"x1"} the file ends
                  // with b = "x1", a = "" and c = Integer.MIN_VALUE, and so on. The flags g, k, l
                  // and m are not touched here.
                  SharedPreferences.Editor editor = sharedPre.edit();
                  editor.putString("a", sa);
                  editor.putString("b", sb);
                  editor.putInt("c", sc);
                  editor.putString("d", sd);
                  editor.putInt("e", se);
                  editor.putString("f", sf);
                  editor.putString("h", sh);
                  // commit writes synchronously, so the new values are on disk before parseJson
                  // returns, unlike the apply calls used by the flag setters and clear.
                  editor.commit();
              }
            }
        }
    }

    /**
     * получить последнюю JSONObject от session
     *
     * @return session jason
     */
    public static JSONObject getLastSessionAsJason() {
        // The object is returned even when nothing can be read, so callers always get a non-null
        // object, which is empty when Req.context is null.
        JSONObject jobj_Session = new JSONObject();
        if(Req.context != null){
            SharedPreferences sharedPre = Req.context.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                String sa = sharedPre.getString("a", "");
                String sb = sharedPre.getString("b", "");
                int sc = sharedPre.getInt("c", Integer.MIN_VALUE);
                String sd = sharedPre.getString("d", "");
                int se = sharedPre.getInt("e", Integer.MIN_VALUE);
                String sf = sharedPre.getString("f", "");
                Logger.print_red("-------取出SDK Session-------");
                String sh = sharedPre.getString("h", "");
                try {
                    // Keys that hold the defaults are left out rather than sent as empty values. A
                    // stored c of Integer.MIN_VALUE, as after clear, yields no c key, while c = 0
                    // is still included.
                    if (!sa.equals(""))
                        jobj_Session.put("a", sa);
                    if (!sb.equals(""))
                        jobj_Session.put("b", sb);
                    if (sc != Integer.MIN_VALUE)
                        jobj_Session.put("c", sc);
                    if (!sd.equals(""))
                        jobj_Session.put("d", sd);
                    if (se != Integer.MIN_VALUE)
                        jobj_Session.put("e", se);
                    if (!sf.equals(""))
                        jobj_Session.put("f", sf);
                    if (!sh.equals(""))
                        jobj_Session.put("h", sh);
                } catch (JSONException e) {
                    // The exception is only printed, and the object is returned with whatever keys
                    // were added before it.
                    e.printStackTrace();
                }
            }
        }
        return jobj_Session;
    }


    /**
     * Returns the stored a, or "" when ctx is null or nothing is stored; getSessionId,
     * getZZUserId, getMobilePhone and getEmail follow the same pattern for b, h, d and f.
     */
    public static String getUserAccount(Context ctx){
        String ua = "";
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                ua = sharedPre.getString("a", "");
            }
        }
        return ua;
    }

    public static String getSessionId(Context ctx){
        String si = "";
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                si = sharedPre.getString("b", "");
            }
        }
        return si;
    }

   public static String getZZUserId(Context ctx){
        String si = "";
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                si = sharedPre.getString("h", "");
            }
        }
        return si;
    }

    /**
     * Returns Integer.MIN_VALUE rather than 0 when ctx is null or no id is stored, so callers must
     * test for that value.
     */
    public static int getUserId(Context ctx){
        int ui = Integer.MIN_VALUE;
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
               ui = sharedPre.getInt("c", Integer.MIN_VALUE);
            }
        }
        return ui;
    }

    public static String getMobilePhone(Context ctx){
        String mi = "";
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                mi = sharedPre.getString("d", "");
            }
        }
        return mi;
    }

    /**
     * Returns the stored int e as parseJson wrote it, not a boolean; Integer.MIN_VALUE means no
     * value is known.
     */
    public static int isVIP(Context ctx){
        int vi = Integer.MIN_VALUE;
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                vi = sharedPre.getInt("e", Integer.MIN_VALUE);
            }
        }
        return vi;
    }

    public static String getEmail(Context ctx){
        String emai = "";
        if(ctx != null){
            SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
            if(sharedPre != null ) {
                emai = sharedPre.getString("f", "");
            }
        }
        return emai;
    }

    /**
     * The binding flags g, k, l and m are set only through these setters, never by parseJson, and
     * apply writes them asynchronously; their getters return false when a flag was never set.
     */
    public static void setIsGoogleBind(Context ctx,boolean b){
        ctx.getSharedPreferences(_Session_XML_Name,Context.MODE_PRIVATE).edit().putBoolean("g",b).apply();
    }

    public static boolean isGoogleBind(Context ctx){
        return ctx.getSharedPreferences(_Session_XML_Name,Context.MODE_PRIVATE).getBoolean("g",false);
    }
    public static void setIsFaceBookBind(Context ctx,boolean b){
        ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE).edit().putBoolean("k",b).apply();
    }

    public static boolean isFaceBookBind(Context ctx){
        return ctx.getSharedPreferences(_Session_XML_Name,Context.MODE_PRIVATE).getBoolean("k",false);
    }

    public static void setIsLineBind(Context ctx,boolean b){
        ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE).edit().putBoolean("l",b).apply();
    }


    public static boolean isLineBind(Context ctx){
        return ctx.getSharedPreferences(_Session_XML_Name,Context.MODE_PRIVATE).getBoolean("l",false);
    }

    public static void setIsVivoBind(Context ctx,boolean b){
        ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE).edit().putBoolean("m",b).apply();
    }

    public static boolean isVivoBind(Context ctx){
        return ctx.getSharedPreferences(_Session_XML_Name,Context.MODE_PRIVATE).getBoolean("m",false);
    }





    /**
     * Restores every session key to the default that the getters treat as absent and clears the g
     * and k flags; the l and m flags keep their values here.
     */
    public static void clear(Context ctx){
        if(ctx == null)
            return;
        SharedPreferences sharedPre = ctx.getSharedPreferences(_Session_XML_Name, Context.MODE_PRIVATE);
        if(sharedPre != null ) {
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putString("a", "");
            editor.putString("b", "");
            editor.putInt("c", Integer.MIN_VALUE);
            editor.putString("d", "");
            editor.putInt("e", Integer.MIN_VALUE);
            editor.putString("f", "");
            editor.putString("h", "");
            editor.putBoolean("g",false);
            editor.putBoolean("k",false);
            // apply returns before the write reaches disk, but reads in this process see the
            // cleared values at once.
            editor.apply();
        }

    }

    @Override
    public JSONObject buildJson() {
        // Returns an empty object; the stored session is exposed through getLastSessionAsJason
        // instead.
        JSONObject jobj_Session = new JSONObject();
        return jobj_Session;
    }

    @Override
    public String getShortName() {
        return _Session_Jason_Name;
    }
}
