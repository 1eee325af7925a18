/*
 * Serves as the single entry point a game calls into the SDK, forwarding each request to a login,
 * payment, floating dragon button or session helper. Login calls start LoginActivity in different
 * modes, and the login methods return silently when given a null activity or callback. Payments go
 * either to PayActivity or to the Google one-time-product order path built from the EXTRA_ keys.
 * Third-party sign-in results come back through onActivityResult, which hands them to whichever
 * CmgeThirdLoginUtil tool owns the request code, and onGameQuit destroys those tools and clears
 * the stored session. The only state kept here is the lazily created singleton and the GoogleOOAP
 * listener.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.CUserUtil;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.AOP;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.SingleGameLoginUtil;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.List;

public class CmgeSdkManager {

    /**
     * Listener the game registers for Google one-time products. It stays null until
     * setGoogleOOAPListener is called, and getGoogleOOAPListener returns it as is.
     */
    private GoogleOOAP oopListener;

    /**
     * Keys that consumeSkuInOOAP reads from the caller's map. A key the map lacks leaves the
     * matching CpPaymentInfo field null.
     */
    public final static String EXTRA_FEEPOINTID = "feePointID";
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_SERVERID = "serverId";
    public final static String EXTRA_SERVER = "server";
    public final static String EXTRA_ROLEID = "roleId";
    public final static String EXTRA_ROLE = "role";
    public final static String EXTRA_GOODSDES = "goodsDes";
    public final static String EXTRA_GOODSNAME = "goodsName";
    public final static String EXTRA_CALLBACKINFO = "callBackInfo";
    public final static String EXTRA_AREA = "area";


    private CmgeSdkManager() {
    }

    private static CmgeSdkManager instance;

    /**
     * Creates the one instance on first use. The method is synchronized so that two threads
     * arriving at the same time cannot each build their own instance.
     */
    public static synchronized CmgeSdkManager getInstance() {
        if (instance == null) {
            instance = new CmgeSdkManager();
        }
        return instance;
    }

    /**
     * Hands the Application to CmgeThirdLoginUtil, whose per-platform login tools onActivityResult
     * and onGameQuit look up later.
     */
    public void init(Application app) {
        CmgeThirdLoginUtil.getInstance().init(app);
    }

    public void recordUserRole(Context context, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String balance, String partyName) {
        // Every value is passed as a string, so the caller must format numeric levels and balances
        // before calling.
        CUserUtil.recordUserRole(context, roleId, roleName, roleLevel, serverId, serverName, vipLevel, balance, partyName);
    }

    public void recordValidUser(Context context) {
        CUserUtil.recordValidUser(context);
    }

    /**
     * 启动登录窗口
     *
     * @param context : 该获取登陆结果的context不能是Service或服务化的Activity，否则会出现loginActivity一打开就被销毁的情况。
     */
    public void launchLoginActivity(Activity context, ILoginCallback callback, boolean isPortrait) {
        Logger.print_red("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        // A null argument returns without opening anything, so the callback is never invoked in
        // that case.
        if (context == null || callback == null) {
            return;
        }
        // false asks for a normal login. switchLoginAccount makes the same call with true.
        LoginActivity.start(context, false, callback, isPortrait);
    }

    /**
     * 切换账号cmd
     *
     * @param activity
     */
    public void switchLoginAccount(Activity activity, ILoginCallback callback, boolean isPortrait) {
        Logger.print_red("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            return;
        }
        LoginActivity.start(activity, true, callback, isPortrait);
    }

    public void openOnlineServer(Context context) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        // NEW_TASK is needed because context may not be an Activity, and Android rejects starting
        // an activity from a non-Activity context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = SdkBaseInfo.getServiceUrl(context).trim();
        // Picks view id 6 when the trimmed service URL starts with "http" and 2 otherwise. For
        // example, a value with surrounding spaces that begins with "http" still selects 6, and a
        // blank value selects 2.
        if (url != null && !url.equals("") && url.startsWith("http")) {
            intent.putExtra("mc_view_id", 6);
        } else {
            intent.putExtra("mc_view_id", 2);
        }
        context.startActivity(intent);
    }

    /**
     * 显示龙标
     *
     * @param context
     * @param gravity
     * @param boxY
     */
    public void showDragonController(Context context, int gravity, int boxY) {
        // An Activity is passed to DragonControllerView as itself, and any other Context goes to
        // the Context overload of getInstance.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getBaseContext();
            Logger.print_red("showDragonController() called by Activity");
            DragonControllerView.getInstance(activity).showDragon(gravity, boxY);
        } else {
            Logger.print_red("showDragonController() called by Context");
            DragonControllerView.getInstance(context).showDragon(gravity, boxY);
        }
    }

    /**
     * 显示龙标（重载 增加isshake是否震动）
     *
     * @param context
     * @param gravity
     * @param boxY
     */
    public void showDragonController(Context context, int gravity, int boxY, boolean isshake) {
        if (context instanceof Activity) {
            Logger.print_red("showDragonController() called by Activity");
            // The shake flag is set through DragonControllerView's static setter before the view
            // is fetched and shown.
            DragonControllerView.setIsshake(isshake);
            DragonControllerView.getInstance((Activity) context).showDragon(gravity, boxY);
        } else {
            Logger.print_red("showDragonController() called by Context");
            DragonControllerView.setIsshake(isshake);
            DragonControllerView.getInstance(context).showDragon(gravity, boxY);
        }

    }

    /**
     * 隐藏龙标
     *
     * @param context
     */
    public void hideDragonController(Context context) {
        if (context instanceof Activity) {
            // Unlike the show methods, an Activity is replaced by its base context before the view
            // is looked up.
            context = ((Activity) context).getBaseContext();
            Logger.print_red("hideDragonController() called by Activity");
        } else {
            Logger.print_red("hideDragonController() called by Context");
        }

        DragonControllerView.getInstance(context).hideDragon();
    }

    /**
     * 启动用户中心
     *
     * @param context
     */
    public void openUserManagementCenter(Context context) {
        Logger.print_red("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        // A null context returns without opening the center.
        if (context == null) {
            return;
        }
        ManagementCenterActivity.openUserManagementCenterFromButton(context, true, null);
    }


    public void pay(Context context, HashMap<String, String> payMap, CmgePayListener callBack) {
        // Unlike the login entry points, this makes no null check and passes the arguments
        // straight to PayActivity.start.
        PayActivity.start(context, payMap, callBack);
    }

    /**
     * 提供结果监听，用于在Google平台上，玩家支持完成后，将消耗一次性商品在自己的服务器侧记录的回调
     */
    public void setGoogleOOAPListener(GoogleOOAP listener) {
        // Replaces any earlier listener, and passing null clears it.
        oopListener = listener;
    }

    public GoogleOOAP getGoogleOOAPListener() {
        return oopListener;
    }

    public void consumeSkuInOOAP(Activity activity, HashMap<String, String> hashMap, int CodeId, CmgePayListener callBack) {
        // Copies the ten EXTRA_ keys from hashMap into a new CpPaymentInfo, then hands it with
        // CodeId and callBack to Utils.createGoogleOOAPOrder. A null map throws
        // NullPointerException at the first get.
        CpPaymentInfo cpPaymentInfo = new CpPaymentInfo();

        cpPaymentInfo.setServerId(hashMap.get(EXTRA_SERVERID));
        cpPaymentInfo.setRoleId(hashMap.get(EXTRA_ROLEID));
        cpPaymentInfo.setFeePointId(hashMap.get(EXTRA_FEEPOINTID));
        cpPaymentInfo.setTitleStr(hashMap.get(EXTRA_TITLE));
        cpPaymentInfo.setServer(hashMap.get(EXTRA_SERVER));
        cpPaymentInfo.setRole(hashMap.get(EXTRA_ROLE));
        cpPaymentInfo.setGoodsDes(hashMap.get(EXTRA_GOODSDES));
        cpPaymentInfo.setGoodsName(hashMap.get(EXTRA_GOODSNAME));
        cpPaymentInfo.setCallBackInfo(hashMap.get(EXTRA_CALLBACKINFO));
        cpPaymentInfo.setArea(hashMap.get(EXTRA_AREA));
        Utils.createGoogleOOAPOrder(activity, cpPaymentInfo, CodeId, callBack);
    }

    /**
     * 以aop方式注册登录监听
     * @param listener
     */
    public void GoogleAop(Activity activity,ILoginCallback listener){
        // Registers listener for activity through the AOP singleton.
        AOP.getInstance().AOPLoginListener(activity,listener);
    }


    /**
     * 获取构建包的时候 每个渠道对应的projectid
     */
    public String getProjectId(Context context) {
        return DevUtil.getProjectId(context);
    }

    /**
     * 将当前登录信息 清除
     */
    public void onGameQuit(Context ctx) {
        // A null context returns before anything is torn down, so the session stays as it was.
        if (null == ctx) {
            return;
        }

        // Destroys each third-party tool that exists; tools that were never created return null
        // and are skipped.
        if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getGsLoginTool().onDestroy();
        }

        if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getFbLoginTool().onDestroy();
        }

        if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getTwLoginTool().onDestroy();
        }

        if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getVkLoginTool().onDestroy();
        }

        if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getLineLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getHwLoginTool().onDestroy();
        }
        if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null) {
            CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().onDestroy();
        }
        // Hides the dragon and resets its ready flag first, so that clearing the session is the
        // last step.
        hideDragonController(ctx);
        Global.DRAGON_IS_READY_TO_SHOW = false;
        Session.clear(ctx);
    }

    public void singleGameLunchLogin(final Activity activity, ILoginCallback loginCallback) {
        // Both singleGameLunchLogin overloads drop the call when activity or callback is null.
        // Only the second one passes a view and the isVIP flag on to SingleGameLoginUtil.
        if (null == activity || null == loginCallback) {
            return;
        }
        SingleGameLoginUtil.getInstance().singleGameLunchLogin(activity, loginCallback);
    }


    public void singleGameLunchLogin(Activity activity, View view, boolean isVIP, ILoginCallback loginCallback) {
        if (null == activity || null == loginCallback) {
            return;
        }
        SingleGameLoginUtil.getInstance().singleGameLunchLogin(activity, view, isVIP, loginCallback);
    }

    /**
     * 切换账号
     *
     * @param context
     * @param callback
     */
    public void singleGameSwitchLoginAccount(final Activity context, ILoginCallback callback) {
        if (null == context || null == callback) {
            return;
        }
        SingleGameLoginUtil.getInstance().singleGameswitchLoginAccoun(context, callback);
    }


    /**
     * 单机 调用cmge 的退出界面
     *
     * @param context  当前Activity
     * @param callback
     */
    public void singleGameQuit(Activity context, ICmgeGameQuitCallBack callback) {
        if (null == context || null == callback) {
            return;
        }
        SingleGameLoginUtil.getInstance().singleGameQuit(context, callback);
    }


    /**
     * 单机支付 用此入口 即可
     *
     * @param context
     * @param payMap
     * @param callBack
     */
    public void singleGamePay(Activity context, HashMap<String, String> payMap, CmgePayListener callBack) {
        // Unlike the other single-game entry points, this makes no null check.
        SingleGameLoginUtil.getInstance().singleGamePay(context, payMap, callBack);
    }


    /**
     * 以渠道联运方式登录
     *
     * @param context
     * @param callback
     */
    public void thirdLogin(final Activity context, ILoginCallback callback) {
        Logger.print_red("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        if (context == null || callback == null) {
            return;
        }
        // Starts LoginActivity through startThirdFirst as a normal login. The last argument, which
        // launchLoginActivity uses for isPortrait, is fixed to false.
        LoginActivity.startThirdFirst(context, false, callback, false);
    }
    /**
     * 以sdk弹窗方式登录
     *
     * @param context
     * @param callback
     */
    public void overseaAdvanceDialogModeLogin(final Activity context, ILoginCallback callback) {
        Logger.print_red("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        if (context == null || callback == null) {
            return;
        }
        // Uses the dialog-mode start of LoginActivity with the same fixed false arguments as
        // thirdLogin.
        LoginActivity.startNewDialogMode(context, false, callback, false);
    }

    /**
     * 绑定facebook账号到当前cmge账号
     *
     * @param activity
     * @param callback
     */
    public void bindingFaceBook(Activity activity, IBindThirdCallback callback) {
        // Runs the whole flow on the UI thread. Results arrive through two nested callbacks: first
        // the Facebook sign-in, then the bind request.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 2: facebook
                LoginUtils.getInstance().thirdLogin(activity, 2, new LoginUtils.IThirdLoginResult() {
                    @Override
                    public void thirdLoginResult(boolean isSuccess, String desc, String thirdId, String openId, String openToken) {
                        if (isSuccess) {
                            // After a successful sign-in, the current session's user id and
                            // account name identify the SDK account that openId and openToken are
                            // bound to.
                            int cmgeUserId = Session.getUserId(activity);
                            String userAccount = Session.getUserAccount(activity);
                            LoginUtils.getInstance().thirdBindCmge(activity, 2, cmgeUserId, 2, openId, openToken, userAccount, new IOperationThirdCallback() {
                                @Override
                                public void operationCallback(boolean isSuccess, String desc, String data1, List<String> data2, String data3) {
                                    if (isSuccess) {
                                        // After a successful bind, the saved user id is
                                        // overwritten with an empty string.
                                        LoginUtils.saveUserIdToSp(activity, "");
                                    }
                                    // Exceptions thrown by the callback are caught and printed, so
                                    // they do not escape into the bind callback.
                                    try {
                                        if (callback != null) {
                                            callback.call(isSuccess, desc, data1, data3);
                                        }
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }

                                }
                            }, false);

                        } else {
                            try {
                                if (callback != null) {
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    // When sign-in fails, the bind request is never sent, and the
                                    // callback gets thirdId in the third position and null in the
                                    // fourth.
                                    callback.call(isSuccess, desc, thirdId, null);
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
     * 查询商品信息
     *
     * @param activity
     * @param feePointList
     * @param callBack
     */
    public void getFeeInfo(Activity activity, List<Integer> feePointList, IFeeInfoCallBack callBack) {
        // GooglePayUtil looks up the fee points, and the outcome reaches callBack as an
        // IFeeInfoCallBack result code plus a ProductInfo list.
        GooglePayUtil.getGoogleSku(activity, feePointList, callBack);
    }

    public String getUUID(Context context){
        return DevUtil.getFirstUUID(context);
    }

    public String getChannelSortId(Context context){
        return AssetsUtil.getChannelSortId(context);
    }

    //主要给第三方登录回调用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode + "; resultCode:" + resultCode);
        // Checks the tools in a fixed order (Gs, Vk, Tw, Line, Fb, Hw, GSWeb) and forwards to the
        // first non-null tool whose request code matches. If two tools share a code, only the
        // earlier one receives the result, and a code that no tool claims is dropped after
        // logging.
        if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null && CmgeThirdLoginUtil.getInstance().getGsLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGsLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null && CmgeThirdLoginUtil.getInstance().getVkLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getVkLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null && CmgeThirdLoginUtil.getInstance().getTwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getTwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null && CmgeThirdLoginUtil.getInstance().getLineLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getLineLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null && CmgeThirdLoginUtil.getInstance().getFbLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getFbLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null && CmgeThirdLoginUtil.getInstance().getHwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getHwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null && CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().setActivityResult(requestCode, resultCode, data);
        }

    }
}
