/*
 * A singleton front door through which game code reaches the SDK's login, third-party account
 * binding, payment, price lookup and role reporting. Most entry points hop onto the activity's UI
 * thread and hand their arguments and callbacks to LoginUtils, CmgeThirdLoginUtil, PayActivity or
 * GooglePayUtil, so results arrive later through those callbacks, not as return values. The
 * binding methods chain a third-party login into LoginUtils.thirdBindCmge, passing an operation
 * number of 1, 2 or 3 depending on the method. Session holds the logged-in user's state shared by
 * these calls; init and onGameQuit both clear it. The host activity must forward onActivityResult
 * here so that the third-party login tools receive their results.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.CUserUtil;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ErrorCode;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CmgeHwSdkManager instance;

    public static final String EXTRA_GOODSNAME = "goodsName";
    public static final String EXTRA_GOODSDES = "goodsDes";
    public static final String EXTRA_CALLBACKINFO = "callBackInfo";
    public static final String EXTRA_FEEPOINTID = "feePointID";
    public static final String EXTRA_ROLEID = "roleId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_SERVERID = "serverId";
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_AREA = "area";


    /**
     * Each constant carries the int returned by getValue, for example TFACE_BOOK gives 2 and
     * TGAME_CENTER gives 3.
     */
    public enum EnumThirdType {
        TGOOGLE(1),
        TFACE_BOOK(2),
        TGAME_CENTER(3)
        ;

        private int value;

        private EnumThirdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time still end
     * up sharing one instance.
     */
    public synchronized static CmgeHwSdkManager getInstance() {
        if (instance == null) {
            instance = new CmgeHwSdkManager();
        }
        return instance;
    }

    public void init(Activity activity, ICallback callback) {
        // Session is cleared before the network check, so even an init that fails offline leaves
        // no earlier user state behind.
        Session.clear(activity);
        if (!NetworkImpl.isNetworkConnected(activity)) {
            // The message resource is looked up by name at run time, so the string must exist
            // under that exact name in the app's resources or the lookup fails.
            final String errorMsg = ResourceUtil.getStringFromRes(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
            // The offline failure reports the string form of NET_ERROR and returns, so
            // initInApplication is never reached without a connection.
            callback.call(false, ErrorCode.NET_ERROR.getErrorCodeS(), errorMsg);
            return;
        }
        // When online, initInApplication receives the application context and reports the outcome
        // through the same callback.
        LoginUtils.getInstance().initInApplication(activity.getApplication(), callback);
    }

    /***
     * 初始化额外的工具库
     */
    public void initThirdTools(Application app, final ICallback callback) {
        // Only the Application is passed on; onActivityResult and onGameQuit later reach the login
        // tools through CmgeThirdLoginUtil's getters.
        CmgeThirdLoginUtil.getInstance().init(app);
    }

    /**
     * * 调用角色上报接口
     */
    public void commitUserRoleInfo(Context activity, String roleId, String roleName, String level, String area, String server, String title, String role, String serverId) {
        // The arguments are passed through in the same order, so callers must keep area, server,
        // title, role and serverId in their declared positions.
        CUserUtil.recordUserRole(activity, roleId, roleName, level, area, server, title, role, serverId);
    }

    /**
     * 注册普通账号（账号，邮箱，手机号）
     *
     * @param activity  　当前context实例
     */
    public void generateAccountLogin(final Activity activity, final ILoginCallback callback) {
        // A null activity is answered with code -3. The surrounding catch means a callback that
        // throws here ends the method quietly.
        try {
            if (activity == null) {
                callback.callback(-3, "SDK_LOGIN_FAILED", null);
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The network is checked on the caller's thread before anything is posted, and a failure
        // is reported with the numeric NET_ERROR code.
        if (!NetworkImpl.isNetworkConnected(activity)) {
            try {
                callback.callback(ErrorCode.NET_ERROR.getErrorCodeI(), "SDK_LOGIN_FAILED", null);
            } catch (Exception e) {
            }
            return;
        }
        // oneKeyLogin runs on the UI thread, so the caller may invoke this method from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils.getInstance().oneKeyLogin(activity, false, false, callback, true);
            }
        });
    }

    /**
     * 根据第三方类型获取绑定的cmge用户列表
     *
     * @param thirdOperationResult list 用户列表
     *                             thirdId 第三方用户ID
     */
    public void getBindingUserIdsWithType(final Activity activity, final int thirdType, final IOperationThirdCallback thirdOperationResult) {
        // The method works in two steps: a third-party login, then a thirdBindCmge query that uses
        // user id 0 and operation 1 and passes thirdType unconverted, unlike the bind and unbind
        // methods.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils.getInstance().thirdLogin(activity, thirdType, new LoginUtils.IThirdLoginResult() {
                    @Override
                    public void thirdLoginResult(boolean isThird, String code, String errMsg, String thirdId, String thirdToken) {
                        if (isThird) {
                            // No account name is sent, so this query does not depend on a
                            // logged-in Session user.
                            LoginUtils.getInstance().thirdBindCmge(activity, thirdType, 0, 1, thirdId, thirdToken, null,
                                    new IOperationThirdCallback() {
                                        @Override
                                        public void operationCallback(boolean success, String code, String msg, List<String> lists, String thirdId) {
                                            try {
                                                // Exceptions thrown by the caller's callback are
                                                // caught and printed, so they never propagate back
                                                // into LoginUtils.
                                                if (thirdOperationResult != null) {
                                                    thirdOperationResult.operationCallback(success, code, msg, lists, thirdId);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }, false);
                        } else {
                            try {
                                if (thirdOperationResult != null) {
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    // When the third-party login fails, the caller receives
                                    // isThird (false) together with that step's code and message,
                                    // and null for the list and the id.
                                    thirdOperationResult.operationCallback(isThird, code, errMsg, null, null);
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
     * 绑定指定第三方,data:true 绑定成功，false绑定失败
     *
     * @param bindOperationResult //绑定结果 thirdId 第三方用户Id
     */
    public void bindingThirdPartyWithType(final Activity activity, final int thirdType, final IBindThirdCallback bindOperationResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LoginUtils.getInstance().thirdLogin(activity, thirdType, new LoginUtils.IThirdLoginResult() {
                    @Override
                    public void thirdLoginResult(boolean isThird, String code, String errMsg, String thirdId, String thirdToken) {
                        // The bind request is sent only after the third-party login succeeds and
                        // has supplied thirdId and thirdToken.
                        if (isThird) {
                            // 登陆类型转换为绑定类型
                            int thirdTypeBind = 1;
                            // The login type is mapped to a bind type: 4 or 10 gives 2, 13 gives 4
                            // and 22 gives 6, and any other value, such as 1, keeps the default of
                            // 1. The same table appears in unBindingThirdPartyWithType, and the
                            // two copies must be changed together.
                            if (4 == thirdType || 10 == thirdType) {
                                thirdTypeBind = 2;
                            } else if (13 == thirdType) {
                                thirdTypeBind = 4;
                            } else if (22 == thirdType) {
                                thirdTypeBind = 6;
                            }
                            // The bind is made for whichever user Session currently holds, with
                            // operation 2, so it should follow a successful login.
                            LoginUtils.getInstance().thirdBindCmge(activity, thirdTypeBind, Session.getUserId(activity), 2,
                                    thirdId, thirdToken,Session.getUserAccount(activity), new IOperationThirdCallback() {
                                        @Override
                                        public void operationCallback(boolean success, String code, String msg, List<String> lists, String thirdId) {
                                            try {
                                                if (bindOperationResult != null) {
                                                    // The user list from thirdBindCmge is dropped; the
                                                    // caller receives only the success flag, code,
                                                    // message and third-party id.
                                                    bindOperationResult.call(success, code, msg, thirdId);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }, false);
                        } else {
                            try {
                                if (bindOperationResult != null) {
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    bindOperationResult.call(isThird, code, errMsg, null);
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
     * 解绑定指定第三方
     *
     * @param bindOperationResult //解绑结果
     */
    public void unBindingThirdPartyWithType(final Activity activity, final int thirdType, final IBindThirdCallback bindOperationResult) {
        // Unlike binding, unbinding runs no third-party login first. It maps the type with the
        // same table and sends operation 3 with null id and token for the Session user.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 登陆类型转换为绑定类型
                int thirdTypeBind = 1;
                if (4 == thirdType || 10 == thirdType) {
                    thirdTypeBind = 2;
                } else if (13 == thirdType) {
                    thirdTypeBind = 4;
                } else if (22 == thirdType) {
                    thirdTypeBind = 6;
                }
                LoginUtils.getInstance().thirdBindCmge(activity, thirdTypeBind, Session.getUserId(activity), 3,
                        null, null,Session.getUserAccount(activity), new IOperationThirdCallback() {
                            @Override
                            public void operationCallback(boolean success, String code, String msg, List<String> lists, String data) {
                                try {
                                    if (bindOperationResult != null) {
                                        // The data argument is ignored and null is always passed
                                        // as the id, so callers get only the success flag, code
                                        // and message.
                                        bindOperationResult.call(success, code, msg, null);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, false);
            }
        });
    }


    /**
     * 通过账号登陆
     *
     * @param cmgeUserId 　cmgeAccountId
     */
    public void loginWithUserId(final Activity activity, final String cmgeUserId, final ILoginCallback callback) {
        // The UI-thread hop lets this method be called from any thread, for example from a network
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils.getInstance().loginWithUserId(activity, cmgeUserId, callback);
            }
        });
    }

    /**
     * 获取projectId
     */
    public String getProjectId(Context context) {
        return DevUtil.getProjectId(context);
    }

    /**
     * 自动登陆
     */
    public void autoLogin(final Activity activity, final ILoginCallback callback) {
        // Login is attempted through autoCommonAccountLogin using whatever state it keeps; the
        // result arrives only through callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginUtils.getInstance().autoCommonAccountLogin(activity, callback);
            }
        });
    }

    /**
     * Tools are checked in a fixed order, and the first non-null tool whose request code matches
     * receives the result, so at most one tool gets it. If two tools share a request code, the
     * earlier one wins, and codes that match no tool are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode + "; resultCode:" + resultCode);
        if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getGsLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGsLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getVkLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getVkLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getTwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getTwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getLineLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getLineLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getFbLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getFbLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getHwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getHwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else	if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().setActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 游戏支付
     */
    public void pay(final Activity activity, final HashMap<String, String> paramsMap, final CmgePayListener listener) {
        // paramsMap goes unchanged to PayActivity.start on the UI thread, and the purchase result
        // reaches listener from there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayActivity.start(activity, paramsMap, listener);
            }
        });
    }

    public void getFeeInfo(Activity activity, List<Integer> feepointIds, IFeeInfoCallBack callback) {
        // No thread hop is made here, so getGoogleSku runs on the caller's thread and reports
        // through callback.
        GooglePayUtil.getGoogleSku(activity, feepointIds, callback);
    }


    public void onGameQuit(Context context) {
        // A null context returns before any tool is destroyed or any state is reset.
        if (context == null) {
            return;
        }
        // Each tool that exists gets onDestroy, and missing tools are skipped, so quitting before
        // initThirdTools does not throw here.
        if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getGsLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getFbLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getTwLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getVkLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getLineLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null){
            CmgeThirdLoginUtil.getInstance().getHwLoginTool().onDestroy();
        }
        // The flag and the Session are reset last, after the tools are torn down, so a later init
        // starts from empty state.
        Global.DRAGON_IS_READY_TO_SHOW = false;
        Session.clear(context);
    }

}
