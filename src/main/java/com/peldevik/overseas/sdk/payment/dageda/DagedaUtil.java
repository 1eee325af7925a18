/*
 * Runs one purchase through the TWMGameCash library and reports the outcome to the hosting
 * PayActivity. startPay first asks the server for an order in a background task; on success it
 * passes the returned order id and content id to TWMGameCash.pay with the shared callBack. The
 * callback funnels into finalAction, which builds a ChargeResult and a PayCallbackInfo, logs an
 * analytics click event and notifies the activity. init must run before startPay, because the
 * payment step reads the TWMGameCash instance that init installs.
 */
package com.peldevik.overseas.sdk.payment.dageda;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.solnonia.pt.gamecashflow.TWMGameCash;
import com.solnonia.pt.gamecashflow.model.BillItem;
import com.solnonia.pt.gamecashflow.model.Result;

public class DagedaUtil {


    /**
     * Owns the waiting dialog and receives every PayCallbackInfo, so each path must both dismiss
     * the dialog and call activity.callback.
     */
    private PayActivity activity;
    /**
     * Rebuilt on every startPay and read later by finalAction when it starts
     * PayResultReturnThread.
     */
    private Pay pay;
    private SdkAsyncTask<String> orderTask = null;
    /**
     * Set only when the order request succeeds; failures before that report whatever value an
     * earlier attempt left here.
     */
    private String orderId;
    private String contentId = "";
    private CpPaymentInfo cppayment;
    
    public DagedaUtil(PayActivity paramPayActivity, CpPaymentInfo paramCpPaymentInfo) {
        this.activity = paramPayActivity;
        this.cppayment = paramCpPaymentInfo;
    }
    
	/**
	 * Installs a fresh TWMGameCash as the library-wide instance; startPay and callBack reach it
	 * only through getGameCash.
	 */
	public void init(Activity activity){
		TWMGameCash.setGameCash(new TWMGameCash(activity));
		TWMGameCash.getGameCash().setStaging(false);
	}
	
	/**
	 * The lock covers only building and launching the task; each call replaces the orderTask
	 * reference.
	 */
	public synchronized void startPay() {
        this.orderTask = new SdkAsyncTask<String>() {
        	
            @Override
            protected String doInBackground() {
                if (DagedaUtil.this.pay != null) {
                    DagedaUtil.this.pay = null;
                }
                // Returning null sends onPostExecute down its failure path with the default
                // message.
                if(cppayment==null){
                    return null;
                }
                // From here the dialog stays open until onPostExecute fails, onCancelled runs, or
                // callBack fires.
                activity.showWaitingDialog();
                pay = new Pay();
                pay.setCallBackInfo(cppayment.getCallBackInfo());
                // The same id 61 is written into the ChargeResult and the analytics events in
                // finalAction.
                pay.setPaymentId(61);
                pay.setRole(cppayment.getRole());
                pay.setRoleId(cppayment.getRoleId());
                pay.setServer(cppayment.getServer());
                pay.setServerId(cppayment.getServerId());
                Charge localCharge = new Charge();
                localCharge.setFeePointId(cppayment.getFeePointId());
                Logger.print_red("--Start to doing 获取GOOGLE订单号--");
                String str = Req.getInstance(activity).doChargeCard(pay, localCharge);
                return str;
            }


			@Override
            protected void onPostExecute(String json) {
                // Default failure text; replaced by the server's resultDesc when resultCode is
                // non-zero.
                String errorDesc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                if (!StringUtils.isEmpty(json)) {//null 或者""
                    // The JSON is parsed twice: first as the generic Result to check resultCode,
                    // then as ChargeResp for the order fields.
                    com.peldevik.overseas.sdk.common.entity.Result result = (com.peldevik.overseas.sdk.common.entity.Result) JsonUtil.parseJSonObjectNotShortName(com.peldevik.overseas.sdk.common.entity.Result.class, json);
                    if (result != null) {
                        if (result.resultCode == 0) {
                            ChargeResp localChargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, json);
                            Logger.d("获取订单号成功:" + json);
                            if (localChargeResp != null) {
                                // 调用支付方式
                                Logger.d(localChargeResp);
                                orderId = localChargeResp.getOrderId().trim();
                                contentId = localChargeResp.getDagedaInfo().trim();
                                // Returning here skips the failure report below and leaves the
                                // dialog open; callBack closes it once the library answers.
                                TWMGameCash.getGameCash().pay(activity, contentId, orderId, callBack);
                                return;
                            }
                        } else {
                            errorDesc = result.resultDesc;
                        }
                    }
                }
                // Reached for empty JSON, an unparsable body, a non-zero resultCode, or a null
                // ChargeResp.
                activity.cancelWaitingDialog();
                PayCallbackInfo failInfo = new PayCallbackInfo();
                failInfo.statusCode = -1;
                failInfo.orderId = orderId;
                failInfo.desc = errorDesc;
                activity.callback(failInfo);
            }
            
            @Override
            public Activity getOwnerActivity() {
                return activity;
            }
            
            @Override
            protected void onCancelled() {
            	activity.cancelWaitingDialog();
            }
        };
        
        this.orderTask.execute();
    }
	
	TWMGameCash.GameCashCallback callBack = new TWMGameCash.GameCashCallback() {
		@Override
		public void onComplete(BillItem billItem, Result result) {
			activity.cancelWaitingDialog();
			// The library's transaction number becomes the third-party order id; a null errCode
			// marks this as a non-error call.
			finalAction(result, billItem.getTrans_no(), null,null);
		}

		@Override
		public void onError(String errCode, String errMsg) {
			activity.cancelWaitingDialog();
			// A null result is what steers finalAction into its error branch.
			finalAction(null, "", errCode, errMsg);
		}
	};

    // Error codes may be empty or non-numeric; analytics falls back to 0
    private static int parseErrorCode(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
     
    /**
     * Handles three outcomes: a library error (result null), success, or a failed result. Success
     * and failure reach the PayResultReturnThread at the end, while the error branch starts its
     * own thread and returns.
     */
    private void finalAction(Result result,String tranNo,String errCode, String errMsg) {
		if (this.activity == null) {
			return;
		}
        
		ChargeResult localChargeResult = new ChargeResult();
		localChargeResult.setOrderId(this.orderId);
		localChargeResult.setPaymentId(61);
		localChargeResult.setThirdOrderId(tranNo);
		// The error branch starts its own PayResultReturnThread and returns early, so the thread
		// at the end is not started a second time.
		if (result == null) {//error
			localChargeResult.setDesc(errMsg);
			localChargeResult.setStatusCode("-1");//error		
			PayCallbackInfo localPayCallbackInfo = new PayCallbackInfo();
			localPayCallbackInfo.orderId = orderId;
			localPayCallbackInfo.statusCode = -1;
			if (errMsg.equals("")) {
			    localPayCallbackInfo.desc = activity.getResources().getString(ResUtil.
			            getStringId(activity, "cmge_pay_purchase_failure"));
			} else {
			    localPayCallbackInfo.desc = errMsg;
			}       
			new PayResultReturnThread(activity,pay, localChargeResult).start();        
			Point.doCLICK(activity, new ClickData("15_004_Callback", String
					.valueOf(Session.getUserId(activity)), 61, parseErrorCode(errCode), errMsg));
			activity.callback(localPayCallbackInfo);
			return;
		}else{
		    // onComplete always passes nulls; blanking them lets the log line and the
		    // errMsg.equals("") check below run without null values.
		    if(errCode == null){
		        errCode = "";
		    }
		    if(errMsg == null){
		        errMsg = "";
		    }
		    Logger.print_red(">>>>>>:  "+errCode+"  ----   "+errMsg);
		    localChargeResult.setDesc(result.name());
		    // UNKNOWN is reported to the game as a success, with statusCode 0 and the success
		    // text.
		    if(result == Result.PAY_SUCCESS || result == Result.UNKNOWN){
		        localChargeResult.setStatusCode("0");//success
	            PayCallbackInfo localPayCallbackInfo = new PayCallbackInfo();
	            localPayCallbackInfo.statusCode = 0;
	            localPayCallbackInfo.orderId = orderId;
	            localPayCallbackInfo.feePointId = cppayment.getFeePointId();
	            localPayCallbackInfo.desc = activity.getResources().getString(ResUtil
	                    .getStringId(activity, "cmge_pay_success_des"));
	          
	            Point.doCLICK(this.activity, new ClickData("15_003_Callback", 
	                    String.valueOf(Session.getUserId(this.activity)),
	                    61, parseErrorCode(errCode), errMsg));
	            activity.callback(localPayCallbackInfo);
		    }else if(result == Result.NOTIFY_TRANS_NO){
                return;
		    } else{
		        localChargeResult.setStatusCode("-1");//fail
		        PayCallbackInfo localPayCallbackInfo = new PayCallbackInfo();
		        localPayCallbackInfo.statusCode = -1;
		        localPayCallbackInfo.orderId = orderId;
		        if (errMsg.equals("")) {
		            localPayCallbackInfo.desc = activity.getResources().getString(ResUtil.
		                    getStringId(activity, "cmge_pay_purchase_failure"));
		        } else {
		            localPayCallbackInfo.desc = errMsg;
		        }
		        
		        Point.doCLICK(activity, new ClickData("15_004_Callback", String
		                    .valueOf(Session.getUserId(activity)), 61, parseErrorCode(errCode), errMsg));
		        activity.callback(localPayCallbackInfo);
		    }
		}

		// Reached only by the success and failed-result branches.
		new PayResultReturnThread(this.activity, pay, localChargeResult).start();
	}    
}
