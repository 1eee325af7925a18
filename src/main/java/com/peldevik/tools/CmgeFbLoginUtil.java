/*
 * Drives a Facebook login through the Facebook SDK and reports the outcome through an
 * ILoginCallBack. init sets up the SDK and a CallbackManager. loginPrepare registers a
 * FacebookCallback with LoginManager, and autoMaticallLogin starts the read-permission login. The
 * host activity must route its results through setActivityResult so the CallbackManager can
 * dispatch them to that callback. On success the access token is kept, and a Graph "/me/" request
 * fetches token_for_business plus profile fields before the login callback fires.
 * getThirdTypeUserInfo reuses the stored token, so it returns data only after a successful login.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 使用 GraphRequest 提供的方法请求用户信息，接收自动解析的 JSON 响应。
 */
public class CmgeFbLoginUtil implements ICmgeThirdLogin {
    private String Tag = "FbLoginUtil";
    private Button loginButton = null;
    /**
     * Created in init; loginPrepare and setActivityResult dereference it, so init must have
     * returned true first.
     */
    private CallbackManager fbCallbackManager = null;
    private static final String verison = "2.0.1";
    /**
     * Set only in onSuccess; getThirdTypeUserInfo answers null while it is still null.
     */
    private AccessToken accessToken;
    /**
     * Filled from the access token's user id both before the Graph request and inside its
     * callback, so it holds a value even when the Graph response carries none.
     */
    private String userId = null;
    private FacebookCallback<LoginResult> fbCall = null;
    /**
     * Receives every login outcome; loginPrepare sets it, and must run before any login result
     * arrives or the callbacks dereference null.
     */
    private ILoginCallBack loginCallBack = null;

    public CmgeFbLoginUtil() {
    }

    @Override
    public boolean init(Application context) {
        // The SDK is initialised only when ReflexUtil finds the LoginManager class; a null lookup
        // or any exception during setup yields false.
        Class cls = ReflexUtil.getClass("com.facebook.login.LoginManager");
        if (cls != null) {
            try {
                FacebookSdk.sdkInitialize(context);
                fbCallbackManager = CallbackManager.Factory.create();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void loginPrepare(ILoginCallBack callBack, String[] perms) {
        // Logs out any existing Facebook session first, so the next login starts without a
        // previously stored token.
        clean();
        loginCallBack = callBack;
        fbCall = new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                // Cancel and error both clear the session and report failure with no id, token or
                // info.
                clean();
                loginCallBack.loginResult(false, null, null, null);
            }

            @Override
            public void onError(FacebookException e) {
                clean();

                Log.e(Tag, "on...........FacebookCallback....onError:" + e.getMessage());
                loginCallBack.loginResult(false, null, null, null);
            }

            @Override
            public void onSuccess(LoginResult result) {
                Log.e(Tag, "on...........FacebookCallback....onSuccess:");
                // The token is stored for later getThirdTypeUserInfo calls; the login callback
                // fires only after the Graph request completes.
                accessToken = result.getAccessToken();
                getBusinessId2(accessToken);
            }
        };
        // WEB_ONLY makes the SDK sign in through a web dialog instead of the native app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        // Registration ties fbCall to fbCallbackManager; results reach it only through
        // setActivityResult.
        LoginManager.getInstance().registerCallback(fbCallbackManager, fbCall);
    }

    @Override
    public int getRequestCode() {
        // Fixed value returned as-is; setActivityResult does not compare against it and forwards
        // every result.
        return 64206;
    }

    @Override
    public View getButtonView(Activity activity, int width) {
        // Each call builds a new LoginButton that replaces the earlier one; the width argument is
        // not used.
        loginButton = new LoginButton(activity);
        return loginButton;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(Tag, "on...........FacebookCallback....setActivityResult:");
        // Forwards every result regardless of request code; fbCallbackManager must already have
        // been created by init.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        clean();
    }

    /**
     * Requests only ids_for_business for the current user and just logs the JSON; a null response
     * returns silently.
     */
    private void getBusinessId(final AccessToken accessToken) {
        Bundle params = new Bundle();
        params.putString("fields", "ids_for_business");
        new GraphRequest(accessToken, "/me/", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (null == response) {
                    return;
                }
                Log.e("TFB", response.getJSONObject().toString());
            }
        }).executeAsync();
    }

    /**
     * Finishes a successful login. It always reports success, and includes the business token and
     * profile map only when token_for_business is non-blank.
     */
    private void getBusinessId2(final AccessToken accessToken) {
        // 先设置用户id
        userId = accessToken.getUserId();

        Log.e(Tag, "on...........FacebookCallback....getBusinessId2:" + userId);
        Bundle params = new Bundle();
        params.putString("fields", "token_for_business,email,name,gender,birthday");
        GraphRequest graphRequest = new GraphRequest(accessToken, "/me/", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {

                // 如果无法获取id，也使用accessToken中的value
                userId = accessToken.getUserId();

                String token = null;
                HashMap<String, Object> userInfo = null;

                if (null != response) {
                    JSONObject graphObject = response.getJSONObject();
                    if (null != graphObject) {
                        String id = graphObject.optString("id");
                        String email = graphObject.optString("email");
                        String name = graphObject.optString("name");

                        // The null fallback makes a missing field yield null instead of an empty
                        // string; a whitespace-only value also falls through to the token-less
                        // result.
                        token = graphObject.optString("token_for_business", null);

                        if (null != token && !token.trim().equals("")) {
                            Log.e(Tag, "on...........FacebookCallback....graphObject:" + graphObject.toString());
                            Log.e(Tag, "on...........FacebookCallback....userid:" + userId);

                            // Only id, email and name are passed; gender and birthday are
                            // requested but passed as null, so the map never holds them.
                            userInfo = parseJsonData(id, email, name, null, null);
                            loginCallBack.loginResult(true, userId, token, userInfo);
                            return;
                        }
                    }
                    // Reached when the object is null or the token is blank; any Graph error is
                    // only logged.
                    if (null != response.getError()) {
                        Log.e("CmgeFbLoginUtil", "errMsg:" + response.getError().getErrorMessage() + "; errCode:" + response.getError().getErrorCode());
                    }
                }
                // Still reports success with the access token's user id, so a failed Graph call
                // does not fail the login; callers must accept a null token and null info.
                loginCallBack.loginResult(true, userId, null, null);
            }
        });
        graphRequest.executeAsync();
    }

    /**
     * 格式化获取的数据
     *
     * @param id
     * @param email
     * @param name
     * @param gender
     * @param birthday
     * @return
     */
    private HashMap<String, Object> parseJsonData(String id, String email, String name, String gender, String birthday) {
        // 在这里处理好数据的格式，在解析
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Null or empty values are skipped, so the map holds only keys with content; e.g. id
        // "123", email "" and name "Ann" give {id=123, name=Ann}.
        if (!TextUtils.isEmpty(id)) {
            hashMap.put("id", id);
        }
        if (!TextUtils.isEmpty(email)) {
            hashMap.put("email", email);
        }
        if (!TextUtils.isEmpty(name)) {
            hashMap.put("name", name);
        }
        if (!TextUtils.isEmpty(gender)) {
            hashMap.put("gender", gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            hashMap.put("birthday", birthday);
        }

        // The JSONObject is built only for the log line; the map itself is returned.
        JSONObject json = new JSONObject(hashMap);
        Log.e(Tag, "on......parseJsonData...: " + json.toString());
        return hashMap;
    }

    @Override
    public void autoMaticallLogin(Activity activity) {
        Log.e(Tag, "on...........FacebookCallback....autoMaticallLogin:");

        // Asks for public_profile and email; the outcome arrives asynchronously at the callback
        // registered in loginPrepare, through setActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Static, so it logs out the shared LoginManager session for every instance.
     */
    public static void clean() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Strips the button's drawables, padding and text; screenWidth is not used, and loginButton
     * must already exist from getButtonView.
     */
    private void customizedLoginBtn(int screenWidth) {
        loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        loginButton.setCompoundDrawablePadding(0);
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setText("");
        loginButton.setTextSize(24);
    }

    @Override
    public void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack thirdPayCallBack) {

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo userInfo) {
        // Without a prior successful login there is no token to query, so the caller gets null at
        // once.
        if (accessToken == null) {
            userInfo.thirdPartUserInfo(null);
            return;
        }

        Bundle params = new Bundle();
        params.putString("fields", "id,email,name,gender,birthday");
        GraphRequest graphRequest = new GraphRequest(accessToken, "/me/", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // 如果无法获取id，也使用accessToken中的value
                userId = accessToken.getUserId();

                HashMap<String, Object> userInfoJson = null;

                if (null != response) {
                    JSONObject graphObject = response.getJSONObject();
                    if (null != graphObject) {
                        String id = graphObject.optString("id");
                        String email = graphObject.optString("email");
                        String name = graphObject.optString("name");

                        Log.e(Tag, "on...........FacebookCallback....graphObject:" + graphObject.toString());
                        Log.e(Tag, "on...........FacebookCallback....userid:" + userId);

                        // Unlike the login path, the map's id comes from the access token's user
                        // id, not the Graph "id" field, and the answer does not depend on any
                        // token field.
                        userInfoJson = parseJsonData(userId, email, name, null, null);
                        userInfo.thirdPartUserInfo(userInfoJson);
                        return;
                    }
                    // Only a null JSON body reaches here; any error is logged and the caller gets
                    // null below.
                    if (null != response.getError()) {
                        Log.e("CmgeFbLoginUtil", "errMsg:" + response.getError().getErrorMessage() + "; errCode:" + response.getError().getErrorCode());
                    }
                }
                userInfo.thirdPartUserInfo(null);

            }
        });
        graphRequest.executeAsync();

    }
}
