/*
 * Runs one web-based payment. A background task sends the role, server, goods and fee point from
 * the game's payment info to the server to place an order. If the reply has resultCode 0, an order
 * id and a page address, a web view is opened and given the result handler. The web view reports
 * its outcome as a Message, whose resultCode and resultDes the handler turns into a callback to
 * the game and a ChargeResult sent on a PayResultReturnThread. The task and the handler share
 * orderId, paymentId and pay, so getDataAndDoTrans must run before any result message arrives.
 */
package com.peldevik.overseas.sdk.payment.unipin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

/**
 * <p>
 * <b>Unipin 支付</b>
 * <p>
 * 向服务器下单获取支付页面地址后,打开WEB页面进行支付。
 */
public class UnipinPay {

    /**
     * Set only from the order reply in onPostExecute. It is null until then, and that null is what
     * a failure callback carries when it comes before any order exists.
     */
    private String orderId; // 订单号
    /**
     * Waiting dialog shown while the order request runs. Cancelling it cancels etask, and
     * onPostExecute closes it if it is still showing.
     */
    private Dialog dialog;  
    PayActivity activity;
    CpPaymentInfo cppayment;
    /**
     * Rebuilt on every getDataAndDoTrans call inside the background task. It is later handed to
     * PayResultReturnThread together with the web result.
     */
    private Pay pay;
    private String url;
    /**
     * Written synchronously at the start of getDataAndDoTrans, before the task runs, so the
     * handler can stamp it on the ChargeResult.
     */
    private int paymentId;

    /**
     * 处理网页支付结果并回调
     */
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ChargeResult chargeResult = new ChargeResult();
            chargeResult.setOrderId(orderId);
            chargeResult.setPaymentId(paymentId);
            String result = msg.getData().getString("resultCode");
            String resultDes = msg.getData().getString("resultDes");
            // Missing bundle values become empty strings, so the equalsIgnoreCase tests and
            // setDesc below never see null.
            if (result == null) {
                result = "";
            }
            if (resultDes == null) {
            	resultDes = "";
            }
            Logger.print_red(">>>>>>:  "+result+"  ----   "+resultDes);
            chargeResult.setDesc(resultDes);
            // Matching ignores case, so "success" also takes this branch. Any code not listed here
            // falls through to the final else.
            if (result.equalsIgnoreCase("SUCCESS")) {
                chargeResult.setStatusCode("0");
                PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                payCallbackInfo.statusCode = 0;
                payCallbackInfo.money = cppayment.getMoney();
                payCallbackInfo.feePointId = cppayment.getFeePointId();
                payCallbackInfo.desc = activity
                        .getResources()
                        .getString(
                                ResUtil.getStringId(activity,
                                        "cmge_pay_success_des"));
                payCallbackInfo.orderId = orderId;
                activity.callback(payCallbackInfo);
            } else if (result.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
                chargeResult.setStatusCode("0");
                PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                payCallbackInfo.statusCode = 0;
                payCallbackInfo.desc = activity.getResources()
                        .getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                payCallbackInfo.orderId = orderId;
                activity.callback(payCallbackInfo);
    		}else if (result.equalsIgnoreCase("FAILED")) {
           	 chargeResult.setStatusCode("-1");
           	 PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
           	 payCallbackInfo.statusCode = -1;
                
                // An empty description from the page is replaced by the localized purchase-failure
                // text. Otherwise the page's own text is passed to the game.
                if(resultDes.equals("")){
               	 payCallbackInfo.desc = activity.getResources()
               			 .getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                }else{
               	 payCallbackInfo.desc = resultDes;
                }
                ClickData clickData = new ClickData(
                        "15_004_Callback",
                        String.valueOf(Session.getUserId(activity)),
                        122,
                        -1, resultDes);

                Point.doCLICK(activity, clickData);

                payCallbackInfo.orderId = orderId;
                activity.callback(payCallbackInfo);
            } else if (result.equalsIgnoreCase("OPERAT_CANCEL")) {
                chargeResult.setStatusCode("-1");
             	 Logger.print_red("payment", "操作取消");
                 ClickData clickData = new ClickData(
                         "15_004_Callback",
                         String.valueOf(Session.getUserId(activity)),
                         122,
                         -1, resultDes);

                 Point.doCLICK(activity, clickData);
             } else {
            	 chargeResult.setStatusCode("-1");
            	 Logger.print_red("payment", "其他操作");
                 ClickData clickData = new ClickData(
                         "15_004_Callback",
                         String.valueOf(Session.getUserId(activity)),
                         122,
                         -1, resultDes);

                 Point.doCLICK(activity, clickData);
             }
            // Every branch ends here, so a ChargeResult with status "0" or "-1" is always sent,
            // together with the pay built by the most recent order request.
            PayResultReturnThread thread = new PayResultReturnThread(activity, pay, chargeResult);
            thread.start();

        }
    };

    /**
     * 异步网络操作线程
     */
    SdkAsyncTask<String> etask = null;

    /**
     * 支付类构造
     * 
     * @param activity
     * @param cppayment
     */
    public UnipinPay(PayActivity activity, CpPaymentInfo cppayment) {
        this.activity = activity;
        this.cppayment = cppayment;
    }

    /**
     * 获得页面的url 开始转向页面进行支付
     * 
     * @param paymentId
     * @param channelName 
     * @param serviceId 
     */
    public void getDataAndDoTrans(final int paymentId, final String channelName, final String serviceId) {
        this.paymentId = paymentId;

        // The task is assigned before the dialog is shown so that the dialog's cancel listener
        // finds it; execute is called last.
        etask = new SdkAsyncTask<String>() {

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected String doInBackground() {

                // 构造内部支付参数
                if (pay != null) {
                    pay = null;
                }
                // Built from the game's payment info with the chosen paymentId. The handler reuses
                // this same object once the page reports back.
                pay = new Pay();
                pay.setRole(cppayment.getRole());
                pay.setRoleId(cppayment.getRoleId());
                pay.setServer(cppayment.getServer());
                pay.setServerId(cppayment.getServerId());
                pay.setGoodName(cppayment.getGoodsName());
                pay.setGoodDes(cppayment.getGoodsDes());
                pay.setPaymentId(paymentId);
                pay.setCallBackInfo(cppayment.getCallBackInfo());

                Charge charge = new Charge();
                charge.setFeePointId(cppayment.getFeePointId());
                // An area that is not a plain decimal integer such as "12" ends the request
                // without a reply, which is then reported to the game as a failure.
                try {
                    charge.setGameArea(Integer.parseInt(cppayment.getArea()));
                } catch (NumberFormatException e) {
                    return null;
                }
                
                // A null or empty serviceId is sent as an empty string, so the charge never
                // carries null.
                if(serviceId != null && !serviceId.equals("")){
                charge.setMyCardServiceId(serviceId);
                }else{
                	 charge.setMyCardServiceId("");	
                }
                
                // Returns the server's JSON reply as a string, which onPostExecute parses.
                return Req.getInstance(activity).doChargeCard(pay, charge);
            };

            // Nothing is reported to the game from here when the task is cancelled through the
            // waiting dialog.
            @Override
            protected void onCancelled() {
            };

            @Override
            protected void onPostExecute(String json) {
                // 关闭进度提示框
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                // Default message used when the reply is empty or unparseable, or when it succeeds
                // without an order id or page address.
                String resultDesc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));// 默认错误提示

                if (json != null && !json.equals("")) {
                    Logger.print_red(json);

                    Result result =
                            (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, json);
                    if (result != null) {

                        // Only resultCode 0 goes on to parse the same JSON a second time as a
                        // ChargeResp, to get the order id and page address.
                        if (result.resultCode == 0) {
                            ChargeResp resp =
                                    (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class,
                                            json);
                            Logger.print_red(result.resultDesc);// 将返回的描述信息输出至日志
                            if (resp != null) {
                                orderId = resp.getOrderId();
                                url = resp.getCmgeWebPayUrl();
                                // Both values must be non-empty. For example, resultCode 0 with an
                                // order id but an empty page address drops through to the failure
                                // callback with the default message and that order id.
                                if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderId)) {
                                    ActionData action = new ActionData(
                                            "EV-PreZf",
                                            String.valueOf(Session
                                                    .getUserId(activity)),
                                            cppayment.getRoleId(),
                                            cppayment.getRole(),
                                            cppayment.getServerId(),
                                            cppayment.getServer(),
                                            orderId,
                                            cppayment.getMoney(),
                                            String.valueOf(51),
                                            cppayment.getGoodsName(),
                                            1);
                                    // Records the pre-payment analytics event before the page
                                    // opens.
                                    Point.doPoint(activity, action);
                                    WebViewActivity.start(activity, hander,
                                            1, url, channelName);
                                    
                                    // Returning here skips the failure callback; the final result
                                    // arrives later through hander.
                                    return;
                                }

                            }
                        } else { // fail but the result is not 0
                            // A non-zero result replaces the default message only when the
                            // server's description is non-empty.
                            if (result.resultDesc != null
                                    && !"".equals(result.resultDesc)) {
                                resultDesc = result.resultDesc;
                            }
                        }
                    }
                }
                PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                payCallbackInfo.statusCode = -1;
                payCallbackInfo.desc = resultDesc;
                payCallbackInfo.orderId = orderId;
                activity.callback(payCallbackInfo);

            }

        };

        // 显示等待对话框，取消时终止任务
        dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (etask != null) {
                    etask.cancel(true);// 取消支付任务执行
                }

            }
        });
        etask.execute();
    }

}
