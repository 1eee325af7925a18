/*
 * Signs in with Google through the AppAuth OAuth authorization-code flow instead of Play services.
 * init reads the web client id from the server_client_id string resource, and autoMaticallLogin
 * builds and launches the authorization request. The host passes the activity result to
 * setActivityResult, which exchanges the code for an access token. A background thread then
 * queries the OpenID userinfo endpoint, and the callback set in loginPrepare receives the userinfo
 * subject as the user id. mAccessToken is shared by login and getThirdTypeUserInfo, so the latter
 * works only after a token exchange.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class CmgeGsWebLoginUtil implements ICmgeThirdLogin {
    private static final String LOG_TAG = "CmgeGsWebLoginUtil";

    private Activity mActivity = null;
    private ILoginCallBack callBack;
    /**
     * Set only after a successful token exchange; sent as the Bearer token on every userinfo
     * request.
     */
    private String mAccessToken;

    private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private static final String AUTH_STATE = "AUTH_STATE";
    /**
     * Extra put on a handled result intent, so the same intent is not processed twice.
     */
    private static final String USED_INTENT = "USED_INTENT";
    /**
     * Request code used both to launch the authorization intent and to recognise its result.
     */
    private static final int CODE_REQ = 1;

    AuthState mAuthState;

    /**
     * Static so the nested AuthorizeListener can read it; init sets it, and it must be non-empty
     * before authorizing.
     */
    private static String clientId;

    @Override
    public boolean init(Application context) {
        Class googleSiginalAcount = ReflexUtil.getClass("net.openid.appauth.AuthorizationService");
        if (googleSiginalAcount != null) {
            // If the resource is missing, getIdentifier gives 0 and getString throws
            // Resources.NotFoundException; only a present but empty string leads to the false
            // below.
            int id = context.getResources().getIdentifier("server_client_id", "string", context.getPackageName());
            clientId = context.getResources().getString(id);
            if (TextUtils.isEmpty(clientId)) {
                Log.e(LOG_TAG, "init  google web client ID is null");
                return false;
            }
            Log.e(LOG_TAG, "init  google web client ID is : " + clientId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loginPrepare(ILoginCallBack callBack, String[] perms) {
        this.callBack = callBack;
    }

    @Override
    public View getButtonView(Activity activity, int ScreenWidth) {
        // No button is offered; login starts only through autoMaticallLogin.
        return null;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LOG_TAG, String.format("onActivityResult requestCode=%s, resultCode=%s", requestCode, resultCode));
        // Results with other request codes are ignored.
        if (CODE_REQ == requestCode) {
            checkIntent(data);
        }
    }

    // 每个授权结果只处理一次
    private void checkIntent(Intent intent) {
        // A null intent produces no login callback at all.
        if (intent != null && !intent.hasExtra(USED_INTENT)) {
            handleAuthorizationResponse(intent);
            // Marked after handling, so a repeated delivery of this intent is skipped.
            intent.putExtra(USED_INTENT, true);
        }
    }

    private void handleAuthorizationResponse(Intent intent) {
        Log.i(LOG_TAG, "handleAuthorizationResponse intent: " + intent);
        // The AuthState is built from whichever of the response or the exception the intent
        // carries.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        AuthorizationException error = AuthorizationException.fromIntent(intent);
        final AuthState authState = new AuthState(response, error);

        if (response != null) {
            Log.i(LOG_TAG, "Handled Authorization Response");
            // Created from mActivity, which autoMaticallLogin must have set.
            AuthorizationService service = new AuthorizationService(mActivity);
            // createTokenExchangeRequest turns the authorization code into a token request; the
            // callback runs asynchronously.
            service.performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException exception) {
                    if (exception != null) {
                        Log.w(LOG_TAG, "Token Exchange failed", exception);
                        callBack.loginResult(false, null, null, null);
                    } else {
                        if (tokenResponse != null) {
                            // authState is local and is dropped after this callback; only the
                            // access token is kept in the field.
                            authState.update(tokenResponse, exception);
                            mAccessToken = tokenResponse.accessToken;
                            Log.i(LOG_TAG, "Token Response received");
                            getUserId();
                        } else {
                            callBack.loginResult(false, null, null, null);
                        }
                    }
                }
            });
        } else {
            // With no authorization response in the intent, failure is reported at once.
            callBack.loginResult(false, null, null, null);
        }

    }

    private void getUserId() {
        // The userinfo call uses a blocking HttpsURLConnection, so it runs on a new thread; the
        // login callback therefore fires on that thread, not the main thread.
        new Thread() {
            @Override
            public void run() {
                getUserExtraInfo(new IThirdPartUserInfo() {
                    @Override
                    public void thirdPartUserInfo(HashMap<String, Object> userInfoJson) {
                        if (userInfoJson == null) {
                            callBack.loginResult(false, null, null, null);
                            return;
                        }
                        // The id is the userinfo "sub" value; an empty sub leaves no id key, so
                        // userId is null yet the login still reports success.
                        String userId = (String) userInfoJson.get("id");
                        callBack.loginResult(true, userId, null, null);
                    }
                });
            }
        }.start();

    }

    @Override
    public void autoMaticallLogin(Activity activity) {
        mActivity = activity;
        // The listener holds the activity weakly and is used for this one request only.
        AuthorizeListener authorizeListener = new AuthorizeListener(mActivity);
        AuthorizationRequest request = authorizeListener.buildAuthorizationRequest();
        authorizeListener.authorize(request);
    }

    @Override
    public int getRequestCode() {
        return CODE_REQ;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack thirdPayCallBack) {

    }

    @Override
    public void getThirdTypeUserInfo(final IThirdPartUserInfo userInfo) {
        // Runs off the main thread for the same reason as getUserId; userInfo is answered on that
        // background thread.
        new Thread() {
            @Override
            public void run() {
                getUserExtraInfo(userInfo);
            }
        }.start();
    }

    private void getUserExtraInfo(IThirdPartUserInfo userInfo) {
        String USER_INFO_REQUEST_ENDPOINT = GetDataImpl.mapUrl("https://openidconnect.googleapis.com/v1/userinfo");
        try {
            URL url = new URL(USER_INFO_REQUEST_ENDPOINT);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestProperty("Authorization", "Bearer " + mAccessToken);
            conn.setInstanceFollowRedirects(false);
            // Reads the whole body as UTF-8; an error status (400 or above) makes getInputStream
            // throw IOException, which is caught below.
            String response = Okio.buffer(Okio.source(conn.getInputStream())).readString(Charset.forName("UTF-8"));

            JSONObject jsonObject = new JSONObject(response);
            // Userinfo identifies the account by "sub"; optString returns "" for absent keys,
            // which parseJsonData then leaves out.
            String id = jsonObject.optString("sub");
            String email = jsonObject.optString("email");
            String name = jsonObject.optString("name");

            // A null listener is allowed; the response is then only parsed and discarded.
            if (null != userInfo) {
                Log.i(LOG_TAG, "userInfo: " + userInfo.toString());
                HashMap<String, Object> userInfoJson = parseJsonData(id, email, name, null, null);
                userInfo.thirdPartUserInfo(userInfoJson);
            }
            return;
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "getUserInfo UnsupportedEncodingException: " + e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "getUserInfo IOException: " + e.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "getUserInfo JSONException: " + e.toString());
        }
        // A failed fetch answers null, as CmgeFbLoginUtil does.
        if (null != userInfo) {
            userInfo.thirdPartUserInfo(null);
        }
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
        // Null or empty values are left out, so e.g. sub "42", email "" and name "Ann" give
        // {id=42, name=Ann}.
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

        JSONObject json = new JSONObject(hashMap);
        Log.e(LOG_TAG, "on......parseJsonData...: " + json.toString());
        return hashMap;
    }

    /**
     * Builds and launches the AppAuth authorization request for one activity, held weakly so this
     * helper does not keep it alive.
     */
    public static class AuthorizeListener {
        private WeakReference<Activity> mActivity;

        public AuthorizeListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        private AuthorizationRequest buildAuthorizationRequest() {
            AuthorizationServiceConfiguration serviceConfiguration =
                    new AuthorizationServiceConfiguration(
                            Uri.parse(GetDataImpl.mapUrl("https://accounts.google.com/o/oauth2/v2/auth")),
                            Uri.parse(GetDataImpl.mapUrl("https://www.googleapis.com/oauth2/v4/token")));

            // The package name serves as a custom scheme, e.g. package a.b.c gives
            // a.b.c:/oauth2callback; the app must accept that scheme for the result to return.
            String redirectUriString = mActivity.get().getPackageName() + ":/oauth2callback";
            Uri redirectUri = Uri.parse(redirectUriString);

            // Uses response type "code" for the authorization-code flow with the openid, email and
            // profile scopes, and the clientId read in init.
            AuthorizationRequest.Builder builder =
                    new AuthorizationRequest.Builder(
                            serviceConfiguration,
                            clientId,
                            "code",
                            redirectUri);
            builder.setScopes("openid", "email", "profile");
            return builder.build();
        }

        private void authorize(AuthorizationRequest request) {
            Log.i(LOG_TAG, "authorize begin");
            // mActivity.get() is dereferenced directly, so the listener must be used while the
            // activity is still alive.
            AuthorizationService service = new AuthorizationService(mActivity.get());
            Intent authIntent = service.getAuthorizationRequestIntent(request);
            // Launched with CODE_REQ so that setActivityResult picks up the result.
            mActivity.get().startActivityForResult(authIntent, CODE_REQ);
            Log.i(LOG_TAG, "authorize end");
        }
    }
}
