/*
 * Implements a process-wide facade that a game calls for SDK setup, login, account binding,
 * payment, role reporting and shutdown, mostly by delegating to login, session and utility
 * helpers. Every login path ends in an ILoginCallback with code 0 and a LoginResult, or -3, a
 * message and null. Third-party logins first ask the server which SDK user ids the openid is bound
 * to. A bound id logs in directly; an unbound openid goes through a background login request.
 * After each successful third-party login, the last login type, third-party uid and extra are
 * persisted, so autoLogin can replay that login on the next start.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.CUserUtil;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton created lazily by getInstance. The class holds no per-login state apart from
 * thirdPartyUserId.
 */
public class CmgeSdkApi {
	private static CmgeSdkApi instance = null;
	/**
	 * Name of the preference store that records a Facebook login which resolved to an already
	 * bound user.
	 */
	private static final String LOGIN_STATE = "ThirdLoginState";
	/**
	 * Key inside LOGIN_STATE set to true after such a Facebook login.
	 */
	private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";

	public static final String EXTRA_AREA = "area";//区 
	public static final String EXTRA_ROLE = "role";//角色名
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	public static final String EXTRA_GOODSNAME = "goodsName";
	public static final String EXTRA_GOODSDES = "goodsDes";
	public static final String EXTRA_ROLEID = "roleId";//角色id
	public static final String EXTRA_SERVER = "server";//服
	public static final String EXTRA_SERVERID = "serverId";//服务器
	public static final String EXTRA_FEEPOINTID = "feePointID";

	/**
	 * Openid from the latest successful third-party login in loginByType. It is written only
	 * there.
	 */
	private String thirdPartyUserId = null;
	
	private CmgeSdkApi(){}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static CmgeSdkApi getInstance() {
		if (instance == null) {
			instance = new CmgeSdkApi();
		}
		return instance;
	}

	/**
	 * Initializes the third-party login utility before LoginUtils, then forwards the LoginUtils
	 * result to the caller unchanged. The callback is invoked without a null check, so it must not
	 * be null.
	 */
	public void init(Application application, final ICallback callback) {
		CmgeThirdLoginUtil.getInstance().init(application);
        LoginUtils.getInstance().initInApplication(application, new ICallback() {
            @Override
            public void call(boolean isSuccess, String errorCode, String des) {
				callback.call(isSuccess, errorCode, des);
            }
        });
	}

	/**
	 * 记录用户在游戏中的角色，如角色升级、VIP晋升等。
	 *
	 * @param context
	 * @param area   区名 
	 * @param serverId 服ID
	 * @param server 服名
	 * @param roleId 角色ID/母包的userId
	 * @param role   角色名
	 * @param title  角色等级
	 * @param callbackInfo  角色vip等级
	 * @param gildName 角色所属公会名（无公会请传空串）
	 */
	public void recordUserRole(Context context, String area, String serverId, String server, String roleId, final String role, final String title, final String callbackInfo, final String gildName) {
		// Pure delegation: nothing is validated or stored here.
		CUserUtil.recordUserRole(context, area, serverId, server, roleId, role, title, callbackInfo, gildName);
	}

	/**
	 * Delegates entirely to CUserUtil with the given context.
	 */
	public void recordValidUser(Context context){
		CUserUtil.recordValidUser(context);
	}

	/**
	 * 调用 SDK 进行充值购买。
	 *
	 * @param context
	 * @param params 包含了SDK所需的商品，角色，服务器，回调参数，总价等信息。
	 * @param listener 获取充值结果状态的回调接口。
	 */
	public void pay(Context context, HashMap<String, String> params, CmgePayListener listener) {
		// Hands the params map and listener to PayActivity.start. The purchase result arrives
		// through the listener, not as a return value.
		PayActivity.start(context, params, listener);
	}

	/**
	 * 获取游戏在siteMaster的projectId，用于上传。
	 * @param context
	 * @return 游戏在siteMaster配置的projectId
	 */
	public String getProjectId(Context context) {
		// Reads the value through DevUtil; nothing is cached in this class.
		return DevUtil.getProjectId(context);
	}

	/**
	 * 游戏退出或彻底关闭时调用此函数，用于SDK关闭资源。
	 * @param context 一般传入退出时所在的Activity即可。
	 */
	public void onGameQuit(Context context) {
		// A null context returns at once, so no login tool is destroyed and the session is kept.
		if (context == null) {
			return;
		}

		// Each third-party tool is destroyed only when it exists. Tools that were never created
		// are skipped.
		if(CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getGsLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getFbLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getTwLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getVkLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getLineLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getHwLoginTool().onDestroy();

		if(CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null)
			CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().onDestroy();

		// The dragon view is hidden and the ready flag cleared before the session is dropped. The
		// session is cleared last, after every tool is released.
		hideDragonController(context);
		Global.DRAGON_IS_READY_TO_SHOW = false;

		//clear session
		Session.clear(context);
	}

	/**
	 * hide dragon controller. Use this function carefully!<br/>
	 * This function will be called only by {@link CmgeSdkApi#onGameQuit(Context)}.<br/>
	 * @param context: The context you get dragon controller from
	 */
	private void hideDragonController(final Context context){
		// An Activity is replaced by its base context, so DragonControllerView.getInstance
		// receives the base context rather than the Activity itself.
		Context appContext;
		if(context instanceof Activity){
			appContext = ((Activity) context).getBaseContext();
			Logger.print_red("hideDragonController() called by Activity");
		}else {
			appContext = context;
			Logger.print_red("hideDragonController() called by Context");
		}

		DragonControllerView dragonControllerView = DragonControllerView.getInstance(appContext);
		dragonControllerView.hideDragon();
	}

	/**
	 * 获取上次登录方式
	 * @param context
	 * @return
	 */
	public int getLastLoginType(Activity context) {
		// Returns the stored type code. autoLogin treats Integer.MIN_VALUE as meaning no login has
		// been recorded.
		return SdkBaseInfo.getLastLoginType(context);
	}
	
	/**
	 * 自动登录
	 * @param context
	 */
	public void autoLogin(final Activity context, final ILoginCallback loginCallback) {
		// Replays the last successful login from persisted data without showing any third-party
		// UI. Example: a stored type 4 (Facebook) becomes bind type 2 and goes to getBindUserId.
		int lastLoginType = SdkBaseInfo.getLastLoginType(context);

		// Type 1 is the guest login.
		if(lastLoginType == 1) {
			guestLogin(context, loginCallback);
		} else if (lastLoginType == Integer.MIN_VALUE) {
			// Integer.MIN_VALUE, the same value as EnumThirdType.UNKNOWN, means nothing was saved,
			// so the call fails with -3.
			loginCallback.callback(-3, "can't find login info", null);
		} else {
			String lastThirdUid = SdkBaseInfo.getLastThirdUid(context);
			String thirdExtra = SdkBaseInfo.getThirdExtra(context);
			
			// Both Google variants, 6 and 21, map to bind type 1. A bound user is then stored with
			// login type 6, so a type 21 entry becomes 6 after one replay.
			if(EnumThirdType.TGOOGLE.getValue() == lastLoginType || EnumThirdType.TGOOGLEWEB.getValue() == lastLoginType){
				getBindUserId(context, 1, lastThirdUid, thirdExtra, loginCallback);
			}else if(EnumThirdType.TFACE_BOOK.getValue() == lastLoginType){
				getBindUserId(context, 2, lastThirdUid, thirdExtra, loginCallback);
			}else if(EnumThirdType.TLINE.getValue() == lastLoginType){
				getBindUserId(context, 5, lastThirdUid, thirdExtra, loginCallback);
			}else if(19 == lastLoginType){
				// Type 19 skips the binding lookup and logs in directly with the saved uid and
				// extra.
				startLogin(context, 19, lastThirdUid, thirdExtra, loginCallback);
			}else {
				// Any other code is passed unchanged as the bind type.
				getBindUserId(context, lastLoginType, lastThirdUid, thirdExtra, loginCallback);
			}
		}
	}

	/**
	 * Type 1 logs in as guest. Any other type first runs the interactive third-party login and
	 * then routes the returned openid the same way autoLogin routes a stored uid.
	 */
	public void loginByType(final Activity activityMgr, final int type, final ILoginCallback loginCallback) {
		if(type == 1) {
			guestLogin(activityMgr, loginCallback);
		} else {
			LoginUtils.getInstance().thirdLogin(activityMgr, type, new LoginUtils.IThirdLoginResult() {
				@Override
				public void thirdLoginResult(boolean isSuccess, String errorCode, String des,
						String openid, final String extra) {
					// Logs the raw outcome, including the extra, before any branching.
					Log.i("abc_sdk","isSuccess = "+isSuccess+" errorCode = "+errorCode +" des = "+des+" openidextra = "+extra);
					if (isSuccess) {
						/* 处理用户跳转flow逻辑  */
						Logger.d("openId = " + openid+" extra" +extra);
						thirdPartyUserId = openid;
						if(isSuccess){

							// Google web is the Google account too (bind type 1, login type 6), as on the login screens.
							if(EnumThirdType.TGOOGLE.getValue() == type || EnumThirdType.TGOOGLEWEB.getValue() == type){
								getBindUserId(activityMgr, 1, openid, extra, loginCallback);
							}else if(EnumThirdType.TFACE_BOOK.getValue() == type){
								getBindUserId(activityMgr, 2, openid, extra, loginCallback);
							}else if(EnumThirdType.TLINE.getValue() == type){
								getBindUserId(activityMgr, 5, openid, extra, loginCallback);
							}else if(19 == type){
								startLogin(activityMgr, 19, openid, extra, loginCallback);
							}else {
								getBindUserId(activityMgr, type, openid, extra, loginCallback);
							}
						}
					} else {
						// A failed third-party login reports -3 with that provider's description.
						loginCallback.callback(-3, des, null);
					}
				}
			});
		}
	}

	/**
	 * Operation 1 with user id 0 asks which user ids the openid is bound to. A failed lookup
	 * reports -3 with its description.
	 */
	private void getBindUserId(final Activity activityMgr, final int type, final String openid, final String extra, final ILoginCallback loginCallback) {
		// Passes user id 0 and a null account because no SDK user is known yet. The final false is
		// forwarded unchanged.
		LoginUtils.getInstance().thirdBindCmge(activityMgr, type, 0L, 1, openid, extra,null, new IOperationThirdCallback() {
			@Override
			public void operationCallback(boolean bSuccess, String errorCode, String des, final List<String> bindLists,
										  String resultExtra) {
				if (!bSuccess) {
					loginCallback.callback(-3, des, null);
					return;
				}
				// Only a successful lookup goes on; bindLists may still be null or empty.
				loginByUserId(activityMgr, bindLists, type, openid, extra, loginCallback);
			}
		},false);
	}

	/**
	 * With bound ids, logs in as the first id in the list. With none, maps the bind type back to a
	 * login type and creates or logs in the user through startLogin.
	 */
	private void loginByUserId(final Activity activityMgr, final List<String> bindLists, final int type, final String openid, final String extra, final ILoginCallback loginCallback) {
		Logger.d("bind list " + bindLists);
		if(bindLists != null && bindLists.size() > 0) {
			// Any ids after the first in the list are ignored.
			LoginUtils.getInstance().loginWithUserId(activityMgr, bindLists.get(0), new ILoginCallback() {
                        @Override
                        public void callback(int isSuccess, String errorCode, LoginResult loginResult) {
                            Log.i("login", "isSuccess = " + isSuccess + " des = " + errorCode);
                            if (isSuccess == 0) {
                                // Converts bind type to login type: 2 to 4, 1 to 6, 5 to 13, and
                                // 19 stays 19. Any other type keeps the loginType already in the
                                // result.
                                if(type==2) {
                                    loginResult.loginType = 4;
                                    SharedPreferencesUtil.saveValueToXML(activityMgr, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                                }else if(type==1){
                                    loginResult.loginType = 6;
                                } else if(type == 5) {
                                    loginResult.loginType = 13;
                                } else if(19 == type) {
                                	loginResult.loginType = 19;	
                                }

                                // Persisting type, openid and extra is what lets autoLogin replay
                                // this login later.
                                SdkBaseInfo.putLastLoginType(activityMgr, loginResult.loginType); //不是游客：put最后登陆的第三方类型
                                SdkBaseInfo.saveLastThirdUid(activityMgr, openid);
                                SdkBaseInfo.saveThirdExtra(activityMgr, extra);
                                loginCallback.callback(0, "SUCCEEDED", loginResult);

                            } else {
                                // Every failure of the bound-user login is reported with the fixed
                                // text "SDK_INIT_FAILED", whatever the cause.
                                loginCallback.callback(-3, "SDK_INIT_FAILED", null);
                            }
                        }
                    });
		}else {
			// Same bind-to-login mapping as above. Example: bind type 5 with no bound ids becomes
			// startLogin with type 13.
			if(type==2){
				startLogin(activityMgr, 4, openid, extra, loginCallback);
			}else if(type == 1) {
				startLogin(activityMgr, 6, openid, extra, loginCallback);
			}else if(type == 5) {
				startLogin(activityMgr, 13, openid, extra, loginCallback);
			} else {
				startLogin(activityMgr, type, openid, extra, loginCallback);
			}
		}
	}

	/**
	 * uname is the third-party uid. facebookBusinessId carries the provider extra for every type,
	 * but only type 10 sends it with the request.
	 */
	private void startLogin(final Activity activityMgr, final int loginType, final String uname, final String facebookBusinessId, final ILoginCallback loginCallback) {
		Logger.d("startLogin 1 = " + loginType);
		// Only login types 4, 6, 9, 10, 5, 13 and 19 are handled. Any other type fails with -3.
		if (loginType != 4 && 6 != loginType
				&& 9 != loginType && 10 != loginType
				&& 5 != loginType && 13 != loginType
                && 19 != loginType) {
			loginCallback.callback(-3, "unsupported login type", null);
			return;
		}
		Logger.d("startLogin 2 = " + loginType);
		// Fails early with a localized message when there is no connection, so no task is started.
		if (!NetworkImpl.isNetworkConnected(activityMgr)) {
			loginCallback.callback(-3, activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")), null);
			return;
		}
		Logger.d("startLogin 3 = " + loginType);
		// Records how many accounts are in the local database before the request runs.
		SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(activityMgr).getAllAccounts().size();
		SdkAsyncTask<UserLoginResult> loginTask = new SdkAsyncTask<UserLoginResult>() {
			// Set from firstThirdLogin on success and reset at the start of each onPostExecute.
			int isNewUser = 0;
			@Override
			protected UserLoginResult doInBackground() {
				Logger.d("doInBackground 1 = " + loginType);

				// Type 10 uses the overload that also sends the extra. The password argument is
				// always an empty string.
				if(10 == loginType) {
					return Req.getInstance(activityMgr).doUserLogin(uname, "", facebookBusinessId, loginType);
				} else {
					Logger.d("doInBackground 2 = " + loginType);
					return Req.getInstance(activityMgr).doUserLogin(uname, "", loginType);
				}
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(UserLoginResult result) {
				// onPostExecute decides the callback outcome: null result, non-zero code, or
				// success.
				isNewUser = 0;
				Logger.d("onPostExecute 1 UserLoginResult = " + result);
				if (result != null) {
					if (result.resultCode == 0) {
						//判断是否登录账号
						if (loginType == 1) {
							AccountHelper.updateAccount(activityMgr, uname, "", Session.getUserId(activityMgr), result.UserLoginResp.timestamp);
						}else {
							isNewUser = result.UserLoginResp.firstThirdLogin;
						}
						// Prefers the session's ZZ user id. If it is null or empty, the numeric
						// user id is used as a string.
						String zzUserId = Session.getZZUserId(activityMgr);
						if(zzUserId == null || "".equals(zzUserId)){
							zzUserId = "" + Session.getUserId(activityMgr);
						}

						// A bind flag counts as true only when the server value is exactly 1.
						boolean isBindGoogle = result.UserLoginResp.thirdBand.googel == 1;
						boolean isBindFacebook = result.UserLoginResp.thirdBand.facekook == 1;
						LoginResult loginResult = new LoginResult(zzUserId, Session.getUserAccount(activityMgr)
								, Session.isVIP(activityMgr), isNewUser, result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp, result.UserLoginResp.sign, isBindFacebook, isBindGoogle);

						// Stores the account type from the response before the login data is
						// persisted.
						SdkBaseInfo.putAccountType(activityMgr, result.UserLoginResp.accountType);

						loginResult.loginType = loginType;
						// Stores the type, uid and extra that autoLogin reads back. Example: type
						// 13 with uid "u1" is later replayed as TLINE, bind type 5.
						SdkBaseInfo.putLastLoginType(activityMgr, loginType);
						SdkBaseInfo.saveLastThirdUid(activityMgr, uname);
						SdkBaseInfo.saveThirdExtra(activityMgr, facebookBusinessId);
						loginResult.setFirstThirdLogin((result.UserLoginResp.firstThirdLogin == 1) ? true : false);

						Logger.d("save = " + (4 == loginType || 10 == loginType));
						// Types 4 and 10 also save Facebook login info with the extra. Type 6
						// saves Google info with the uid only.
						if(4 == loginType || 10 == loginType) {
							SdkBaseInfo.saveFaceBookLoginInfo(activityMgr, uname, facebookBusinessId);
						}
						if(6 == loginType) {
							SdkBaseInfo.saveGoogleLoginInfo(activityMgr, uname);
						}
						loginCallback.callback(0, "SUCCEEDED", loginResult);
					} else {
						// Reports the server description when it is non-empty, otherwise the
						// numeric result code as text, for example "1002".
						if (result.resultDesc != null && !"".equals(result.resultDesc)) {
							loginCallback.callback(-3, result.resultDesc, null);
						} else {
							loginCallback.callback(-3, String.valueOf(result.resultCode), null);
						}
					}
				} else {
					// A null result is reported as a localized network error.
					String info = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_netwrok_error"));
					loginCallback.callback(-3, info, null);
					
				}
			}

			@Override
			public Activity getOwnerActivity() {
				// Gives SdkAsyncTask the Activity that owns this login.
				return activityMgr;
			}
		};
		Logger.d("startLogin 4 = " + loginType);
		// The callback fires later, from onPostExecute, not before this method returns.
		loginTask.execute();
	}

	/**
	 * Success is judged only by a non-null LoginResult; the inner status code is ignored. The type
	 * is forced to 1 before forwarding.
	 */
	private void guestLogin(Activity activity,final ILoginCallback loginCallback) {
		LoginUtils.getInstance().guestLoginForApi(activity, new ILoginCallback() {
            @Override
            public void callback(int isSuccess, String errorCode, LoginResult loginResult) {
                if(loginResult != null) {
                    loginResult.loginType = 1;
                    loginCallback.callback(0,"SUCCEEDED",loginResult);
                } else {
                    // The inner errorCode string becomes the description of the -3 failure.
                    loginCallback.callback(-3,errorCode,null);
                }
            }
        });
	}
	/**
	 * 记录用户在游戏中的角色相关信息
	 * 
	 * @param context
	 * @param area
	 *            区
	 * @param serverId
	 *            服ID
	 * @param server
	 *            服名
	 * @param roleId
	 *            服务端对应的角色
	 * @param role
	 *            角色名
	 * @param title
	 *            角色等级
	 * @param callbackInfo
	 *            角色vip等级
	 * @param gildName
	 *            角色所属公会名（无公会请传空串）
	 */
	public void commitUserRoleInfo(Context context, String area, String serverId, String server, String roleId, final String role, final String title, final String callbackInfo, final String gildName) {
		// Same delegation as recordUserRole, with identical arguments.
		CUserUtil.recordUserRole(context, area, serverId, server, roleId, role, title,callbackInfo, gildName);
	}

	/**
	 * 回调第三方
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Logs every request and result code before dispatch.
		Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode
				+ "; resultCode:" + resultCode);

		// Only the first tool whose request code matches receives the result, checked in a fixed
		// order. If two tools share a code, only the earlier one is called; an unmatched code is
		// ignored.
		if(CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null && CmgeThirdLoginUtil.getInstance().getGsLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getGsLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null && CmgeThirdLoginUtil.getInstance().getVkLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getVkLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null && CmgeThirdLoginUtil.getInstance().getTwLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getTwLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null && CmgeThirdLoginUtil.getInstance().getLineLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getLineLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null && CmgeThirdLoginUtil.getInstance().getFbLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getFbLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null && CmgeThirdLoginUtil.getInstance().getHwLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getHwLoginTool().setActivityResult(requestCode, resultCode, data);
		else if(CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null && CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().getRequestCode() == requestCode)
			CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().setActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 绑定第三方
	 * @param paramActivity
	 * @param paramThirdType 第三方类型
	 * @param paramBindOperationResult 回调
	 */
	public void bindingThirdPartyWithType(final Activity paramActivity,final EnumThirdType paramThirdType,final IBindThirdCallback paramBindOperationResult){
		// Runs on the UI thread because it first launches the interactive third-party login.
		paramActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginUtils.getInstance().thirdLogin(paramActivity, paramThirdType.getValue(), new LoginUtils.IThirdLoginResult() {
                    @Override
                    public void thirdLoginResult(boolean isSuccess, String errorCode, String des,
												 String openid, final String extra) {
                        if(isSuccess){
							// Default bind type 1 also covers values not listed, such as
							// TGOOGLEWEB (21) and TGUEST (1). Example: TLINE (13) gives 5, and
							// value 10 gives 2.
							int bindType = 1;

							if(EnumThirdType.TGOOGLE.getValue() == paramThirdType.getValue())
								bindType = 1;
							else if(EnumThirdType.TFACE_BOOK.getValue() == paramThirdType.getValue())
								bindType = 2;
							else if(EnumThirdType.TLINE.getValue() == paramThirdType.getValue())
								bindType = 5;
							else if(10 == paramThirdType.getValue())
								bindType = 2;

							// Operation 2 links the openid to the current session's user id and
							// account.
							LoginUtils.getInstance().thirdBindCmge(paramActivity, bindType, Session.getUserId(paramActivity),
									2, openid, extra, Session.getUserAccount(paramActivity) ,new IOperationThirdCallback() {
                                        @Override
                                        public void operationCallback(boolean bSuccess, String errorCode, String des,
																	  List<String> bindLists, String resultExtra) {
											try {
												if(paramBindOperationResult != null) {
                                                    if(bSuccess){
                                                    	// Only a guest's stored login is replaced with the
                                                    	// third-party type, so autoLogin stops using the
                                                    	// guest path. Other stored types are left as they
                                                    	// are.
                                                    	if(SdkBaseInfo.getLastLoginType(paramActivity) == 1){ // 游客
															SdkBaseInfo.putLastLoginType(paramActivity, paramThirdType.getValue());
															SdkBaseInfo.saveLastThirdUid(paramActivity, resultExtra);
															SdkBaseInfo.saveThirdExtra(paramActivity, extra);
														}
														// The local guest account is cleared after every
														// successful bind, guest or not.
														AccountHelper.clearGestAccount(paramActivity);
													}
													paramBindOperationResult.call(bSuccess, errorCode, des, resultExtra);
                                                }
											} catch (Exception e) {
												e.printStackTrace();
												// If anything above threw, the callback is called
												// again with a null extra, so it can be called
												// twice.
												paramBindOperationResult.call(bSuccess, errorCode, des, null);
											}
                                        }
                                    }, false);
                        }else {
							try {
								if(paramBindOperationResult != null) {
									Log.e("__MY_LOG__", "thirdLogin failed");
									paramBindOperationResult.call(isSuccess, errorCode, des, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 解绑第三方帐号
	 * @param paramActivity
	 * @param paramThirdType 第三方类型
	 * @param paramBindOperationResult 回调
	 */
	public void unBindingThirdPartyWithType(final Activity paramActivity,final EnumThirdType paramThirdType,final IBindThirdCallback paramBindOperationResult){
		// Unlike binding, no third-party login runs first, because only the current user and bind
		// type are sent.
		paramActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same mapping and default as in bindingThirdPartyWithType.
				int bindType = 1;

				if(EnumThirdType.TGOOGLE.getValue() == paramThirdType.getValue())
					bindType = 1;
				else if(EnumThirdType.TFACE_BOOK.getValue() == paramThirdType.getValue())
					bindType = 2;
				else if(EnumThirdType.TLINE.getValue() == paramThirdType.getValue())
					bindType = 5;
				else if(10 == paramThirdType.getValue())
					bindType = 2;
				// Operation 3 sends null openid and extra, with the current session's user id and
				// account.
				LoginUtils.getInstance().thirdBindCmge(paramActivity, bindType, Session.getUserId(paramActivity),
						3, null, null, Session.getUserAccount(paramActivity),new IOperationThirdCallback() {

                            @Override
                            public void operationCallback(boolean bSuccess, String errorCode, String des, List<String> bindLists, String extra) {
								try {
									// The callback always receives a null extra, even on success.
									if(paramBindOperationResult != null)
										paramBindOperationResult.call(bSuccess, errorCode, des, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
                            }
                        }, false);
			}
		});
	}
	
	/**
	 * 回调用户信息
	 * @param activity
	 * @param paramThirdType 第三方类型
	 * @param paramUserInfoBlock 回调方法
	 */
	public void queryUserInfoWithCompletion(Activity activity,EnumThirdType paramThirdType,UserInfoCallback paramUserInfoBlock){
		// Delegates entirely. The result arrives through UserInfoCallback.
		CmgeThirdLoginUtil.getInstance().getUserInfoByType(activity, paramThirdType, paramUserInfoBlock);
	}
	
	//帧听接口
	public interface UserInfoCallback {
        /**
         * Receives the user info fetched for the requested third-party type.
         */
        public void Callback(CmgeThirdPartyUserInfo pUserInfo);
    }
	
	//第三方类型
	public enum EnumThirdType {
        /**
         * Each value is the login type code stored by putLastLoginType. It differs from the bind
         * types 1, 2 and 5 sent to the server.
         */
        TGOOGLE(6),// google登录
        TFACE_BOOK(4),// Facebook登录
        TGOOGLEWEB(21),//googleweb登录
        TLINE(13),//line登录
        TGUEST(1),
        /**
         * Integer.MIN_VALUE is the code autoLogin treats as meaning no login is recorded.
         */
        UNKNOWN(Integer.MIN_VALUE);

        private int value;

        EnumThirdType(int paramValue){
            value = paramValue;
        }

        public int getValue(){
            return value;
        }
    }
}
