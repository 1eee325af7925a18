/*
 * Drives the SDK's login flows from one shared singleton: account-password login, one-key guest
 * registration, automatic login from stored accounts, login through pluggable third-party tools,
 * binding and unbinding of third-party identities, and SDK initialisation. Most methods build an
 * SdkAsyncTask whose doInBackground makes one Req call and whose onPostExecute writes the outcome
 * into Session, SdkBaseInfo and AccountHelper before reporting to a caller's callback. The dialog
 * field is shared: each flow that shows a waiting dialog first clears or dismisses the previous
 * one, and its task dismisses the dialog in onPostExecute or onCancelled. accountList is filled by
 * successful non-unbind thirdBindCmge results and then read by loginWithUserId, so such a call has
 * to come first for that login to find anything.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SDK;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.entity.UserAccountInfoEntity;
import com.peldevik.overseas.sdk.login.results.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.results.ThirdBindUseridsResult;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.views.OneKeyLoginView;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.payment.thirdpay.ThirdPayUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.PayType;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Used as a lazily created singleton. The tool, task and dialog fields below are instance state
 * that each call overwrites, so only the most recent task of each kind can still be cancelled
 * through them.
 */
public class LoginUtils {
	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static LoginUtils instance;

	/**
	 * Each tool is fetched again from CmgeThirdLoginUtil whenever thirdLogin runs its matching
	 * branch; a null fetch is reported to the caller as that tool's init failure.
	 */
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
	 * Fetched again from ThirdPayUtils on each dochargeResult call and read later by that call's
	 * worker thread once the server accepts the charge report.
	 */
	private ICmgeThirdPay qooPay;

	/**
	 * Set by thirdBindCmge from the local database, or built from a GOOGLESIGNIN-prefixed name,
	 * and read by its background task for the bind password.
	 */
	private Account account;

	/**
	 * The single waiting dialog used by every flow; starting a new flow replaces whatever is held
	 * here, so overlapping flows share one dismiss target.
	 */
	private Dialog dialog;

	/**
	 * Latest task of each kind, kept so a dialog's cancel listener and finalize can cancel it; a
	 * new call overwrites the reference without cancelling the earlier task.
	 */
	private SdkAsyncTask<ThirdBindUseridsResult> thirdBindCmge = null;
	private SdkAsyncTask<OneKeyGameResult> onekeySyncTask = null;
	private SdkAsyncTask<InitResult> initAsyncTask = null;
	private SdkAsyncTask<UserLoginResult> loginSyncTask = null;

	/**
	 * Passed through to Req and used by thirdBindCmge to choose which request to send and what to
	 * return.
	 */
	public static final int OPERATYPE_GETBINDINFO = 1;// 获取绑定信息
	public static final int OPERATYPE_BINDTHIRD = 2;// 绑定帐号
	public static final int OPERATYPE_UNBINDTHIRD = 3;// 解绑帐号

	/**
	 * Shared-preferences file that holds both the facebook_login_state flag and the tourist user
	 * id.
	 */
	private static final String LOGIN_STATE = "ThirdLoginState";

	private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";

	/**
	 * Accounts linked to a third-party identity, rebuilt from each successful non-unbind
	 * thirdBindCmge result and searched by loginWithUserId.
	 */
	private List<UserAccountInfoEntity> accountList;
	/**
	 * User ids taken from accountList on a GETBINDINFO call and handed to the callback.
	 */
	private List<String> userIdList = new ArrayList<String>();

	// 游客userid

	private static final String TOURIST_USERID_CACHE_PATH = "/Android/data/code/";

	/**
	 * Key under LOGIN_STATE used by saveUserIdToSp and getUserIdfromSp.
	 */
	private static final String TOURIST_USERID = "tourist_userid";

	/**
	 * Private so instances come only from getInstance; accountList starts empty, so
	 * loginWithUserId fails until a bind result fills it.
	 */
	private LoginUtils() {
		accountList = new ArrayList<UserAccountInfoEntity>();
	}

	/**
	 * Synchronized so concurrent first callers still end up with a single instance.
	 */
	public static synchronized LoginUtils getInstance() {
		if (instance == null) {
			instance = new LoginUtils();
		}
		return instance;
	}

	/**
	 * Dismisses the shared dialog and cancels every stored task when the object is finalised,
	 * clearing each reference so none is touched twice.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (dialog != null) {
			DialogView.cancelDialog(dialog);
			dialog = null;
		}
		if (onekeySyncTask != null) {
			onekeySyncTask.cancel(true);
			onekeySyncTask = null;
		}
		if (thirdBindCmge != null) {
			thirdBindCmge.cancel(true);
			thirdBindCmge = null;
		}
		if (initAsyncTask != null) {
			initAsyncTask.cancel(true);
			initAsyncTask = null;
		}
		if (loginSyncTask != null) {
			loginSyncTask.cancel(true);
			loginSyncTask = null;
		}
		super.finalize();
	}

	/*//
	 * 第三方登录的第一步，第三方是否能够联网判断
	 */
	public void startLogin(final BaseActivity mActivity, final int loginType, final String uname, final String facebookBusinessId) {
		// Performs the server login for an identity a third-party tool has already produced: uname
		// is that tool's id and the password is sent empty. Only the listed loginType values are
		// handled; any other value returns without a request or callback. On success it records
		// bind flags, account type, last login type and tool-specific ids, then hands the result
		// to LoginActivity; on failure it shows a toast.
		Logger.d("startLogin 1 = " + loginType);
		if (4 == loginType || 6 == loginType || 9 == loginType || 10 == loginType || 5 == loginType
				|| 13 == loginType || 19 == loginType || 22 == loginType) {
			Logger.d("startLogin 2 = " + loginType);
			if (NetworkImpl.isNetworkConnected(mActivity)) {
				Logger.d("startLogin 3 = " + loginType);
				// Caches the number of locally stored accounts in the static
				// SdkBaseInfo.USED_ACCOUNTS before the request is sent.
				SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(mActivity).getAllAccounts().size();

                SdkAsyncTask<UserLoginResult> sysc = new SdkAsyncTask<UserLoginResult>() {
					int isNewUser = 0;

					@Override
					public Activity getOwnerActivity() {
						return mActivity;
					}

					@Override
					protected UserLoginResult doInBackground() {
						Logger.d("doInBackground 1 = " + loginType);
						// Only type 10 uses the overload that also carries facebookBusinessId;
						// every other accepted type sends uname with an empty password.
						if (10 == loginType) {
							return Req.getInstance(mActivity).doUserLogin(uname, "", facebookBusinessId, loginType);
						}
						Logger.d("doInBackground 2 = " + loginType);
						return Req.getInstance(mActivity).doUserLogin(uname, "", loginType);
					}

					protected void onPostExecute(UserLoginResult result) {
						// The activity's own waiting dialog is dismissed first, whatever the
						// outcome.
						mActivity.cancelWaitingDialog();
						Activity activity = null;
						isNewUser = 0;
						Logger.d("onPostExecute 1 UserLoginResult = " + result);
						if (result != null) {
							// A resultCode of 0 is success; any other code shows resultDesc as a
							// toast when it is non-empty and is otherwise silent.
							if (result.resultCode == 0) {
								if (loginType == 1) {
									activity = mActivity;
									AccountHelper.updateAccount(activity, uname, "", Session.getUserId(activity),
											result.UserLoginResp.timestamp);
									isNewUser = 0;
								} else {
									// For third-party types the server's firstThirdLogin value is
									// passed through unchanged as isNewUser.
									isNewUser = result.UserLoginResp.firstThirdLogin;
								}

								// Prefers the ZZ user id from Session and falls back to the
								// numeric user id as text, so an id of 12345 is reported as
								// "12345".
								String userid = Session.getZZUserId(mActivity);
								if (userid == null || "".equals(userid)) {
									userid = Session.getUserId(mActivity) + "";
								}
								boolean isFacebookBind = false;
								boolean isGoogleBind = false;
								boolean isLineBind = false;
								boolean isVivoBind = false;
								// A flag counts as bound only when the server sends exactly 1; all
								// four flags are written into Session before the result is built.
								if (result.UserLoginResp.thirdBand.googel == 1) {
									isGoogleBind = true;
								}
								if (result.UserLoginResp.thirdBand.facekook == 1) {
									isFacebookBind = true;
								}
								if (result.UserLoginResp.thirdBand.line == 1) {
									isLineBind = true;
								}
								if (result.UserLoginResp.thirdBand.vivo == 1) {
									isVivoBind = true;
								}
								Session.setIsLineBind(mActivity, isLineBind);
								Session.setIsGoogleBind(mActivity, isGoogleBind);
								Session.setIsFaceBookBind(mActivity, isFacebookBind);
								Session.setIsVivoBind(mActivity, isVivoBind);

								// LoginResult carries only the facebook and google flags; the line
								// and vivo flags reach callers only through Session.
								LoginResult loginResult = new LoginResult(userid, Session.getUserAccount(mActivity),
										Session.isVIP(mActivity), isNewUser, result.UserLoginResp.supportSmsPrices,
										result.UserLoginResp.timestamp, result.UserLoginResp.sign, isFacebookBind, isGoogleBind);

								SdkBaseInfo.putAccountType(mActivity, result.UserLoginResp.accountType);
								SdkBaseInfo.putLastLoginType(mActivity, loginType);
								SdkBaseInfo.saveLastThirdUid(mActivity, uname);
								Logger.d("save = " + ((4 == loginType) || (10 == loginType)));
								// Types 4 and 10 both save the uname and business id and set
								// facebook_login_state to true in the ThirdLoginState preferences.
								if ((4 == loginType) || (10 == loginType)) {
									SdkBaseInfo.saveFaceBookLoginInfo(mActivity, uname, facebookBusinessId);
									SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
									Logger.d("save ==================done " );

									Logger.d("save ========= " + SharedPreferencesUtil.getBooleanValueFormXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE));
								}
								if(loginType == 6) {
									SdkBaseInfo.saveGoogleLoginInfo(mActivity,uname);
								}
								// Type 19 stores both the tool's uid and the resolved SDK user id.
								if (loginType == 19) {
									SdkBaseInfo.saveHuaWeiLoginInfo(mActivity, uname);
									SdkBaseInfo.saveThirdUserIdInfo(mActivity, userid);
								}
								// Reports type 10 as 4 and type 6 as 6; other types leave the
								// loginType set by LoginResult unchanged.
								setLoginType(loginResult, loginType);
								loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);
								((LoginActivity) mActivity).notifyLoginSucceeded(loginResult);
							} else {
								if (result.resultDesc != null && !"".equals(result.resultDesc)) {
									// 登录错误
									mActivity.showToastMsg(result.resultDesc);
								}
							}
						} else {
							// A null result means the request produced nothing, so a network error
							// message is shown instead.
							activity = mActivity;
							String errormsg = activity.getString(ResUtil.getStringId(activity, "cmge_netwrok_error"));
							// 网络错误
							mActivity.showToastMsg(errormsg);
						}
					};

					@Override
					protected void onCancelled() {

					}
				};
				Logger.d("startLogin 4 = " + loginType);
				sysc.execute();
			} else {
				mActivity.getString(ResUtil.getStringId(mActivity, "cmge_no_netwrok_connected"));
			}
		}
	}

	/*//
	 * 第三方绑定和 获取绑定信息和 解绑信息
	 */
	public void thirdBindCmge(final Activity paramActivity, final int bindThirdType, final long userId,
							  final int operateType, final String openId, final String groupId, final String userAccount,
							  final IOperationThirdCallback paramCbResult, final boolean isShowDialog) {
		// Runs one of three server operations on a third-party identity, chosen by operateType:
		// GETBINDINFO returns the user ids bound to openId, BINDTHIRD links openId to the local
		// account using its stored password, and UNBINDTHIRD removes the link. Results reach the
		// caller only through paramCbResult, with false for offline, missing account, server
		// failure, empty reply or user cancel.
		Log.e("__MY_LOG__", "operationCallback bindThirdType = " + bindThirdType + "  userId " + userId + "  operateType " + operateType + "  openId " + openId
				+ "  groupId " + groupId + "  userAccount " + userAccount);

		// Looks up the locally stored account by its name; the result is null when no row matches.
		account = AccountHelper.getAccountFromDataBaseByAccountName(paramActivity, userAccount);
		String stringFromRes = ResourceUtil.getStringFromRes(paramActivity,
				ResUtil.getStringId(paramActivity, "cmge_no_netwrok_connected"));
		// The offline check runs before any task is created, reporting NET_ERROR with the
		// localised no-network message.
		if (!NetworkImpl.isNetworkConnected(paramActivity)) {
			paramCbResult.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(),stringFromRes, null, openId);
			return;
		}

		// 记住密码，自动登录的帐号，只有userAccount 的情况，account为空，只有对这种情况做特殊处理
		if (account == null && userAccount != null && userAccount.startsWith("GOOGLESIGNIN")) {
			// The built Account uses userAccount as both name and password, so a later bind sends
			// that string as the password.
			account = new Account(userAccount, userAccount, 1);
		}
		// 绑定需要帐号密码，帐号缺失时无法绑定
		if (LoginUtils.OPERATYPE_BINDTHIRD == operateType && account == null) {
			// Get-info and unbind proceed even with a null account, because neither of their
			// requests reads its password.
			paramCbResult.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(), "account is null", null, openId);
			return;
		}
			thirdBindCmge = new SdkAsyncTask<ThirdBindUseridsResult>() {

				protected ThirdBindUseridsResult doInBackground() {
					// Unbind sends null groupId and password, get-info uses
					// getThirdBindAcccountInfo, and every other type goes out as a bind with
					// account.user_password; BINDTHIRD reaches that branch only with a non-null
					// account because of the check above.
					if (LoginUtils.OPERATYPE_UNBINDTHIRD == operateType) {
						return Req.getInstance(paramActivity).doSilentThirdBind(bindThirdType, userId, operateType,
								openId, null, userAccount, null);
					} else if (LoginUtils.OPERATYPE_GETBINDINFO == operateType) {
						return Req.getInstance(paramActivity).getThirdBindAcccountInfo(bindThirdType, userId,
								operateType, openId, groupId, userAccount, null);
					} else {
						return Req.getInstance(paramActivity).doSilentThirdBind(bindThirdType, userId, operateType,
								openId, groupId, userAccount, account.user_password);
					}
				}

				protected void onPostExecute(com.peldevik.overseas.sdk.login.results.ThirdBindUseridsResult result) {
					// The shared dialog is dismissed before the callback so the caller's next
					// screen is not covered by it.
					DialogView.cancelDialog(dialog);
					String stringFromRes = ResourceUtil.getStringFromRes(paramActivity,
							ResUtil.getStringId(paramActivity, "cmge_no_netwrok_connected"));
					if (result != null) {
						if (result.resultCode == 0) {
							if (LoginUtils.OPERATYPE_UNBINDTHIRD == operateType) {
								paramCbResult.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(),
										result.resultDesc, null, openId);

							} else {
								// For bind and get-info, accountList is replaced with a fresh copy
								// of the returned entries, so loginWithUserId later sees only the
								// latest result; a null or empty reply leaves it empty.
								accountList = null;
								accountList = new ArrayList<UserAccountInfoEntity>();
								List<UserAccountInfoEntity> userAccountInfo = result.UserRegResp
										.getUserAccountInfo();
								if (userAccountInfo != null && userAccountInfo.size() > 0) {
									for (UserAccountInfoEntity tmp : userAccountInfo) {
										accountList.add(tmp);
									}
								}

								// Only get-info returns ids: entries with user ids 101 and 102
								// give userIdList [101, 102]; a bind reports success with a null
								// list.
								if (LoginUtils.OPERATYPE_GETBINDINFO == operateType) {
									userIdList = null;
									userIdList = new ArrayList<String>();
									if (accountList != null && accountList.size() > 0) {
										for (UserAccountInfoEntity tt : accountList) {
											userIdList.add(tt.getUserId());
										}
									}
									paramCbResult.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(),
											result.resultDesc, userIdList, openId);
								} else {
									paramCbResult.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(),
											result.resultDesc, null, openId);
								}
							}
						} else {
							// A server failure passes its resultCode as text, so code 7 reaches
							// the caller as "7" together with resultDesc.
							paramCbResult.operationCallback(false, "" + result.resultCode, result.resultDesc, null, openId);
						}
					} else {
						// 网络错误
						paramCbResult.operationCallback(false, "-3", stringFromRes, null, openId);
					}
				};

				@Override
				public Activity getOwnerActivity() {
					return paramActivity;
				}

				@Override
				protected void onCancelled() {
					// If the task is cancelled the shared dialog is dismissed and cleared here,
					// since onPostExecute does not do it then.
					if (dialog != null) {
						DialogView.cancelDialog(dialog);
						dialog = null;
					}
				}

			};
			// Any dialog left by an earlier flow is dismissed before this call may show its own.
			if (dialog != null) {
				DialogView.cancelDialog(dialog);
				dialog = null;
			}
			if (isShowDialog) {
				// Cancelling the dialog cancels the task and reports -2 USER_QUIT; when
				// isShowDialog is false no dialog exists and the task cannot be cancelled from the
				// UI.
				dialog = DialogView.showWaitingDialog(paramActivity, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						thirdBindCmge.cancel(true);
						paramCbResult.operationCallback(false, "-2", "USER_QUIT", null, openId);
					}
				});
			}
			thirdBindCmge.execute();

	}

	/**
	 * Logs in with the account read from the local database, or creates a one-key guest account
	 * when none is stored. A stored account is used only if its name passes either the username or
	 * the email check and its password passes the password check; otherwise the callback receives
	 * -3 SDK_LOGIN_FAILED.
	 */
	public synchronized void autoCommonAccountLogin(Activity activity, final ILoginCallback icallback) {
		Account account = null;
		account = AccountHelper.initAccountOnlyFromDataBase(activity);
		// No stored account: one-key registration runs with no dialog, no LoginActivity fallback,
		// and storage to the database only.
		if (account == null) {
			// one key login
			oneKeyLogin(activity, false, false, icallback, true);
		} else {
			if (account != null && (Checker.IS_OK == Checker.checkUsername(account.user_name, activity)
					|| Checker.IS_OK == Checker.checkEmailName(account.user_name, activity))
					&& Checker.IS_OK == Checker.checkPassword(account.user_password, activity)) {
				// Type 1 login with no dialog and no fallback to LoginActivity, so a failure goes
				// straight to icallback.
				LoginUtils.getInstance().login(activity, account.user_name, account.user_password, false,
						1, icallback, false,false);
			} else {
				Log.e("LoginUtils", "can't find account!!");
				icallback.callback(-3, "SDK_LOGIN_FAILED",
						null);
			}

		}

	}

	/**
	 * Same flow as autoCommonAccountLogin, except the stored account is found by its user id
	 * rather than by the last saved account.
	 */
	public synchronized void autoCommonAccountLoginByUserId(Activity activity, int userId, final ILoginCallback icallback) {
		Account account = null;
		account = AccountHelper.getAccountByUserid(activity,userId);
		if (account == null) {
			// one key login
			oneKeyLogin(activity, false, false, icallback, true);
		} else {
			if (account != null && (Checker.IS_OK == Checker.checkUsername(account.user_name, activity)
					|| Checker.IS_OK == Checker.checkEmailName(account.user_name, activity))
					&& Checker.IS_OK == Checker.checkPassword(account.user_password, activity)) {
				LoginUtils.getInstance().login(activity, account.user_name, account.user_password, false,
						1, icallback, false,false);
			} else {
				Log.e("LoginUtils", "can't find account!!");
				icallback.callback(-3, "SDK_LOGIN_FAILED",
						null);
			}

		}

	}

	/*//
     * 第三方无账号登陆
     */
	public synchronized void thirdLogin(final Activity paramActivity, int loginType,
										final IThirdLoginResult icallback) {
		// Starts the third-party tool for loginType and reports only the tool's own outcome
		// through IThirdLoginResult; no server request is made here. Types 1 and 2 are rewritten
		// to 6 and 4 before dispatch, so 2 runs the fbLoginTool branch. A type not listed below
		// returns without any callback.
		if (loginType == 1) {
			loginType = 6;
		} else if (loginType == 2) {
			loginType = 4;
		}

		// Each branch keeps the same order: fetch the tool, report its init failure if null,
		// register the result listener with loginPrepare, then call autoMaticallLogin, so the
		// listener is in place before that call can produce a result.
		if (loginType == 6) {
			gsLoginTool = CmgeThirdLoginUtil.getInstance().getGsLoginTool();
			if (gsLoginTool == null) {
				icallback.thirdLoginResult(false,ErrorCode.TGL_INIT_FAIL.getErrorCodeS(),ErrorCode.TGL_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			gsLoginTool.loginPrepare(new ILoginCallBack() {

				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {
					if (loginResult) {
						// This branch reports success with code "0", while most other branches
						// pass "SUCCEEDED" as both code and description.
						icallback.thirdLoginResult(loginResult, "0", "SUCCEEDED", faceBookId, businessId);
					} else {
						// A failure with no extra map becomes -3 SDK_LOGIN_FAILED; otherwise the
						// map's EXT_KEY_ERRORCODE and EXT_KEY_ERRORDECS are passed on as text, and
						// a missing key becomes the string "null".
						if (map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}
						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			gsLoginTool.autoMaticallLogin(paramActivity);
		} else if (loginType == 4) {
			fbLoginTool = CmgeThirdLoginUtil.getInstance().getFbLoginTool();
			if (fbLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.TFB_INIT_FAIL.getErrorCodeS(), ErrorCode.TFB_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			if (fbLoginTool != null) {
				fbLoginTool.loginPrepare(new ILoginCallBack() {
					@Override
					public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {

						Log.e("__MY_LOG__","loginResult faceBookId = " + faceBookId);
						if (loginResult) {
							// A success with an empty or blank id is turned into a failure and
							// falls through to the map handling below.
							if ((faceBookId == null) || faceBookId.trim().equals("")) {
								loginResult = false;
							} else {
								// Uses ErrorCode.SUCCESS for both the code and description, and
								// returns so the failure path below is skipped.
								icallback.thirdLoginResult(loginResult, ErrorCode.SUCCESS.getErrorCodeS(), ErrorCode.SUCCESS.getDecsString(), faceBookId, businessId);
								return;
							}
						}
						if (map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}
						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}, null);
				Log.e("__MY_LOG__","loginResult autoMaticallLogin = " );
				fbLoginTool.autoMaticallLogin(paramActivity);
			}
		}else if(loginType == 5){
			vkLoginTool = CmgeThirdLoginUtil.getInstance().getVkLoginTool();
			if(vkLoginTool == null){
				icallback.thirdLoginResult(false, ErrorCode.TVK_INIT_FAIL.getErrorCodeS(), ErrorCode.TVK_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			vkLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {

					if(loginResult){
						icallback.thirdLoginResult(loginResult,"SUCCEEDED","SUCCEEDED",faceBookId,businessId);
					}else {
						if (map == null) {
							icallback.thirdLoginResult(false,"-3","SDK_LOGIN_FAILED",null,null);
							return;
						}
						String errorCode = map.get("EXT_KEY_ERRORCODE")+"";
						String errorDesc = map.get("EXT_KEY_ERRORDECS")+"";
						icallback.thirdLoginResult(false,errorCode,errorDesc,null,null);
					}
				}
			}, null);
			vkLoginTool.autoMaticallLogin(paramActivity);
		} else if(loginType == 9) {
			twLoginTool = CmgeThirdLoginUtil.getInstance().getTwLoginTool();
			if(twLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.TTW_INIT_FAIL.getErrorCodeS(), ErrorCode.TTW_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			twLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String facebookId, String businessId, HashMap<String, Object> map) {
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", facebookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			twLoginTool.autoMaticallLogin(paramActivity);
		}else if(loginType == 13){
            // Branch 13 needs Global.LINE_CHANNEL_ID; it is checked before the tool is fetched and
            // then passed to loginPrepare as the only extra argument, where other branches pass
            // null.
            if (TextUtils.isEmpty(Global.LINE_CHANNEL_ID)){
                icallback.thirdLoginResult(false,"-1","channelId is empty",null,null);
                return;
            }
            String[] strs = {Global.LINE_CHANNEL_ID};
			lineLoginTool = CmgeThirdLoginUtil.getInstance().getLineLoginTool();
            Log.e("__MY_LOG__", "lineLoginTool= 1");
            if(lineLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.TLE_INIT_FAIL.getErrorCodeS(), ErrorCode.TLE_INIT_FAIL.getDecsString(), null, null);
				return;
			}
            Log.e("__MY_LOG__", "lineLoginTool= 2");
			lineLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String facebookId, String businessId, HashMap<String, Object> map) {
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", facebookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, strs);
            Log.e("__MY_LOG__", "lineLoginTool= 3");
			lineLoginTool.autoMaticallLogin(paramActivity);
            Log.e("__MY_LOG__", "lineLoginTool= 4");
		} else if(loginType == 19) {//华为
			hwLoginTool = CmgeThirdLoginUtil.getInstance().getHwLoginTool();
			if(hwLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.HW_INIT_FAIL.getErrorCodeS(), ErrorCode.HW_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			hwLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", faceBookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			hwLoginTool.autoMaticallLogin(paramActivity);
		} else if(loginType == 21) {//googlePlayWeb
			// Same pattern as the other branches, with its own init-failure code when the tool is
			// missing.
			gsWebLoginTool = CmgeThirdLoginUtil.getInstance().getGSWebLoginTool();
			if(gsWebLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.TGL_WEB_INIT_FAIL.getErrorCodeS(), ErrorCode.TGL_WEB_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			gsWebLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", faceBookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			gsWebLoginTool.autoMaticallLogin(paramActivity);
		}else if(loginType == 22){//vivo
			// The fetched tool is logged before the null check so a missing tool shows up in the
			// log.
			vivoLoginTool = CmgeThirdLoginUtil.getInstance().getVivoLoginTool();
			Logger.print_red("vivoLoginToo == "+vivoLoginTool);

			if(vivoLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.VIVO_INIT_FAIL.getErrorCodeS(), ErrorCode.VIVO_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			vivoLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {
					Logger.print_red("vivo login  isSuccess = " + loginResult + "openId = "+ faceBookId+ "businessId = "+ businessId+ "map = "+ map);
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", faceBookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			vivoLoginTool.autoMaticallLogin(paramActivity);
		}else if(loginType == 23){//qoo
			// Same login pattern as the other branches, plus a payment listener registered below
			// before autoMaticallLogin.
			qooLoginTool = CmgeThirdLoginUtil.getInstance().getQooLoginTool();
			Logger.print_red("qooLoginTool == "+qooLoginTool);
			if(qooLoginTool == null) {
				icallback.thirdLoginResult(false, ErrorCode.QOO_INIT_FAIL.getErrorCodeS(), ErrorCode.QOO_INIT_FAIL.getDecsString(), null, null);
				return;
			}
			qooLoginTool.loginPrepare(new ILoginCallBack() {
				@Override
				public void loginResult(boolean loginResult, String faceBookId, String businessId, HashMap<String, Object> map) {
					Logger.print_red("qoo login  isSuccess = " + loginResult + ",openId = "+ faceBookId+ ",businessId = "+ businessId+ "map = "+ map);
					if(loginResult) {
						icallback.thirdLoginResult(loginResult, "SUCCEEDED", "SUCCEEDED", faceBookId, businessId);
					} else {
						if(map == null) {
							icallback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
							return;
						}

						String errorCode = map.get("EXT_KEY_ERRORCODE") + "";
						String errorDesc = map.get("EXT_KEY_ERRORDECS") + "";
						icallback.thirdLoginResult(false, errorCode, errorDesc, null, null);
					}
				}
			}, null);
			// Payment results from this tool are sent to dochargeResult for server reporting;
			// callbackFromPlugin events are ignored.
			qooLoginTool.setThirdPartCallBack(new ICmgeThirdPay.ICmgeThirdPayCallBack() {
				@Override
				public void notifyPayResult(boolean isSuccess, int paymentId, String consumeStateDesc, HashMap<String, Object> extDataMap){
					dochargeResult(paramActivity,isSuccess,paymentId,consumeStateDesc,extDataMap);
				}
				@Override
				public void callbackFromPlugin(HashMap<String, Object> extMap) {

				}
			});
			qooLoginTool.autoMaticallLogin(paramActivity);
		}

	}


	/*//
	 * 使用userid 登陆
	 */
	public synchronized void loginWithUserId(final Activity activity, String username, final ILoginCallback icallback) {
		// Logs in with the stored credentials of the accountList entry whose user id equals
		// username, so a prior thirdBindCmge result must have filled accountList. No match, an
		// empty list, a null username or an exception from login all end in -3 SDK_LOGIN_FAILED.
		if (username != null && accountList != null && accountList.size() > 0) {
			UserAccountInfoEntity userAccountInfoT = null;
			for (UserAccountInfoEntity tt : accountList) {
				// The first match wins and ids are compared exactly, so "101" does not match "
				// 101".
				if (tt.getUserId().equals(username)) {
					userAccountInfoT = tt;
					break;
				}
			}
			if (userAccountInfoT != null) {
				try {
					// Type 1 login with no dialog and no LoginActivity fallback; returning here
					// skips the failure callback below.
					LoginUtils.getInstance().login(activity, userAccountInfoT.getUserAccount(), userAccountInfoT.getUserPassword(), false, 1, icallback, false,false);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			icallback.callback(-3, "SDK_LOGIN_FAILED", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/*//
	 * 登录及带有userId的登录
	 */
	public synchronized void login(final Activity activity, final String username, final String password,
			final boolean paramErrOpenAccount, final int loginType, final ILoginCallback icallback, boolean isShowDialog,final boolean isOnlyUpataInDatabase) {
		// Server login with a name and password, or a third-party uid. On success type 1 stores
		// the credentials through AccountHelper, either to the database only or fully depending on
		// isOnlyUpataInDatabase, while other types record the name as the last third-party uid;
		// bind flags go to Session, icallback gets 0 SUCCEEDED and pending orders are synced. On
		// failure paramErrOpenAccount decides between opening LoginActivity and reporting the
		// error.
		loginSyncTask = new SdkAsyncTask<UserLoginResult>() {
			int isNewUser = 0;

			protected UserLoginResult doInBackground() {
				return Req.getInstance(activity).doUserLogin(username, password, loginType);
			}

			protected void onPostExecute(UserLoginResult result) {
				DialogView.cancelDialog(dialog);
				// Defaults used when the reply is null; a server failure replaces the code and, if
				// resultDesc is non-empty, the message.
				int resultCode = -3;
				String errormsg = "SDK_INIT_FAILED";
				isNewUser = 0;
				Application application = activity.getApplication();
				if (result != null) {
					if (result.resultCode == 0) {
						if (loginType == 1) {
							if(isOnlyUpataInDatabase) {
								AccountHelper.updateAccountOnlyToDataBase(application, username, password,
										Session.getUserId(application), result.UserLoginResp.timestamp);
							}else{
								AccountHelper.updateAccount(application, username, password,
										Session.getUserId(application), result.UserLoginResp.timestamp);
							}
							isNewUser = 0;
						} else {
							// For third-party types the server's firstThirdLogin becomes
							// isNewUser; type 1 always reports 0.
							isNewUser = result.UserLoginResp.firstThirdLogin;
							SdkBaseInfo.saveLastThirdUid(application, username);
						}
						
						SdkBaseInfo.putAccountType(application, result.UserLoginResp.accountType);
						SdkBaseInfo.putLastLoginType(application, loginType);

						String userid = Session.getZZUserId(application);
						if (userid == null || "".equals(userid)) {
							userid = Session.getUserId(application) + "";
						}
						boolean isFacebookBind = false;
						boolean isGoogleBind = false;
						boolean isLineBind = false;
						boolean isVivoBind = false;
						if (result.UserLoginResp.thirdBand.googel == 1) {
							isGoogleBind = true;
						}
						if (result.UserLoginResp.thirdBand.facekook == 1) {
							isFacebookBind = true;
						}
						if (result.UserLoginResp.thirdBand.line == 1) {
							isLineBind = true;
						}
						Session.setIsLineBind(activity, isLineBind);
						Session.setIsGoogleBind(activity, isGoogleBind);
						Session.setIsFaceBookBind(activity, isFacebookBind);

						if(result.UserLoginResp.thirdBand.vivo == 1){
							isVivoBind = true;
						}
						Session.setIsVivoBind(activity, isVivoBind);

						LoginResult loginResult = new LoginResult(userid, Session.getUserAccount(application),
								Session.isVIP(application), isNewUser, result.UserLoginResp.supportSmsPrices,
								result.UserLoginResp.timestamp, result.UserLoginResp.sign, isFacebookBind, isGoogleBind);
						// loginType is copied unchanged here, unlike startLogin, which maps 10 to
						// 4.
						loginResult.loginType = loginType;
						loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1 ? true : false);
						// A type 1 login with no facebook, google or line binding is also saved as
						// the guest account that guestLoginForApi later reuses.
						if(loginType == 1 && !isFacebookBind && !isGoogleBind && !isLineBind) {
							AccountHelper.saveGuestAccount(activity,username,password,result.UserLoginResp.timestamp);

						}
						// The caller is told of success before unsynced orders are sent, so order
						// sync runs after the game has the result.
						icallback.callback(0, "SUCCEEDED", loginResult);
						// 同步未同步成功的订单
						Utils.syncOrders(activity);
						return;
					} else {
						resultCode = result.resultCode;
						if (result.resultDesc != null && !"".equals(result.resultDesc)) {
							errormsg = result.resultDesc;
						}
					}
				}
				// With paramErrOpenAccount true the failure opens LoginActivity with the same
				// callback instead of reporting an error code.
				if (paramErrOpenAccount) {
					LoginActivity.start(activity, true, icallback, false);
				} else {
					icallback.callback(resultCode, errormsg, null);
				}
			}

			protected void onCancelled() {
				if (dialog != null) {
					DialogView.cancelDialog(dialog);
					dialog = null;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};
		// Any dialog left by an earlier flow is dismissed before this one may show its own.
		if (dialog != null) {
			DialogView.cancelDialog(dialog);
			dialog = null;
		}
		if (isShowDialog) {
			// Cancelling the dialog cancels the task and reports -2 USER_QUIT to icallback.
			dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					loginSyncTask.cancel(true);
					icallback.callback(-2, "USER_QUIT", null);
				}
			});
		}
		loginSyncTask.execute();
	}

	/**
	 * 在application 中调用初始化接口
	 */
	public synchronized void initInApplication(final Application application, final ICallback icallback) {
		// Runs SDK.init on a new plain thread, so icallback runs on that background thread, not
		// the main thread; a null result or null callback produces no call, and an exception
		// thrown from the callback is swallowed.
		new Thread(new Runnable() {
			public void run() {
				InitResult result = SDK.init(application);
				if (result != null) {
					try {
						if (icallback != null) {
							if (result.code == InitResult.INIT_SUCCEEDED) {
								icallback.call(true, "" + InitResult.INIT_SUCCEEDED,
										InitResult.INIT_SUCCEEDED_DESC);
							} else {
								icallback.call(false, "" + result.code, result.desc);
							}
						}
					} catch (Exception e) {
					}
				}

			}
		}).start();
	}

	/*//
	 * 初始化接口 SDK.init()
	 */
	public synchronized void loginInit(final Activity activity, final ICallback icallback) {
		// Runs SDK.init in an SdkAsyncTask behind a waiting dialog that is always shown;
		// cancelling the dialog cancels the task and reports false with code "-2" and USER_QUIT.
		initAsyncTask = new SdkAsyncTask<InitResult>() {

			boolean isCancelled = false;

			protected InitResult doInBackground() {
				return SDK.init(activity);
			}

			protected void onPostExecute(InitResult result) {
				DialogView.cancelDialog(dialog);
				if (isCancelled) {
					return;
				}
				// A null result from SDK.init produces no callback at all, so the caller hears
				// nothing in that case.
				if (result != null) {
					if (result.code == InitResult.INIT_SUCCEEDED) {
						icallback.call(true, "" + InitResult.INIT_SUCCEEDED, InitResult.INIT_SUCCEEDED_DESC);
					} else {
						icallback.call(false, "" + result.code, result.desc);
					}
				}
			};

			protected void onCancelled() {
				if (dialog != null) {
					DialogView.cancelDialog(dialog);
					dialog = null;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};
		// Any dialog left by an earlier flow is dismissed first, since this call always shows a
		// new one.
		if (dialog != null) {
			DialogView.cancelDialog(dialog);
			dialog = null;
		}
		dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				initAsyncTask.cancel(true);
				icallback.call(false, "" + -2, "USER_QUIT");
			}
		});
		initAsyncTask.execute();
	}

	/*//
	 * oneKeyLoginForSEA
	 */
	public synchronized void oneKeyLoginForSEA(final BaseActivity activity, final boolean paramErrOpenAccount,
			boolean isShowDialog, final ILoginCallback icallback, final boolean isOnlyUpataInDatabase) {
		// Asks the server to create a one-key account. When both a non-empty account and password
		// come back, they are stored, saved as the guest account, and shown in a OneKeyLoginView
		// pushed onto the activity instead of calling icallback. activity must be a LoginActivity
		// because it is cast when building that view; analytics events 1_014_Callback and
		// 1_015_Callback mark success and failure.
		onekeySyncTask = new SdkAsyncTask<OneKeyGameResult>() {

			protected OneKeyGameResult doInBackground() {

				return Req.getInstance(activity).doOneKeyGame();
			}

			protected void onPostExecute(OneKeyGameResult result) {
				DialogView.cancelDialog(dialog);
				int resultCode = -3;
				String errormsg = "SDK_LOGIN_FAILED";
				Application application = activity.getApplication();
				if (result != null) {
					if (result.resultCode == 0) {
						// 保存自动生成的账号和密码
						if (result.OneKeyGameResp.userAccount != null && !"".equals(result.OneKeyGameResp.userAccount)
								&& result.OneKeyGameResp.password != null
								&& !"".equals(result.OneKeyGameResp.password)) {
							if(isOnlyUpataInDatabase) {
								AccountHelper.updateAccountOnlyToDataBase(application, result.OneKeyGameResp.userAccount,
										result.OneKeyGameResp.password, Session.getUserId(application),
										result.OneKeyGameResp.timestamp);
							}else{
								AccountHelper.updateAccount(application, result.OneKeyGameResp.userAccount,
										result.OneKeyGameResp.password, Session.getUserId(application),
										result.OneKeyGameResp.timestamp);
							}
							AccountHelper.saveGuestAccount(application,result.OneKeyGameResp.userAccount,result.OneKeyGameResp.password,result.OneKeyGameResp.timestamp);
							String userid = Session.getZZUserId(application);
							if (userid == null || "".equals(userid)) {
								userid = Session.getUserId(application) + "";
							}
							// A new one-key account is always reported with isNewUser 1 and both
							// bind flags false.
							LoginResult loginResult = new LoginResult(userid, result.OneKeyGameResp.userAccount,
									Session.isVIP(application), 1, result.OneKeyGameResp.supportSmsPrices,
									result.OneKeyGameResp.timestamp, result.OneKeyGameResp.sign, false, false);
							loginResult.loginType = 1;
							SdkBaseInfo.putLastLoginType(application, 1);
							// 一键注册成功后，返回渲染的登陆视图

							activity.pushViewToStack(
									new OneKeyLoginView((LoginActivity) activity, result.OneKeyGameResp.userAccount,
											result.OneKeyGameResp.password, loginResult));
							//doCLICK 注册接口回调
							Point.doCLICK(activity, new ClickData("1_014_Callback", String.valueOf(Session.getUserId(activity)), loginResult.loginType, result.resultCode, result.resultDesc));

							//同步未同步成功的订单
							Utils.syncOrders(activity);
							return;
						} else {
							// A success code without usable credentials reports the server's code
							// and message directly, unless paramErrOpenAccount is set, in which
							// case it falls through to open LoginActivity.
							resultCode = result.resultCode;
							if (result.resultDesc != null && !result.resultDesc.equals("")) {
								errormsg = result.resultDesc;
							}
							if (!paramErrOpenAccount) {
								icallback.callback(resultCode, errormsg, null);
								Point.doCLICK(activity, new ClickData("1_015_Callback", null
										, 1, result.resultCode, result.resultDesc));
								return;
							}
						}
					} else {
						// A non-zero code logs the failure event and then falls through to the
						// common tail below.
						Point.doCLICK(activity, new ClickData("1_015_Callback", null
								, 1, result.resultCode, result.resultDesc));
					}
				}
				// Only null replies, non-zero codes and the paramErrOpenAccount case reach here,
				// so errormsg still holds its default when it is reported.
				if (paramErrOpenAccount) {
					LoginActivity.start(activity, true, icallback, false);
				} else {
					icallback.callback(-3, errormsg, null);
					Point.doCLICK(activity, new ClickData("1_015_Callback", null
							, 1, -100, null));
				}

			};

			protected void onCancelled() {
				if (dialog != null) {
					DialogView.cancelDialog(dialog);
					dialog = null;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};
		if (dialog != null) {
			dialog = null;
		}
		// Without isShowDialog no dialog is shown and the task can't be cancelled from the UI.
		if (isShowDialog) {
			dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onekeySyncTask.cancel(true);
					icallback.callback(-2, "USER_QUIT", null);
				}
			});
		}
		onekeySyncTask.execute();
	}

	/*//
	 * oneKeyLogin
	 */
	public synchronized void oneKeyLogin(final Activity activity, final boolean paramErrOpenAccount,
			boolean isShowDialog, final ILoginCallback icallback, final boolean isOnlyUpataInDatabase) {
		// Same server call and storage as oneKeyLoginForSEA, but success goes straight to
		// icallback with 0 SUCCEEDED and no view or analytics event, so any Activity can be
		// passed.
		onekeySyncTask = new SdkAsyncTask<OneKeyGameResult>() {

			protected OneKeyGameResult doInBackground() {

				return Req.getInstance(activity).doOneKeyGame();
			}

			protected void onPostExecute(OneKeyGameResult result) {
				DialogView.cancelDialog(dialog);
				int resultCode = -3;
				String errormsg = "SDK_LOGIN_FAILED";
				Application application = activity.getApplication();
				if (result != null) {
					if (result.resultCode == 0) {
						// 保存自动生成的账号和密码
						if (result.OneKeyGameResp.userAccount != null && !"".equals(result.OneKeyGameResp.userAccount)
								&& result.OneKeyGameResp.password != null
								&& !"".equals(result.OneKeyGameResp.password)) {
							if(isOnlyUpataInDatabase) {
								AccountHelper.updateAccountOnlyToDataBase(application, result.OneKeyGameResp.userAccount,
										result.OneKeyGameResp.password, Session.getUserId(application),
										result.OneKeyGameResp.timestamp);
							}else{
								AccountHelper.updateAccount(application, result.OneKeyGameResp.userAccount,
										result.OneKeyGameResp.password, Session.getUserId(application),
										result.OneKeyGameResp.timestamp);
							}
							AccountHelper.saveGuestAccount(application,result.OneKeyGameResp.userAccount,result.OneKeyGameResp.password,result.OneKeyGameResp.timestamp);
							String userid = Session.getZZUserId(application);
							if (userid == null || "".equals(userid)) {
								userid = Session.getUserId(application) + "";
							}
							LoginResult loginResult = new LoginResult(userid, result.OneKeyGameResp.userAccount,
									Session.isVIP(application), 1, result.OneKeyGameResp.supportSmsPrices,
									result.OneKeyGameResp.timestamp, result.OneKeyGameResp.sign, false, false);
							loginResult.loginType = 1;
							SdkBaseInfo.putLastLoginType(application, 1);
							// The caller gets the result before unsynced orders are sent.
							icallback.callback(0, "SUCCEEDED", loginResult);
							// 同步未同步成功的订单
							Utils.syncOrders(activity);
							return;
						} else {
							resultCode = result.resultCode;
							if (result.resultDesc != null && !result.resultDesc.equals("")) {
								errormsg = result.resultDesc;
							}
							if (!paramErrOpenAccount) {
								icallback.callback(resultCode, errormsg, null);
								return;
							}
						}
					}
				}
				// A null reply, a non-zero code, or missing credentials with paramErrOpenAccount
				// set all end here.
				if (paramErrOpenAccount) {
					LoginActivity.start(activity, true, icallback, false);
				} else {
					icallback.callback(-3, errormsg, null);
				}

			};

			protected void onCancelled() {
				if (dialog != null) {
					DialogView.cancelDialog(dialog);
					dialog = null;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
		};
		if (dialog != null) {
			dialog = null;
		}
		// The dialog, when shown, cancels the task and reports -2 USER_QUIT.
		if (isShowDialog) {
			dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onekeySyncTask.cancel(true);

					icallback.callback(-2, "USER_QUIT", null);
				}
			});
		}
		onekeySyncTask.execute();
	}

	/*//
	 * hasAccoutLogin
	 */
	public Account hasAccoutLogin(Activity activity) {
		// Rebuilds the last login as an Account without contacting the server: lastType 1 reads
		// the stored name and password, and any other positive type reads the last third-party uid
		// with an empty password. Returns null when no type is recorded, no account is stored, or
		// the resulting name is empty.
		int lastType = SdkBaseInfo.getLastLoginType(activity);
		if (lastType > 0) {
			String username = "";
			String passWord = "";
			if (lastType == 1) {
				Account accoutn = AccountHelper.initAccount(activity);
				if (accoutn != null) {
					if (!accoutn.user_name.equals("") && !accoutn.user_password.equals("")) {
						username = accoutn.user_name;
						passWord = accoutn.user_password;
					}
				} else {
					return null;
				}
			} else {
				username = SdkBaseInfo.getLastThirdUid(activity);
			}

			if (username != null && !username.equals("")) {

				// For example lastType 4 with a saved uid gives an Account of that uid, an empty
				// password, 0, and type 4.
				return new Account(username, passWord, 0, lastType);
			}
		}
		return null;
	}

	/**
	 * 上报splash图广告相关数据
	 */
	public synchronized void adSplashPicStat(final Activity context,final String hasOpenedAppStr,final String hasClickedPopup) {

		// Fire-and-forget report of the two flags to the server; the reply and any cancellation
		// are ignored.
		SdkAsyncTask<Result> rt = new SdkAsyncTask<Result>() {

			protected Result doInBackground() {							
				return Req.getInstance(context).doAdSplashPic(hasOpenedAppStr, hasClickedPopup);
			}

			protected void onCancelled() {
			}

			protected void onPostExecute(Result result) {
			}

			@Override
			public Activity getOwnerActivity() {
				return context;
			}
		};
		rt.execute();
	}


	/*//
	 * 游客登陆接口
	 */
	public void guestLoginForApi(Activity activity, ILoginCallback callback) {
		// Reuses the guest account saved by login or the one-key flows, and otherwise creates one
		// with oneKeyLogin; both paths run without a dialog or LoginActivity fallback and store
		// fully rather than database-only.
		AccountHelper.Local_Account account2 = AccountHelper.getGuestAccount(activity);

		if(null == account2){
			oneKeyLogin(activity,false,false,callback,false);
		}else{
			// 直接登录
			login(activity,account2.username,account2.password,false,1,callback,false,false);
		}
	}

	/*//
	 * 保存userid
	 */
	public static void saveUserIdToSp(Activity activity, String userId){
		// Stored under tourist_userid in the ThirdLoginState preferences, where getUserIdfromSp
		// reads it back.
		SharedPreferencesUtil.saveValueToXML(activity, LOGIN_STATE, TOURIST_USERID,
				userId);
	}

	/*//
	 * 获取userid
	 */
	public static String getUserIdfromSp(Activity activity){
		// Reads back the value written by saveUserIdToSp under the same file and key.
		String userId = SharedPreferencesUtil.getStringValueFormXML(activity, LOGIN_STATE, TOURIST_USERID);
		return userId;
	}
	

	private void setLoginType(LoginResult result, int loginType) {
		// Type 10 is reported as 4 so both are treated alike; 6 is set explicitly, and any other
		// type leaves result.loginType unchanged.
		switch (loginType) {
		case 4:
		case 10:
			result.loginType = 4;
			break;
		case 6:
			result.loginType = 6;
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a ChargeResult from a tool's payment result and reports it to the server on a new
	 * thread; only when the server replies with resultCode 0 is channelConsume called on the
	 * QOO_PAY_UTIL pay tool with the original data map.
	 */
	private void dochargeResult(final Activity activity, boolean isSuccess, int pid, final String desc, final HashMap<String, Object> data){
		qooPay = ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.QOO_PAY_UTIL,null);
		final Pay pay = new Pay();
		final ChargeResult info = new ChargeResult();
		info.setDesc(desc);
		// The success flag is sent as text, "true" or "false".
		info.setResultCode(isSuccess+"");
		info.setPaymentId(pid);
		if(data != null){
			// The casts expect cpOrderId, currency and purchase_id as strings and amount as an
			// Integer; a wrong type throws and is caught, keeping the fields set before it, so a
			// Long amount keeps orderId and currency but sets neither money nor thirdOrderId.
			try{
				info.setOrderId((String)data.get("cpOrderId"));
				info.setCurrency((String)data.get("currency"));
				info.setMoney((Integer)data.get("amount"));
				info.setThirdOrderId((String)data.get("purchase_id"));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		new Thread(){
			@Override
			public void run() {
				super.run();
				String mRet = Req.getInstance(activity).dochargeResult(pay,info);
				// The raw server reply is parsed into a Result, and tmp is null-checked before its
				// code is read.
				Result tmp = (Result) JsonUtil.parseJSonObjectNotShortName(
						Result.class, mRet);
				// 充值信息报送服务器成功
				if (tmp != null && tmp.resultCode == 0) {
					Logger.d("dochargeResult(), status: " + tmp.resultCode);
					if(qooPay!=null){
						qooPay.channelConsume(data);
					}
				}
			}
		}.start();
	}

	/*//
	* 第三方登录回调接口
	* */
	public interface IThirdLoginResult {
		/**
		 * openId and groupId are filled only on success and are the tool's id and business id;
		 * resultCode is "0", "SUCCEEDED" or a tool error code depending on the branch.
		 */
		public void thirdLoginResult(boolean isSuccess, String resultCode, String resultDec, String openId, String groupId);
	}
}
