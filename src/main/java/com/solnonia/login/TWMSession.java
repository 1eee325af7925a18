/*
 * Runs a multi-step Android sign-in flow and keeps its result. The constructor loads a cached
 * token, auth code and user info, and reads server URLs, app IDs and a debug flag from manifest
 * metadata. login and verifyCode each take one caller (an activity and a callback) as the single
 * pendingARequest. nextLoginStep then either opens a login, phone-entry or SMS activity, or posts
 * a server request whose JSON reply is handled by requestCallBack. The host must forward activity
 * results to onActivityResult so the flow can move to its next step. runLoginCallBack delivers the
 * outcome on a main-looper handler and clears pendingARequest. Logout goes through closeAndClear,
 * which clears cookies and caches for FB and NONE identities and calls the TWMAuth logout for TWM
 * identities.
 */
package com.solnonia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solnonia.android.ssoutil.LoginData;
import com.solnonia.android.ssoutil.TWMAuth;
import com.solnonia.android.ssoutil.TWMAuthListener;
import com.solnonia.login.constant.Behavior;
import com.solnonia.login.constant.ErrMsg;
import com.solnonia.login.constant.IdentityType;
import com.solnonia.login.constant.Permission;
import com.solnonia.login.constant.RequestBehavior;
import com.solnonia.login.constant.RequestCode;
import com.solnonia.login.constant.ReturnCode;
import com.solnonia.login.listener.LoginCallback;
import com.solnonia.login.model.AccessToken;
import com.solnonia.login.model.AuthCode;
import com.solnonia.login.model.TWMLoginData;
import com.solnonia.login.model.UserInfo;
import com.solnonia.login.operator.AuthCodeCachingOperator;
import com.solnonia.login.operator.CachingOperator;
import com.solnonia.login.operator.TokenCachingOperator;
import com.solnonia.login.operator.UserInfoCachingOperator;
import com.solnonia.login.utils.EnumUtils;
import com.solnonia.login.utils.L;
import com.solnonia.login.utils.LoginUtils;
import com.solnonia.login.utils.Settings;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TWMSession {
	/**
	 * Manifest metadata keys read in initLoginParas; a non-empty value replaces the matching
	 * default field, and IS_ENABLE_DEBUG turns debug logging on only when its value is "Y".
	 */
	public static final String PRODUCTION_LOGIN_APP_ID_PROPERTY = "com.solnonia.login.ProductionAppId";
	public static final String STAGING_LOGIN_APP_ID_PROPERTY = "com.solnonia.login.StagingAppId";
	public static final String STAGING_SERVER_URL_PROPERTY = "com.solnonia.login.StagingServerUrl";
	public static final String PRODUCTION_SERVER_URL_PROPERTY = "com.solnonia.login.ProductionServerUrl";
	public static final String IS_ENABLE_DEBUG_PROPERTY = "com.solnonia.login.isEnableDebug";

	private static final long serialVersionUID = 1;

    /**
     * Guards activeSession; staticContext is volatile instead and is written only by
     * initializeStaticContext.
     */
    private static final Object STATIC_LOCK = new Object();
    /**
     * One application context shared by every instance; the caching operators and
     * LoginUtils.openActivity both use it.
     */
    private static volatile Context staticContext = null;
    /**
     * LOGIN_SUCCESS is compared with the SSO retCode and is also placed into the TWMLoginData that
     * callers receive; LOGIN_CANCEL marks a cancelled SSO login.
     */
    private final String LOGIN_SUCCESS = "0";
    private final String LOGIN_CANCEL = "11";
    private static TWMSession activeSession;

    /**
     * Defaults that initLoginParas can replace from metadata; setStaging(true) then copies the
     * staging value into serverUrl.
     */
    private String STAGING_URL = "staging-api.example";
    private String PRODUCTION_URL = "api.example";
    private String serverUrl;


    /**
     * LOGIN_APPID is set to the production ID in initLoginParas and switched to the staging ID by
     * setStaging(true).
     */
    String STAGE_LOGIN_APPID = "STAGING_APP_ID_PLACEHOLDER";
    String PROD_LOGIN_APPID = "PRODUCTION_APP_ID_PLACEHOLDER";
    String LOGIN_APPID = "";
	/**
	 * Key for reading the login token from the SSO LoginData extra info in
	 * TWMCallBackListener.onComplete.
	 */
	String SSO_TOKEN_KEY = "w96j0 284ek 284";

    /**
     * Shown while a START_LOGIN or VERIFY_AUTH_CODE request is in flight; closeProgressDialog
     * dismisses it and sets it back to null, so the null checks before show avoid stacking
     * dialogs.
     */
    private ProgressDialog progress;
    /**
     * Created lazily on the UI thread in closeAndClear and reused after that.
     */
    private TWMAuth twmsso;

    private CachingOperator tokenCachingOperator;
    private CachingOperator authCodeCachingOperator;
    private CachingOperator userInfoCachingOperator;
    /**
     * The one in-flight caller. While it is non-null, login and verifyCode reject new callers with
     * a busy error; runLoginCallBack sets it to null when a result is delivered.
     */
    private AuthorizationRequest pendingARequest;
    private AccessToken accessToken;
    private AuthCode authCode;
    private UserInfo userInfo;
    private Handler handler;
    private String channel = "login";
    private Boolean isStaging = false;
    
    private final Object lock = new Object();
    /**
     * Set by closeWithoutCallBack to suppress the logout callback, and reset only by logOut.
     */
    private boolean noCallBack = false;
    
	/**
	 * Wipes the persisted caches and puts empty objects in the fields instead of null, so later
	 * isValid and getUserId calls in this class do not dereference null.
	 */
	private void emptyAllCachies() {
		tokenCachingOperator.clear();
		authCodeCachingOperator.clear();
		userInfoCachingOperator.clear();
		accessToken = AccessToken.createEmptyToken();
		authCode = AuthCode.createEmptyCode();
		userInfo = UserInfo.createEmptyUserInfo();
	}
	
	/**
	 * Handles replies to START_LOGIN and VERIFY_AUTH_CODE. A transport error, a non-object body or
	 * a non-OK returnCode each end in an error callback; an OK body is routed by the behavior that
	 * issued the request.
	 */
	Request.Callback requestCallBack = new Request.Callback() {
		@Override
		public void onCompleted(Response response, Behavior b) {
			try {
				// Any transport error is reported as type 2 with the socket-timeout message,
				// whatever its actual cause.
				if (response.getError() != null) {
					L.d("requestCallBack - runLoginCallBackError - " +ErrMsg.SOCKET_TIME_OUT);
					runLoginCallBackError(2, ErrMsg.SOCKET_TIME_OUT, response.getError());
					return;
				}
				RequestBehavior behavior = (RequestBehavior) b;
				// The tokener detects whether the top-level value is an object; an array or a bare
				// value falls through to the format-error branch.
				JSONTokener t = new JSONTokener(response.getRawResponse());
				Object jsobj = t.nextValue();
				if (jsobj instanceof JSONObject) {
					JSONObject jo = new JSONObject(jsobj.toString());
					ReturnCode returnCode = EnumUtils.getEnumByValue(ReturnCode.class, jo.getString("returnCode"));
					if (returnCode == ReturnCode.OK) {
						switch (behavior) {
						case START_LOGIN:
							String userStatus = jo.getString("userStatus");
							// A JSON null userId becomes "", which isLogin and login treat as not
							// logged in.
							String userId = jo.isNull("userId") ? "" : jo.getString("userId");
							userInfo = new UserInfo(userId, jo.getString("userName"), jo.getString("identityId"));
							userInfoCachingOperator.save(userInfo.toCacheBundle());

							// verifyType is set only after a failed VERIFY_AUTH_CODE (see below).
							// While it is set, the new login must belong to the same user.
							// Example: verifyType TWM, verifyUserId "A", reply userId "B" means a
							// silent logout and then the error "different user".
							if ((pendingARequest.getVerifyType() != IdentityType.NONE)
									&& ((pendingARequest.getVerifyUserId() == null)
											|| (!pendingARequest.getVerifyUserId().equals(userInfo.getUserId())))
							) {
								closeWithoutCallBack(null);
								runLoginCallBackError(2, "認證失敗－不同使用者", null);
								return;
							}

							switch (userStatus) {
							case "1":
								// Status 1 moves FB users on to phone entry; for any other
								// identity type no step or callback follows from this case.
								if (accessToken.getType() == IdentityType.FB) {
									nextLoginStep(RequestBehavior.ENTRY_PHONE);
								}
								break;

							case "2":
								authCode = new AuthCode(jo.getString("authCode"));
								authCodeCachingOperator.save(authCode.toCacheBundle());
								L.d("requestCallBack - runLoginCallBackComplete - 會員已啟用");
								// A missing isFirstTime is treated as false; only an explicit true
								// produces the first-login result flag.
								if (jo.isNull("isFirstTime")) {
									runLoginSuccess();
								} else if (jo.getBoolean("isFirstTime") == Boolean.TRUE) {
									runFirstLoginSuccess();
								} else {
									runLoginSuccess();
								}
								break;

							case "3":
								L.d("requestCallBack - runLoginCallBackError - 認證失敗");
								runLoginCallBackError(2, "認證失敗", null);
								break;

							case "0":
								L.d("requestCallBack - runLoginCallBackError - 會員已停用");
								runLoginCallBackError(2, "會員已停用!", null);
								break;

							default:
								L.d("requestCallBack - runLoginCallBackError - 不知名錯誤");
								runLoginCallBackError(2, "不知名錯誤!", null);
								break;
							}
							break;
						case VERIFY_AUTH_CODE:
							// A "Y" answer completes with the cached data. Any other answer
							// restarts at PREPARE_LOGIN with the same pending caller, after first
							// logging out when forceLogout is "Y" or else clearing the caches.
							String isAuthenticated = jo.getString("isAuthenticated");
							if ("Y".equals(isAuthenticated)) {
								L.d("requestCallBack - runLoginCallBackComplete - VERIFY_AUTH_CODE 成功");
								runLoginSuccess();
							} else {
								L.d("requestCallBack - runLoginCallBackComplete - VERIFY_AUTH_CODE 失敗");
								
								if ((!jo.isNull("forceLogout")) && ("Y".equals(jo.getString("forceLogout")))) {
									L.d("forceLogout " + jo.getString("forceLogout"));												
									closeWithoutCallBack(null);
								} else {
									// The type and user ID are copied into the request before
									// emptyAllCachies wipes them, so the START_LOGIN check above
									// can compare the next login against them.
									IdentityType idType = accessToken.getType();
							        pendingARequest.setVerifyType(idType);
							        pendingARequest.setVerifyUserId(userInfo.getUserId());

									emptyAllCachies();
								}
								nextLoginStep(RequestBehavior.PREPARE_LOGIN);
							}
							break;
						default:
							runLoginCallBackError(2, "不知名操作錯誤", null);
							break;
						}
						// Runs after every OK branch. Steps that only opened an activity keep
						// pendingARequest set, so the flow continues through onActivityResult.
						closeProgressDialog();
					} else {
						L.d("requestCallBack - runLoginCallBackError - "+returnCode+" "+jo.getString("returnDesc"));
						// These two codes also log the user out silently before the error
						// callback, so the stale token and auth code are not reused.
						if ((returnCode == ReturnCode.LOGIN_USER_NOT_LEGAL) || (returnCode == ReturnCode.LOGIN_FAIL)) {
							L.i(returnCode.name());
							closeWithoutCallBack(null);
						}
						runLoginCallBackError(2, jo.getString("returnDesc"), null);

					}
				} else {
					L.d("requestCallBack - runLoginCallBackError - 伺服器回傳格式錯誤");
					runLoginCallBackError(2, "伺服器回傳格式錯誤", null);
				}
			} catch (JSONException e) {
				L.e(e.getMessage(), e);
				L.d("requestCallBack - runLoginCallBackError - 伺服器回傳格式錯誤");
				runLoginCallBackError(1, "伺服器回傳格式錯誤", e);
			}catch (Exception e) {
				L.e(e.getMessage(), e);
				L.d("requestCallBack - runLoginCallBackError - e.getMessage()");
				runLoginCallBackError(1, e.getMessage(), e);
			}
		}
	};

	public static String getVersionName() {
		return "1.1.30";
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getChannel() { return this.channel; }
	
	/**
	 * Receives TWMAuth results. A success retCode stores the SSO token as a TWM AccessToken and
	 * moves to the START_LOGIN request; any other retCode completes with a cancel result.
	 */
	class TWMCallBackListener implements TWMAuthListener{
		@Override
		public void onComplete(LoginData loginData) {
			TWMAuth au = twmsso;
			String retCode = loginData.getRetCode();
			if (LOGIN_SUCCESS.equals(retCode)) {
				// The token is stored with no expiration and no last-refresh date, then read back
				// from the cache by setAccessToken.
				String loginToken = loginData.getExtraInfo(SSO_TOKEN_KEY);
				setAccessToken(loginToken, null, IdentityType.TWM, null);
				L.d("TWMSS 登入成功 準備進入START_LOGIN");
				nextLoginStep(RequestBehavior.START_LOGIN);
			} else {
				TWMLoginData twmLoginData = new TWMLoginData(LOGIN_CANCEL);
				L.d("TWMCallBack - runLoginCallBackComplete - 取消登入");
				runLoginCallBackComplete(twmLoginData);
			}
			// The LoginData dump is built after either branch and only appears when debug logging
			// is enabled.
			String loginInfo = "SSOClient.jar VersionInfo = [1.0.3L]\n";
			loginInfo += "Login Data Info:\n";
			loginInfo += ": getCompanyId() = " + loginData.getCompanyId() + "\n";
			loginInfo += ": getHbgServiceStatus() = " + loginData.getHbgServiceStatus() + "\n";
			loginInfo += ": getHbgUserStatus() = " + loginData.getHbgUserStatus() + "\n";
			loginInfo += ": getIsAutoLogin() = " + loginData.getIsAutoLogin() + "\n";
			loginInfo += ": getOp() = " + loginData.getOp() + "\n";
			loginInfo += ": getPayMethod() = " + loginData.getPayMethod() + "\n";
			loginInfo += ": getRetCode() = " + loginData.getRetCode() + "\n";
			loginInfo += ": getServiceStatus() = " + loginData.getServiceStatus() + "\n";
			loginInfo += ": getStatus() = " + loginData.getStatus() + "\n";
			loginInfo += ": getSubscrId() = " + loginData.getSubscrId() + "\n";
			loginInfo += ": getSubscrNo() = " + loginData.getSubscrNo() + "\n";
			loginInfo += ": getUid() = " + loginData.getUid() + "\n";
			loginInfo += ": getUserKind() = " + loginData.getUserKind() + "\n";
			L.d(loginInfo);
		}

		@Override
		public void onError(int error_type, String error_description,
				Throwable throwable) {
			L.d("TWMCallBack - runLoginCallBackError - 登入失敗");
			runLoginCallBackError(error_type, error_description, throwable);
		}

		@Override
		public void onLogout(int ret_code) {
			// Caches are cleared only on ret_code 0; the logout callback is still sent for other
			// codes unless noCallBack is set.
			if (ret_code == 0) {
				emptyAllCachies();
			}
			if (!noCallBack) {
				L.d("TWMCallBack - runLoginCallBackLogout - 登出");
				runLoginCallBackLogout(ret_code);
			}
		}
		
	}

    /**
     * Loads the three caches. An expired token is dropped. The auth code is dropped when it has
     * expired or when the token it depends on is not valid. User info is kept without any expiry
     * check.
     */
    private void initLoginInfo(){
        tokenCachingOperator = new TokenCachingOperator(staticContext);
        authCodeCachingOperator = new AuthCodeCachingOperator(staticContext);
        userInfoCachingOperator = new UserInfoCachingOperator(staticContext);

        Bundle tokenCache = tokenCachingOperator.load();
        Bundle authCodeCache = authCodeCachingOperator.load();
        Bundle userInfoCache = userInfoCachingOperator.load();

        if(TokenCachingOperator.hasInformation(tokenCache)){
            if(isExpired(tokenCache)) {
				tokenCachingOperator.clear();
                accessToken = AccessToken.createEmptyToken();
            } else {
                accessToken = AccessToken.createFromCache(tokenCache);
            }
        }else{
            accessToken = AccessToken.createEmptyToken();
        }

        if(AuthCodeCachingOperator.hasInformation(authCodeCache)){
			// Evaluated after accessToken is assigned, so a token that was just cleared for expiry
			// also invalidates the cached auth code.
			if(isExpired(authCodeCache) || !accessToken.isValid()) {
				authCodeCachingOperator.clear();
				authCode = AuthCode.createEmptyCode();
			} else {	
				authCode = AuthCode.createFromCache(authCodeCache);
			}
        }else{
            authCode = AuthCode.createEmptyCode();
        }

        if(UserInfoCachingOperator.hasInformation(userInfoCache)){
            userInfo = UserInfo.createFromCache(userInfoCache);
        }else{
            userInfo = UserInfo.createEmptyUserInfo();
        }
    }

    private void initLoginParas(){
        String purl = Settings.getMetaData(staticContext, PRODUCTION_SERVER_URL_PROPERTY, String.class);
        if ((purl != null) && (!purl.isEmpty())) {
			PRODUCTION_URL = purl;
		}
        String surl = Settings.getMetaData(staticContext, STAGING_SERVER_URL_PROPERTY, String.class);
        if ((surl != null) && (!surl.isEmpty())) {
			STAGING_URL = surl;
		}
        // serverUrl and LOGIN_APPID always start on production here; setStaging(true) must be
        // called after construction to switch them.
        this.serverUrl = PRODUCTION_URL;
        String isEnableDebug = Settings.getMetaData(staticContext, IS_ENABLE_DEBUG_PROPERTY, String.class);
        L.setDebugEnable("Y".equals(isEnableDebug));

		String soffLoginAppId = Settings.getMetaData(staticContext, STAGING_LOGIN_APP_ID_PROPERTY, String.class);
		if ((soffLoginAppId != null) && (!soffLoginAppId.isEmpty())) {
			this.STAGE_LOGIN_APPID = soffLoginAppId;
		}

		String poffLoginAppId = Settings.getMetaData(staticContext, PRODUCTION_LOGIN_APP_ID_PROPERTY, String.class);
		if ((poffLoginAppId != null) && (!poffLoginAppId.isEmpty())) {
			this.PROD_LOGIN_APPID = poffLoginAppId;
		}
		this.LOGIN_APPID = this.PROD_LOGIN_APPID;
    }

    /**
     * Passing false only updates the flag; serverUrl and LOGIN_APPID keep their current values.
     */
    public void setStaging(boolean isStaging) {
        this.isStaging = isStaging;
        if (isStaging) {
            this.serverUrl = this.STAGING_URL;
            this.LOGIN_APPID = this.STAGE_LOGIN_APPID;
        }
    }

    String getServerUrl(){
        return this.serverUrl;
    }

    Boolean isStaging() {
        return this.isStaging;
    }

    /**
     * A cache with no expiration date counts as expired. Example: an expiration one second before
     * now gives before(now) = true, so the cache is expired.
     */
    private boolean isExpired(Bundle cache){
        Date expirationDate = CachingOperator.getExpirationDate(cache);
        Date nowDate = new Date();
        return expirationDate == null ? true : expirationDate.before(nowDate);
    }

    /**
     * The first non-null context wins and later calls are ignored; the application context is
     * preferred so the session does not hold on to an Activity.
     */
    static void initializeStaticContext(Context context) {
        if ((context != null) && (staticContext == null)) {
            Context applicationContext = context.getApplicationContext();
            staticContext = (applicationContext != null) ? applicationContext : context;
        }
    }

    /**
     * Order matters: staticContext must be set before initLoginInfo builds the caching operators.
     * The handler is bound to the main looper, so callbacks and steps run on the UI thread.
     */
    public TWMSession(Context context) {
    	this.initializeStaticContext(context);

    	handler = new Handler(Looper.getMainLooper());
        initLoginInfo();
        initLoginParas();
    }

    public final String getAccessToken() {
    	synchronized(this.lock) {
    		return (accessToken == null) ? null : accessToken.getToken();
    	}
    }

    public final String getAuthCode() {
    	synchronized(this.lock) {
    		return (authCode == null) ? null : authCode.getCode();
    	}
    }
    
    public final IdentityType getIdentityType() {
    	synchronized(this.lock) {
    		return (accessToken == null) ? null : accessToken.getType();
    	}
    }

    public final String getIdentityId() {
    	synchronized(this.lock) {
    		return (userInfo == null) ? null : userInfo.getIdentityId();
    	}
    }
    
    public final String getUserId() {
    	synchronized(this.lock) {
    		return (userInfo == null) ? null : userInfo.getUserId();
    	}
    }

    /**
     * Logged in means the cached user ID is non-empty; token validity is not checked here.
     */
    public final Boolean isLogin() {
    	synchronized(this.lock) {
    		return ((userInfo != null) && (userInfo.getUserId().length() > 0));
    	}
    }
    
    /**
     * Calls isLogin while already holding lock, which works because Java monitors are reentrant.
     */
    public final TWMLoginData getLoginData() {
    	synchronized(this.lock) {
    		if (this.isLogin()) {
        		return new TWMLoginData(userInfo, authCode, accessToken, LOGIN_SUCCESS);
    		}
    		else {
    			return null;
    		}
    	}
    }

    public final String getUserName() {
    	synchronized(this.lock) {
    		return (userInfo == null) ? null : userInfo.getUserName();
    	}
    }

    
    /**
     * The active session is what doRequest passes to Request, so it should be set before any
     * request is sent.
     */
    public static final void setActiveSession(TWMSession session) {
        synchronized (STATIC_LOCK) {
            TWMSession.activeSession = session;
        }
    }

    public static final TWMSession getActiveSession() {
        synchronized (STATIC_LOCK) {
            if (TWMSession.activeSession == null) {
            	// Fails fast when no session has been registered, instead of returning null.
            	throw new UnsupportedOperationException(TWMSession.class.getSimpleName() + ": " 
                    + "ActiveSession is null - Must setActiveSession using 'TWMSession.setActiveSession(new TWMSession(context))' first.");
            }
            return TWMSession.activeSession;
        }
    } 
    
    /**
     * Logs out using the current pending caller, with noCallBack set so no logout callback is
     * sent; callers report their own error afterward.
     */
    final void closeWithoutCallBack(RequestBehavior behavior) {
    	this.noCallBack = true;
    	this.closeAndClear(pendingARequest , behavior);
    }

    AuthorizationRequest  getPendingARequest() { return this.pendingARequest; }

    /**
     * Replaces pendingARequest with currentRequest and then tears down the session according to
     * the identity type of the current token.
     */
    final void closeAndClear(AuthorizationRequest currentRequest, RequestBehavior behavior) {
    	synchronized(this.lock) {
    		this.pendingARequest = currentRequest;
    		final IdentityType idType = accessToken.getType();
    		// A server LOG_OUT request is sent only when an identity is set, the behavior is not
    		// VERIFY_AUTH_CODE, the token is valid and the user ID is non-empty. It has no
    		// callback, so its reply is ignored.
    		if ((idType != IdentityType.NONE) && (behavior != RequestBehavior.VERIFY_AUTH_CODE))
    		{
    			if ((accessToken.isValid()) 
    					&& (userInfo.getUserId() != null) && (userInfo.getUserId().length() > 0)) 
    			{
    				Bundle requestParams = new Bundle();
    			    requestParams.putString("userId", userInfo.getUserId());
    			    requestParams.putString("authCode", authCode.getCode());
					requestParams.putString("token", this.getAccessToken());
    			    this.doRequest(RequestBehavior.LOG_OUT, null, requestParams);
    			}
    		}
    		
    		// FB and NONE clear Facebook cookies for four domain forms, wipe the caches and report
    		// logout code 0 at once. TWM delegates to the SSO logout, whose onLogout clears the
    		// caches and reports.
    		switch (idType) {
			case FB:
    		case NONE:
    			LoginUtils.clearCookiesForDomain(this.pendingARequest.getActivityContext(), "facebook.com");
    			LoginUtils.clearCookiesForDomain(this.pendingARequest.getActivityContext(), ".facebook.com");
    			LoginUtils.clearCookiesForDomain(this.pendingARequest.getActivityContext(), "https://facebook.com");
    			LoginUtils.clearCookiesForDomain(this.pendingARequest.getActivityContext(), "https://.facebook.com");
    			
    			emptyAllCachies();
        		if (!noCallBack) {
					L.d("closeAndClear - runLoginCallBackLogout - 登出");
					runLoginCallBackLogout(0);
				}
    			break;
    		case TWM:
    			this.pendingARequest.getActivityContext().runOnUiThread(new Runnable() {
                    @Override
    				public void run() {
						try {
							if (TWMSession.this.twmsso == null) {
								// Looper.prepare runs only when the current thread has no looper;
								// on the UI thread one already exists.
								Looper l = Looper.myLooper();
								if (l == null) {
									Looper.prepare();
								}

								// Staging mode is applied only when the TWMAuth instance is first
								// created; a later setStaging call does not reach an existing
								// instance.
								TWMSession.this.twmsso = new TWMAuth(0);

								if (isStaging) {
									TWMSession.this.twmsso.setStagingMode(TWMSession.this.pendingARequest.getActivityContext(), "Staging");
								}
							}
							TWMSession.this.twmsso.logout(TWMSession.this.pendingARequest.getActivityContext(), new TWMCallBackListener());
						} catch (NullPointerException e) {
							L.e(e.getMessage(), e);
						} catch (RuntimeException e) {
							L.e(e.getMessage(), e);
						} catch (Exception e) {
							L.e(e.getMessage(), e);
						}
					}
				});
    			break;
			default:
    			break;
			}
    	}
    }
    
    /**
     * Rebuilds the field from the persisted bundle, so the field matches what was saved;
     * setAccessToken relies on this after saving.
     */
    final void reloadToken() {
    	accessToken = AccessToken.createFromCache(tokenCachingOperator.load());
    }
    final void reloadAuthCode() {
    	authCode = AuthCode.createFromCache(authCodeCachingOperator.load());
    }
    final void reloadUserInfo() {
    	userInfo = UserInfo.createFromCache(userInfoCachingOperator.load());
    }
    
    static Context getStaticContext() {
    	return staticContext;
    }

    /**
     * Must be called from the host activity's onActivityResult. It returns false only for
     * unrecognised request codes; a cancelled result is only logged and returns true.
     */
    final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
        	// canceled
        	L.d("Canceled!!!");
        }
        else {
           	TWMSession.initializeStaticContext(activity);
        	// Maps each returned activity to the next step: LOGIN clears the caches and goes back
        	// to PREPARE_LOGIN; FB_LOGIN and SSO_LOGIN send START_LOGIN; ENTRY_PHONE goes on to
        	// SMS verification.
        	if (requestCode == RequestCode.LOGIN.getRequestCode()) {
        		this.emptyAllCachies();
        		nextLoginStep(RequestBehavior.PREPARE_LOGIN);
            }
            else if (requestCode == RequestCode.FB_LOGIN.getRequestCode()) {
                nextLoginStep(RequestBehavior.START_LOGIN);
            } 
            else if (requestCode == RequestCode.ENTRY_PHONE.getRequestCode()) {
                nextLoginStep(RequestBehavior.VERIFY_SMS);
            }
            else if (requestCode == RequestCode.SSO_LOGIN.getRequestCode()) {
                nextLoginStep(RequestBehavior.START_LOGIN);                
            }
            else {
            	return false;
            }
        }
        return true;
    }
    
    /**
     * Posts the step to the main handler, so it runs after the caller's current work. If no caller
     * is pending by then, the step is skipped. Any exception drops the pending caller without a
     * callback.
     */
    private void nextLoginStep(final RequestBehavior behavior){
    	synchronized(this.lock) {
	    	this.runWithHandler(new Runnable() {
		        @Override
		        public void run() {
		        	try {
			        	if (pendingARequest == null) {
			        		L.d("pendingRequest is null ");
			        		return; 
			        	}
			            switch (behavior) {
			            case PREPARE_LOGIN:
			                LoginUtils.openActivity(pendingARequest, RequestCode.LOGIN, 
			                		staticContext, LoginActivity.class, null);
			                break;
			
			            case START_LOGIN:
			            	L.d("START LOGIN");
			            	// Only one dialog is created; repeated START_LOGIN steps reuse the one
			            	// already showing.
			            	if (TWMSession.this.progress == null) {
			                    TWMSession.this.progress = ProgressDialog.show(
			                            TWMSession.this.pendingARequest.getActivityContext(), "", "Wait", true);			            		
			            	}
			                doRequest(RequestBehavior.START_LOGIN, requestCallBack, null);
			                break;
			            	
			            case ENTRY_PHONE:
			                L.d("網外輸入電話");
			                Bundle params = new Bundle();
			                params.putString("userName", userInfo.getUserName());
			                LoginUtils.openActivity(pendingARequest, RequestCode.ENTRY_PHONE, 
			                		staticContext, EntryPhoneActivity.class, params);
			                break;
			                
			            case VERIFY_SMS:
			                L.d("網外驗證手機");
			                LoginUtils.openActivity(pendingARequest, RequestCode.VERIFY_SMS, 
			                		staticContext, VerifySmsActivity.class, null);
			                break;
			
			            default:
			                break;
			            }
		        	} catch (NullPointerException e) {
						L.e(e.getMessage(), e);
						pendingARequest = null;
					} catch (RuntimeException e) {
						L.e(e.getMessage(), e);
						pendingARequest = null;
					} catch (Exception e) {
						L.e(e.getMessage(), e);
						pendingARequest = null;
					}
		            
		        }
	    	});
    	}
    }
    
    /**
     * The request is built with the static active session instead of this instance, together with
     * this instance's current serverUrl and staging flag.
     */
    void doRequest(Behavior behavior, Request.Callback callback, Bundle parameters){
        Request requset = Request.newPostRequest(activeSession, this.serverUrl, behavior , callback);
        requset.setStaging(this.isStaging());
        if(parameters != null){ //若有其他參數
            requset.setParameters(parameters);
        }
        requset.startRequest();
    }

    /**
     * Resets noCallBack so the logout callback fires. The new caller replaces any pending one
     * without a busy check.
     */
    public void logOut(Activity activity, LoginCallback callback) {
    	this.noCallBack = false;
        AuthorizationRequest request = new AuthorizationRequest(activity).setCallback(callback);
        this.closeAndClear(request, null);
    }

    /**
     * Returns the login data directly only when the session is already fully logged in; otherwise
     * it returns null and the result arrives through the callback.
     */
    public TWMLoginData login(Activity activity, LoginCallback callback) {
        AuthorizationRequest request = new AuthorizationRequest(activity).setCallback(callback);
        return this.login(request);
    }

    private TWMLoginData login(AuthorizationRequest currentRequset) {
    	synchronized(this.lock) {
	        if (!LoginUtils.hasPermission(Permission.INTERNET, currentRequset.getActivityContext())) { //若無網路

	            L.d(" has NO INTERNET permission in Login ");
	            LoginUtils.showAlert(currentRequset.getActivityContext(), "無使用網路權限", "請開啟應用程式網路權限!");
	            return null;
	        }
	        // Only one request may be in flight. The busy error is sent to the new caller's
	        // callback; the request already pending is left untouched.
	        if(this.pendingARequest != null){
                L.d("login - runLoginCallBackError - 進行登入操作中");
	        	this.runBusyError(currentRequset.getCallback());
	            return null;
	        }
	        
	        this.pendingARequest = currentRequset;
	
	        // Picks the first missing piece: no valid token opens the login UI, a token without a
	        // valid auth code sends START_LOGIN, and a missing user ID opens phone entry. Example:
	        // valid token, valid code, userId "" gives ENTRY_PHONE.
	        if (!accessToken.isValid()) {
	        	L.d("accessToken is inValid");
	            nextLoginStep(RequestBehavior.PREPARE_LOGIN);
	        } else if(!authCode.isValid()) {
	            nextLoginStep(RequestBehavior.START_LOGIN);
	        } else if((userInfo.getUserId() == null) || (userInfo.getUserId().length() == 0)) {
	        	nextLoginStep(RequestBehavior.ENTRY_PHONE);
	        } else {
	            TWMLoginData twmLoginData = new TWMLoginData(userInfo, authCode, accessToken, LOGIN_SUCCESS);
                L.d("login - runLoginCallBackComplete - \u5df2\u7d93\u767b\u5165\u5695");
	            // The completion callback is posted and also clears pendingARequest, while the
	            // same data is returned synchronously.
	            runLoginCallBackComplete(twmLoginData);
	            return twmLoginData;
	        }

        	return null;
    	}
    }
    void runLoginCallBackLogout(int result){
        this.runLoginCallBack(LoginCallback.callBackType.ONLOGOUT, null, result, 0, null, null);
    }
    
    void runLoginCallBackComplete(TWMLoginData twmLoginData){
        this.runLoginCallBack(LoginCallback.callBackType.ONCOMPLETE, twmLoginData, 0, 0, null, null);
    }
    
    void runLoginSuccess() {
        this.runLoginCallBackComplete(new TWMLoginData(userInfo, authCode, accessToken, LOGIN_SUCCESS));
    }

    void runFirstLoginSuccess() {
        this.runLoginCallBackComplete(new TWMLoginData(userInfo, authCode, accessToken, LOGIN_SUCCESS, Boolean.TRUE));
    }

    void runLoginCancel() {
        this.runLoginCallBackComplete(new TWMLoginData(LOGIN_CANCEL));
    }
    
    void runLoginCallBackError(int error_type, String error_description, Throwable throwable){
    	this.runLoginCallBack(LoginCallback.callBackType.ONERROR, null, 0, error_type, error_description, throwable);
    }

    /**
     * When there is no pending caller or it has no callback, the pending request is simply
     * cleared. Otherwise the handler closes the dialog, reads the callback, clears pendingARequest
     * first so the callback can start a new login, and then dispatches by type.
     */
    private void runLoginCallBack(final LoginCallback.callBackType callBackType, 
    		final TWMLoginData loginData, final int ret_code,
    		final int error_type, final String error_description, final Throwable t) {
        if (hasLoginCallBack()) {
        	synchronized(this.lock) {
		        this.runWithHandler(new Runnable() {
					public void run() {
			        	try { 
			        		TWMSession.this.closeProgressDialog();
			        		// The callback is read when the Runnable runs, not when it was posted,
			        		// so it belongs to whichever request is pending at that moment.
			        		final LoginCallback callback = TWMSession.this.pendingARequest.getCallback();
        		        	L.d("Clean pendingARequest - " + callBackType.name());
			            	TWMSession.this.pendingARequest = null;
			            	if (callBackType == LoginCallback.callBackType.ONCOMPLETE) {
			            		callback.onComplete(loginData);
			            	}
			            	else if (callBackType == LoginCallback.callBackType.ONERROR) {
			            		callback.onError(error_type, error_description, t);
			            	}
			            	else if (callBackType == LoginCallback.callBackType.ONLOGOUT) {
			            		callback.onLogout(ret_code);
			            	}
		        		} catch (NullPointerException e) {
							L.e(e.getMessage(), e);
		        		  	TWMSession.this.pendingARequest = null;
		        		} catch (RuntimeException e) {
							L.e(e.getMessage(), e);
		        		  	TWMSession.this.pendingARequest = null;
		        		} catch (Exception e) {
							L.e(e.getMessage(), e);
		        		  	TWMSession.this.pendingARequest = null;
		        		}
					}
		        });
        	}
        } else {
        	this.pendingARequest = null;
        }
    }
    
    boolean hasLoginCallBack(){
        if(this.pendingARequest == null){
            return false;
        }
        return (this.pendingARequest.getCallback() != null);
    }

    /**
     * Posts directly through LoginUtils rather than runWithHandler, so a failed post cannot clear
     * the request that is already pending.
     */
    private void runBusyError(final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        LoginUtils.runWithHandler(handler, new Runnable() {
            public void run() {
                callback.onError(2, "進行登入操作中", null);
            }
        });
    }
    
    /**
     * With a valid token and auth code, asks the server to confirm them via VERIFY_AUTH_CODE;
     * otherwise it falls back to the full login flow, re-entering lock safely.
     */
    public void verifyCode(Activity activity, LoginCallback callback) {
    	synchronized(this.lock) {
	        if (!LoginUtils.hasPermission(Permission.INTERNET, activity)) { //若無網路
	            L.d(" has NO INTERNET permission in verifyCode ");
	            LoginUtils.showAlert(activity, "無使用網路權限", "請開啟應用程式網路權限!");
	            return;
	        }
	
	        if(this.pendingARequest != null){ 
                L.d("verifyCode - runLoginCallBackError");
	        	this.runBusyError(callback);
	            return;
	        }
	        if ((accessToken.isValid()) && (authCode.isValid())) { 
	        	this.pendingARequest = new AuthorizationRequest(activity).setCallback(callback);
	            if(this.progress == null) {
	                this.progress = ProgressDialog.show(this.pendingARequest.getActivityContext(), "", "Wait", true);
	            }
	            doRequest(RequestBehavior.VERIFY_AUTH_CODE, requestCallBack, null);
	        } else {
	            this.login(activity, callback);
	        }
    	}
    }

    CachingOperator getTokenCachingOperator(){ return this.tokenCachingOperator; }
    CachingOperator getAuthCodeCachingOperator(){ return this.authCodeCachingOperator; }
    CachingOperator getUserInfoCachingOperator(){ return this.userInfoCachingOperator; }

    /**
     * Dismiss failures are only logged; the finally block always resets progress to null so a new
     * dialog can be shown later.
     */
    public void closeProgressDialog(){
    	try {
	        if(this.progress != null){
	            this.progress.dismiss();
	        }
    	} catch (NullPointerException e) {
    		L.e(e.getMessage(), e);
    	} catch (RuntimeException e) {
    		L.e(e.getMessage(), e);
    	} catch (Exception e) {
    		L.e(e.getMessage(), e);
    	} finally {
    		this.progress = null;
    	}
    }

    /**
     * Saves the token to the cache first and then reloads the field from it, keeping the persisted
     * copy and accessToken identical.
     */
    private void setAccessToken(String tokenValue, Date expiration, IdentityType type, Date lastRefresh) {
		AccessToken token = new AccessToken(tokenValue, expiration, type, lastRefresh);
		tokenCachingOperator.save(token.toCacheBundle());
		reloadToken();
	}
    
    /**
     * If the handler refuses the post, the pending caller is cleared so later login or verifyCode
     * calls are not rejected as busy.
     */
    private void runWithHandler(Runnable runnable){
        if(!LoginUtils.runWithHandler(handler, runnable)){
        	pendingARequest = null;
        }
    }

}
