/*
 * Runs one Google Play purchase for a game: it asks the SDK server for an order, builds a
 * BillingManager from the product id and public key in the reply, launches the purchase, reports a
 * completed purchase to the server, and hands a PayCallbackInfo back to whoever started it.
 * Callers must go through start or startForFirst, because those fill the static payment info and
 * result receiver that onCreate and every callback read. Control runs from onCreate into
 * createGoogleOrder, whose background request feeds onPostExecute, and then into UpdateListener as
 * the billing library reports. A waiting dialog covers the order request, and cancelling it ends
 * the flow with a failure result.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.PayRequestJasonFactory;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.GooglePlayConfig;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.payment.common.views.SuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.List;

public class PurchaseActivity extends Activity {
    // Debug tag, for logging
    private static final String TAG = "inApp";

    /**
     * Shared by every instance and true while a completed purchase is being synced with the
     * server, so a second update in that time only shows a success toast instead of syncing again;
     * the consume callback clears it.
     */
    static boolean isSync;
    // 当前的Google产品标识
    private String SKU_GAS = "";

    public static final int RC_REQUEST = 10001;

    /**
     * Intent extra key: true sends the result to gamePaylistener, false sends it to payActivity.
     */
    public static String GOOGLE_PAY_FIRSR = "GOOGLE_PAY_FIRSR";

    /**
     * Static, so it outlives one instance; stays null until an order succeeds, and while null the
     * price and currency getters return 0 and an empty string.
     */
    private static BillingManager mBillingManager;

    private Activity activity;
    private Pay pay;
    /**
     * Set only by startForFirst and nulled right after its one onPayFinish call, so a result
     * reaches it at most once.
     */
    private static CmgePayListener gamePaylistener;
    /**
     * Set by both start methods; createCallBack reads it without a null check, so it must be set
     * before any result is built.
     */
    private static CpPaymentInfo cppayment;
    private boolean hasOrder = false;
    private Dialog dialog;
    boolean isGooglePayFirt = false;
    SuccessDialog successDialog;
    /**
     * Receiver for the path started by start; nulled after its callback.
     */
    public static PayActivity payActivity;
    /**
     * Server order id from the charge reply; passed to the purchase flow and put into every result
     * and report.
     */
    private String payload = "";
    private String base64EncodedPublicKey = "";
    private GooglePlayConfig googlePlayConfig;
    /**
     * Set when the waiting dialog is cancelled, so a late order reply is ignored.
     */
    private boolean cancel = false;
    public static String GOOGLE_PUBLIC_NAME = "GOOGLE_PUBLIC_NAME";

    @Override
    protected void onCreate(Bundle bd) {
        super.onCreate(bd);
        Log.e("sdk", "==onCreate=====");
        // Releases any billing manager held by Utils and marks a payment as running before this
        // flow builds its own.
        Utils.destroyBillingManager();
        Utils.ispay = true;
        activity = this;

        // Chooses which receiver gets the result; a missing extra counts as false, the payActivity
        // path.
        isGooglePayFirt = getIntent().getBooleanExtra(GOOGLE_PAY_FIRSR,
                false);
        setContentView(ResUtil.getLayoutId(activity,
                "cmge_pay_activity_googleplay"));
        // Any manager left by an earlier instance is destroyed, so only the one built for this
        // order stays active.
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }

        dialog = DialogView.showWaitingDialog(this,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the wait ends the purchase: the flag stops onPostExecute, the
                        // order task is cancelled, and a -1 failure with no order id goes to one
                        // receiver.
                        dialog.cancel();
                        cancel = true;
                        if (etask != null) {
                            etask.cancel(true);
                        }
                        PayCallbackInfo info = createCallBack(-1,
                                getResources().getString(ResUtil.getStringId(activity,"cmge_pay_fail")));
                        info.orderId = null;
                        Point.doCLICK(activity, new ClickData("15_004_Callback",
                                String.valueOf(Session.getUserId(activity)),
                                51, 0, null));
                        // Only one receiver is called; on the payActivity path that activity is
                        // also closed.
                        if (isGooglePayFirt && gamePaylistener != null) {
                            gamePaylistener.onPayFinish(info);
                            gamePaylistener = null;
                        } else if (payActivity != null) {
                            payActivity.callback(info);
                            payActivity.finish();
                            payActivity = null;
                        }
                        finish();

                    }
                });
        // 获取订单号;
        createGoogleOrder();
    }

    private void createGoogleOrder() {
        // Yields the raw reply string of the charge request, or null when no payment info was set.
        etask = new SdkAsyncTask<String>() {
            @Override
            public Activity getOwnerActivity() {
                return PurchaseActivity.this;
            }

            @Override
            protected String doInBackground() {
                // Each run builds a fresh Pay; payment id 51 here is the same id written into
                // every ChargeResult below.
                if (pay != null) {
                    pay = null;
                }

                // Without payment info there is nothing to order; the null result leads to the
                // generic failure message.
                if (cppayment == null) {
                    return null;
                }

                pay = new Pay();
                pay.setCallBackInfo(cppayment.getCallBackInfo());
                pay.setPaymentId(51);
                pay.setRole(cppayment.getRole());
                pay.setRoleId(cppayment.getRoleId());
                pay.setServer(cppayment.getServer());
                pay.setServerId(cppayment.getServerId());

                Charge charge = new Charge();
                charge.setFeePointId(cppayment.getFeePointId());

                Logger.print_red("--Start to doing 获取GOOGLE订单号--");
                return Req.getInstance(activity).doChargeCard(pay, charge);
            }

            @Override
            protected void onPostExecute(String result) {
                DialogView.cancelDialog(dialog);
                // The cancel listener already delivered a failure, so nothing more is shown.
                if (cancel) {
                    return;
                }
                // Default message, used for an empty or unparseable reply or a missing charge or
                // config.
                String errorMessage = activity
                        .getResources()
                        .getString(
                                ResUtil.getStringId(activity,
                                        "cmge_pay_purchase_failure"));

                if (!StringUtils.isEmpty(result)) {
                    Result resultObject = (Result) JsonUtil
                            .parseJSonObjectNotShortName(Result.class, result);
                    if (resultObject != null) {
                        // Only resultCode 0 continues; any other code shows the server's
                        // resultDesc instead of the default.
                        if (resultObject.resultCode == 0) {
                            ChargeResp charge = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, result);
                            Logger.d("获取订单号成功:" + result);
                            if (charge != null) {
                            	Logger.d(charge);
                                // 解析返回的订单号
                                payload = charge.getOrderId();
                                // 解析谷歌支付配置
                                googlePlayConfig = (GooglePlayConfig) JsonUtil.parseJSonObjectNotShortName(GooglePlayConfig.class, charge.getGooglePlayInfo());
                                if (googlePlayConfig != null) {
                                	// 取最新的公钥并保存
                                	base64EncodedPublicKey = googlePlayConfig.getPublicKey();
                                	// The newest public key is saved under publicKey in private
                                	// preferences, replacing the earlier one.
                                	SharedPreferences phoneIds = activity.getSharedPreferences(GOOGLE_PUBLIC_NAME, Context.MODE_PRIVATE);
                	                Editor edit = phoneIds.edit();
                	                edit.putString("publicKey", base64EncodedPublicKey).apply();
                                	// 取得当前的产品标识
                                	SKU_GAS =googlePlayConfig.getProductId();
                                	
                                    // The key is written to a static BillingManager field before
                                    // the manager is created; the new manager reports purchase
                                    // updates to UpdateListener.
                                    BillingManager.BASE_64_ENCODED_PUBLIC_KEY = base64EncodedPublicKey;
                                    // 创建BillingManager;
                                    mBillingManager = new BillingManager(activity,
                                            new UpdateListener());
                                            // Records a pre-payment analytics event with the order
                                            // id, amount and goods name.
                                            Point.doPoint(activity,new ActionData(
                                                    "EV-PreZf", String.valueOf(Session.getUserId(activity)), cppayment.getRoleId(),
                                                    cppayment.getRole(), cppayment.getServerId(), cppayment.getServer(),
                                                    payload,cppayment.getMoney(), String.valueOf(51), cppayment.getGoodsName(),
                                                    1))
                                    ;
                                    // Returning skips complain; every other path through this
                                    // method ends with the error dialog.
                                    return;
                                } 
                            } 
                        } else {
                            errorMessage = resultObject.resultDesc;
                        }
                    }
                }
                complain(errorMessage);
            }

            @Override
            protected void onCancelled() {

            }

        };

        etask.execute();
    }

    SdkAsyncTask<String> etask = null;


    @Override
    protected void onDestroy() {
        Log.e("sdk", "=onDestroy=====");
        super.onDestroy();
        // Dialogs and the order task are released so they do not outlive the activity.
        if (null != dialog) {
            DialogView.cancelDialog(dialog);
            dialog = null;
        }
        if (successDialog != null) {
            successDialog.cancel();
            successDialog = null;
        }

        if(etask != null){
            etask.cancel(true);
            etask = null;
        }
    }

    @Override
    public void finish() {
        Log.e("sdk", "==finish=====");
        super.finish();
    }

    /**
     * Formats the error text with the charge phone number, if any, and shows it. For example a
     * message Failed%s with tel 123 becomes Failed: followed by 123 in a colored font tag, while a
     * null or blank tel gives just Failed. A message without a format specifier is shown
     * unchanged.
     */
    void complain(String errorMessage) {
        DialogView.cancelDialog(dialog);
        Logger.d("**** complain: " + errorMessage);

        String tel = SdkBaseInfo.getChargeTel(getBaseContext());
        String message = "";
        if (tel != null) {
            message = String.format(errorMessage,
                    tel.trim().length() != 0 ? ": <font color=\"#ce8373\">"
                            + tel + "</font>" : "");
        } else {
            message = String.format(errorMessage, "");
        }

        Log.d(TAG, "complain..." + message);
        alert(message);
    }

    /**
     * Shows the message in a SuccessDialog whose button closes both the dialog and the activity;
     * if the activity is already finishing, nothing is shown.
     */
    void alert(final String message) {
        successDialog = new SuccessDialog(this, message,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        successDialog.cancel();
                        finish();
                    }
                });
        Log.e("sdk", "=show=====");
        if (!isFinishing()) {
            successDialog.show();
        }

    }

    /**
     * 处理谷歌支付的购买、消耗及失败回调
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
        }

        /**
         * 被调用表示一系列的事件发生了，purchases等
         */
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            Logger.e("google Purchase list" + purchases);
            // With no purchase for SKU_GAS in the list, the update is taken as the cue to launch
            // the purchase flow; with one, it is synced to the server and reported as success.
            Purchase googlePurchase = getCurrentSKUPurchase(purchases);
            if (googlePurchase == null) {
                startGooglePay(googlePlayConfig);
            } else {
                // The first update syncs; one arriving while isSync is true only shows a toast,
                // but both paths still send a success result and finish.
                if (!isSync) {
                    isSync = true;
                    final ChargeResult resultObj = new ChargeResult();
                    resultObj.setOrderId(payload);
                    resultObj.setPaymentId(51);
                    resultObj.setStatusCode("0");
                    resultObj.setResultCode("0");
                    resultObj.setDesc(googlePurchase.getOriginalJson());
                    resultObj.setCurrency(getcurrentPriceCurrencyCode());
                    resultObj.setMoney(getCurrentPrice());

                    // The report is built from the order cached under this product id by
                    // startGooglePay, plus the purchase JSON, currency and price.
                    String report = Utils.createReport(
                            Utils.getOrderBySku(activity, googlePurchase.getProducts().get(0)), 
                            googlePurchase.getOriginalJson(),getcurrentPriceCurrencyCode(),
                            getCurrentPrice());
                    // With no cached order, the report falls back to the JSON of a new Pay holding
                    // this result.
                    if (TextUtils.isEmpty(report)) {
                        pay = new Pay();
                        report = PayRequestJasonFactory.getInstance(activity)
                                .getChargeResultJSON(pay, resultObj).toString();
                    }
                    // Queued in the cache line before the consume request is sent.
                    Utils.addInCacheLine(activity, report);
                    Logger.print_red("Sync Pay result to Server");
                    Utils.normalConsume(activity, report,
                            new Utils.ConsumeListener() {
                                @Override
                                public void consumeState(int state) {
                                    // Runs when the server sync ends: for a subscription the
                                    // stored state for SKU_GAS becomes 1, and the purchase token
                                    // is consumed only if a manager still exists.
                                    isSync = false;
                                    // 保存该产品订单状态
                                    if("1".equals(googlePlayConfig.getSubscribe())){
                                    	Utils.saveSubState(getApplicationContext(), SKU_GAS, 1);
                                    }
                                    DialogView.cancelDialog(dialog);
                                    if (mBillingManager != null) {
                                        mBillingManager.consumeAsync(googlePurchase.getPurchaseToken());
                                    }
                                }
                            });
                } else {
                    // Strips the %1$s placeholder from the success text.
                    String msg = activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_success")).replace("%1$s","");
                    Toast.makeText(PurchaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                DialogView.cancelDialog(dialog);
                // A success result always carries payload as its order id; on the first path it is
                // also sent to analytics.
                PayCallbackInfo info = createCallBack(0,
                        activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_success_des")));
                info.orderId = payload;
                if (isGooglePayFirt && gamePaylistener != null) {
                    gamePaylistener.onPayFinish(info);
                    gamePaylistener = null;
                    sendToAF(info);
                } else if (payActivity != null) {
                    payActivity.callback(info);
                    payActivity= null;
                }
                finish();
            }
        }

        /**
         * 被调用表示消耗完成，成功与否在int里描述，这里暂时不处理该回调
         */
        @Override
        public void onConsumeFinished(String token, int result) {

        }

        /**
         * 购买失败时上报结果并回调
         */
        @Override
        public void onBuyFail(int billingResult) {

            // Reports the failure to the server on a separate thread, with statusCode -1 and the
            // billing result code as resultCode text, so 1 becomes "1". It then gives a -1 result
            // to one receiver and finishes.
            final ChargeResult result = new ChargeResult();
            result.setOrderId(payload);
            result.setPaymentId(51);
            result.setStatusCode("-1");
            result.setResultCode("" + billingResult);
            result.setCurrency(getcurrentPriceCurrencyCode());
            result.setMoney(getCurrentPrice());
            new PayResultReturnThread(PurchaseActivity.this, pay, result).start();
            PayCallbackInfo info = createCallBack(-1,
                    activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_fail")));
            if (isGooglePayFirt && gamePaylistener != null) {
                gamePaylistener.onPayFinish(info);
                gamePaylistener = null;
                finish();
                return;
            }
            // When neither receiver is set, the activity is not finished here.
            if(payActivity != null){
                payActivity.callback(info);
                payActivity= null;
                finish();
            }
        }

        /**
         * 从订单列表中去取该产品的购买记录
         * @param purchases
         */
        public Purchase getCurrentSKUPurchase(List<Purchase> purchases) {
            // A null or empty list gives null, which starts the purchase flow.
            if (purchases == null || purchases.size() == 0) {
                return null;
            }
            for (Purchase purchase : purchases) {
                // Only the first product id of each purchase is compared, and the first match
                // wins.
                String googleProductId = purchase.getProducts().get(0);
                if (googleProductId.equals(SKU_GAS)) {
                    return purchase;
                }
            }
            return null;
        }
    }

    /**
     * 开始谷歌支付
     */
    private void startGooglePay(GooglePlayConfig googlePlay) {
        // Launches the billing flow for SKU_GAS with payload attached, as subs when the config's
        // subscribe value is 1 and as inapp otherwise. It then caches a success-shaped order under
        // the product id for onPurchasesUpdated to read back.
        Logger.d("开始支付");
        // 判断产品类型，如果是订阅类型
        if ("1".equals(googlePlay.getSubscribe())) {
        	mBillingManager.initiatePurchaseFlow(SKU_GAS, "subs", payload);
        	// State 0 is stored at launch; the consume callback sets it to 1 after the sync.
        	Utils.saveSubState(getApplicationContext(), SKU_GAS, 0);
        } else {
            // 如果是一次性产品
        	mBillingManager.initiatePurchaseFlow(SKU_GAS, "inapp", payload);
        }
        // 创建本地ORDER缓存;
        String orderLocoCache = createOrderCache();
        // 按产品标识保存本地订单缓存
        Utils.saveOrderBySku(getApplicationContext(), SKU_GAS,orderLocoCache);
    }

    /**
     * 生成本地订单缓存
     */
    private String createOrderCache() {
        // Builds a success-shaped result JSON from the current pay and payload; onPurchasesUpdated
        // reads it back by product id to build the server report.
        final ChargeResult resultObj = new ChargeResult();
        resultObj.setOrderId(payload);
        resultObj.setPaymentId(51);
        resultObj.setStatusCode("0");
        resultObj.setResultCode("0");

        // 转为一个JSON 字符串
        String report = PayRequestJasonFactory.getInstance(activity)
                .getChargeResultJSON(pay, resultObj).toString();
        return report;
    }
    /**
     * 创建返回给ＣＰ的参数
     */
    private PayCallbackInfo createCallBack(int state,String desc){
        // statusCode is 0 for success and -1 for failure in this class. Price and currency come
        // from the manager and are 0 and empty if it was never built, as when the wait is
        // cancelled early.
        PayCallbackInfo info = new PayCallbackInfo();
        info.statusCode = state;
        info.feePointId = cppayment.getFeePointId();
        info.product_Id = SKU_GAS;
        info.currency = getcurrentPriceCurrencyCode();
        info.money = getCurrentPrice();
        info.desc = desc;
        return info;
    }
    /**
     * 取币种
     * @return
     */
    private String getcurrentPriceCurrencyCode(){
    	// Empty until the manager exists.
    	if(mBillingManager != null){
    		return mBillingManager.getcurrentPriceCurrencyCode();
    	}
        return "";
    }
    /**
     * 取金额
     * @return
     */
    private int getCurrentPrice(){
    	// 0 until the manager exists; sendToAF skips its event in that case.
    	if(mBillingManager != null){
    		return mBillingManager.getCurrentPrice();
    	}
        return 0;
    }

    /**
     * Stores the payment info and calling PayActivity in static fields, then starts this activity
     * in a new task with the first flag false.
     */
    public static void start(PayActivity cpActivity, CpPaymentInfo cppayment) {
        Intent intent = new Intent();
        PurchaseActivity.cppayment = cppayment;
        payActivity = cpActivity;
        intent.putExtra(GOOGLE_PAY_FIRSR, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(cpActivity, PurchaseActivity.class);
        cpActivity.startActivity(intent);
    }

    /**
     * Like start, but the result goes to gamePaylistener and the first flag is true.
     */
    public static void startForFirst(Context mContext, CpPaymentInfo cppayment,CmgePayListener gamePaylistener) {
        Intent intent = new Intent();
        PurchaseActivity.cppayment = cppayment;
        PurchaseActivity.gamePaylistener = gamePaylistener;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GOOGLE_PAY_FIRSR, true);
        intent.setClass(mContext, PurchaseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 订单有效性校验，目前总是返回true
     *
     * @param p
     * @return boolean
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    private void sendToAF(PayCallbackInfo info) {
        // The amount is divided by 100, so 499 becomes 4.99f; a zero amount, as when no manager
        // was built, sends no event.
        if(info.money != 0 ){
            float money = info.money/100.f;
            ActionData actionData;
            Point.doPoint(activity, actionData = new ActionData(
                    "EV-Zf", String.valueOf(Session.getUserId(activity)),
                    null, null ,
                    null,null, payload, money,
                    info.currency, info.product_Id,info.statusCode));
        }
    }
}
