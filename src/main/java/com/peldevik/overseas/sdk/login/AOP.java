/*
 * Runs a third-party account login on a background task and reports the outcome through an
 * ILoginCallback. startLogin screens the login type and network state and records how many
 * accounts are stored. A SdkAsyncTask then calls Req.doUserLogin off the UI thread. Its
 * onPostExecute turns the response into a LoginResult, persists account type, last login type,
 * third-party uid and extra through SdkBaseInfo, and calls back with 0 on success or -3 plus a
 * message on failure. One shared instance is handed out through a lazily loaded holder class.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AOP {
    private AOP() {
    }

    /**
     * The AOPOBJ holder is loaded on the first call, so INSTANCE is built once and class
     * initialization makes concurrent first callers see the same object.
     */
    public static AOP getInstance() {
        return AOPOBJ.INSTANCE;
    }

    /**
     * facebookBusinessId is sent to the server only for type 10, but it is saved through
     * saveThirdExtra after every successful login.
     */
    private void startLogin(final Activity activityMgr, final int loginType, final String uname, final String facebookBusinessId, final ILoginCallback loginCallback) {
        Logger.d("startLogin 1 = " + loginType);
        // Only types 4, 5, 6, 9, 10, 13 and 19 go on; any other type, for example 1, returns here
        // without ever invoking loginCallback.
        if (!(loginType == 4 || 6 == loginType || 9 == loginType || 10 == loginType || 5 == loginType || 13 == loginType || 19 == loginType)) {
            return;
        }

        Logger.d("startLogin 2 = " + loginType);
        // When offline the callback gets -3 with the localized no-network text and no request task
        // is created.
        if (!NetworkImpl.isNetworkConnected(activityMgr)) {
            loginCallback.callback(-3, activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")), null);
            return;
        }
        Logger.d("startLogin 3 = " + loginType);
        // The stored-account count is taken on the calling thread before the request starts.
        SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(activityMgr).getAllAccounts().size();
        SdkAsyncTask<UserLoginResult> task = new SdkAsyncTask<UserLoginResult>() {
            // Reset at the top of every onPostExecute, so it only carries the firstThirdLogin
            // value of the current response.
            int isNewUser = 0;
            @Override
            protected UserLoginResult doInBackground() {
                Logger.d("doInBackground 1 = " + loginType);
                // Type 10 uses the overload that also sends facebookBusinessId; every other
                // accepted type sends the uid with an empty password.
                if (10 == loginType) {
                    return Req.getInstance(activityMgr).doUserLogin(uname, "", facebookBusinessId, loginType);
                }
                Logger.d("doInBackground 2 = " + loginType);
                return Req.getInstance(activityMgr).doUserLogin(uname, "", loginType);
            }

            @Override
            protected void onPostExecute(final UserLoginResult result) {
                isNewUser = 0;
                Logger.d("onPostExecute 1 UserLoginResult = " + result);
                // A null result, meaning the request produced no response, is reported as -3 with
                // the localized network error text.
                if (result != null) {
                    if (result.resultCode == 0) {
                        if (loginType == 1) {
                            AccountHelper.updateAccount(activityMgr, uname, "", Session.getUserId(activityMgr), result.UserLoginResp.timestamp);
                        } else {
                            isNewUser = result.UserLoginResp.firstThirdLogin;
                        }

                        // Falls back to the numeric session user id when the ZZ id is null or
                        // empty, e.g. user id 123 becomes "123".
                        String zzUserId = Session.getZZUserId(activityMgr);
                        if (zzUserId == null || "".equals(zzUserId)) {
                            zzUserId = Session.getUserId(activityMgr) + "";
                        }

                        // A bound flag counts only when its value is exactly 1; 0 or any other
                        // value gives false.
                        boolean isGoogle = result.UserLoginResp.thirdBand.googel == 1;
                        boolean isFaceBook = result.UserLoginResp.thirdBand.facekook == 1;
                        LoginResult loginResult = new LoginResult(zzUserId, Session.getUserAccount(activityMgr), Session.isVIP(activityMgr), isNewUser,
                                result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp, result.UserLoginResp.sign,
                                isFaceBook, isGoogle);

                        // These values are persisted before the callback fires, so a listener
                        // reading SdkBaseInfo already sees this login.
                        SdkBaseInfo.putAccountType(activityMgr, result.UserLoginResp.accountType);
                        SdkBaseInfo.putLastLoginType(activityMgr, loginType);
                        SdkBaseInfo.saveLastThirdUid(activityMgr, uname);
                        SdkBaseInfo.saveThirdExtra(activityMgr, facebookBusinessId);
                        Logger.d("save = " + (4 == loginType || 10 == loginType));

                        //Facebook 登录需保存登录信息
                        if (4 == loginType || 10 == loginType) {
                            SdkBaseInfo.saveFaceBookLoginInfo(activityMgr, uname, facebookBusinessId);
                        }
                        //google同上
                        if (6 == loginType) {
                            SdkBaseInfo.saveGoogleLoginInfo(activityMgr, uname);
                        }
                        //设置登录类型
                        loginResult.loginType = loginType;
                        loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);
                        loginCallback.callback(0, "SUCCEEDED", loginResult);
                    } else {
                        // A non-zero result code always reaches the callback; an empty resultDesc
                        // is replaced by the localized network error message.
                        String desc = result.resultDesc;
                        if (desc == null || "".equals(desc))
                            desc = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_netwrok_error"));
                        loginCallback.callback(-3, desc, null);
                    }
                } else {
                    String msg = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_netwrok_error"));
                    loginCallback.callback(-3, msg, null);
                }
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return activityMgr;
            }
        };
        Logger.d("startLogin 4 = " + loginType);
        task.execute();
    }


    public void AOPLoginListener(Activity activity, final ILoginCallback callback) {
    }

    /**
     * Holder class: INSTANCE is created when this class is first touched by getInstance.
     */
    private static class AOPOBJ {
        public static final AOP INSTANCE = new AOP();
    }

}
