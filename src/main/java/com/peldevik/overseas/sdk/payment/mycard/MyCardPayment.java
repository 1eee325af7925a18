/*
 * Starts a MyCard purchase for a game and reports the outcome back to the PayActivity that owns
 * it. getDataAndDoTrans sends the order to the server on a background task; a good reply stores
 * the order id, pay URL and MyCard settings, then opens WebViewActivity with the shared handler.
 * doMycardTrans reuses those stored settings to open one of three pay screens, so it needs a
 * successful getDataAndDoTrans first. Each message the handler gets is turned into a ChargeResult
 * and sent on through PayResultReturnThread.
 */
package com.peldevik.overseas.sdk.payment.mycard;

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
import com.peldevik.overseas.sdk.payment.common.entity.MycardInfoConfig;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class MyCardPayment {

	PayActivity activity;
	CpPaymentInfo cppayment;
	private String url="";
	private Pay pay;
	private String orderId;
	private int paymentId;
	private String faildes;
	private MycardInfoConfig  mycardInfoConfig;
	/**
	 * Shared by every screen started here, since each of them is handed this handler. It takes
	 * resultCode and resultDes from the message's data bundle and treats a missing value as "".
	 * The order id and payment id come from the fields, so they describe the most recent charge.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ChargeResult chargeresult = new ChargeResult();
			chargeresult.setOrderId(orderId);
			chargeresult.setPaymentId(paymentId);

			String resultCode = msg.getData().getString("resultCode");
			String resultDes = msg.getData().getString("resultDes");
			if (resultCode == null)
				resultCode = "";
			if (resultDes == null)
				resultDes = "";
			Logger.print_red(">>>>>>:  " + resultCode + "  ----   " + resultDes);
			chargeresult.setDesc(resultDes);
			// Matching ignores case, so "success" counts too. SUCCESS and SUCCESS_TIMEOUT give the
			// game the same reply: status 0 with the stock success text.
			if (resultCode.equalsIgnoreCase("SUCCESS")) { //支付成功，回调给CP
				chargeresult.setStatusCode("0");
				PayCallbackInfo res = new PayCallbackInfo();
				res.statusCode = 0;
				res.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				res.orderId = orderId;
				
				activity.callback(res);
				//支付成功后的也要回调返回发放元宝
			} else if (resultCode.equalsIgnoreCase("SUCCESS_TIMEOUT")) { //支付成功，回调给CP
				chargeresult.setStatusCode("0");
				PayCallbackInfo res = new PayCallbackInfo();
				res.statusCode = 0;
				res.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				res.orderId = orderId;
					
				activity.callback(res);
			} else if (resultCode.equalsIgnoreCase("FAILED")) {
				chargeresult.setStatusCode("-1");
				PayCallbackInfo res = new PayCallbackInfo();
				res.statusCode = -1;
				// A failure with an empty resultDes gets the stock failure text instead. For
				// example, FAILED with no resultDes tells the game -1 and
				// "cmge_pay_purchase_failure".
				if (resultDes.equals(""))
					res.desc = activity.getResources().getString(
							ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				else
					res.desc = resultDes;
				Point.doCLICK(activity,
						new ClickData("15_004_Callback", 
								String.valueOf(Session.getUserId(activity)),
								56,
								-1,
								resultDes));
				res.orderId = orderId;
				activity.callback(res);
			} else if (resultCode.equalsIgnoreCase("OPERAT_CANCEL")) {
				//操作取消
				chargeresult.setStatusCode("-1");
				// A cancel, or any unknown code, sets status -1 on the ChargeResult and records a
				// click event, but sends no PayCallbackInfo to the activity.
				Logger.print_red("payment", "操作取消");
				Point.doCLICK(activity,
						new ClickData("15_004_Callback", 
								String.valueOf(Session.getUserId(activity)),
								56,
								-1,
								resultDes));
			} else {
				//其他操作
				chargeresult.setStatusCode("-1");
				Logger.print_red("payment", "其他操作");
				Point.doCLICK(activity,
						new ClickData("15_004_Callback", 
								String.valueOf(Session.getUserId(activity)),
								56,
								-1,
								resultDes));
			}
			//回调返回发放元宝接口
			PayResultReturnThread prt = new PayResultReturnThread(activity,
					pay, chargeresult);
			// Every branch reaches this point, so the server hears about cancels and unknown codes
			// as well.
			prt.start();
		}

	};
	SdkAsyncTask<String> etask = null;
	private Dialog dialog;

	public MyCardPayment(PayActivity activity, CpPaymentInfo cpInfo) {
		
		this.activity = activity;
		this.cppayment = cpInfo;
	}

	/**
	 * Sets paymentId before the task starts, because the handler reads it later.
	 */
	public void getDataAndDoTrans(
			final int paymentId,
			final String channelName,
			final String serviceId) {
		this.paymentId = paymentId;
		etask = new SdkAsyncTask<String>() {

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected String doInBackground() {

				if (pay != null) {
					pay = null;
				}
				// Built again on each run, so the handler and IngameView always use the latest
				// order's Pay.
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
				// A null serviceId is sent as "".
				if (serviceId == null || serviceId.equals("")) 
					charge.setMyCardServiceId("");
				else
					charge.setMyCardServiceId(serviceId);

				return Req.getInstance(activity).doChargeCard(pay, charge);

			}

			@Override
			protected void onCancelled() {

			}

			@Override
			protected void onPostExecute(String res) {

				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				String resDes = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				Result result;
				boolean err = true;
				// err is cleared only when resultCode is 0, ChargeResp parses, and both the URL
				// and the order id are non-empty. For example, resultCode 3 with resultDesc "x"
				// reports -1 with "x" to the game.
				if (res != null && !res.equals("")) {
					Logger.print_red(res);
					result = (Result) JsonUtil.parseJSonObjectNotShortName(
							Result.class, res);
					if (result != null) {
						if (result.resultCode == 0) {
							ChargeResp mChargeResp = (ChargeResp) JsonUtil.parseJSonObject(
									ChargeResp.class, res);
							Logger.print_red(result.resultDesc);

							if (mChargeResp != null) {
								// Set before the URL check, so a failure callback can still carry
								// the order id.
								orderId = mChargeResp.getOrderId();
								url = mChargeResp.getCmgeWebPayUrl();
								// doMycardTrans reads the order's MyCard settings from here.
								mycardInfoConfig = (MycardInfoConfig) JsonUtil.parseJSonObjectNotShortName(
										MycardInfoConfig.class, mChargeResp.getMycardInfo());
								
								if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderId)){
									err = false;
									Point.doPoint(activity, new ActionData("EV-PreZf", 
											String.valueOf(Session.getUserId(activity)), 
											cppayment.getRoleId(),
											cppayment.getRole(), 
											cppayment.getServerId(), 
											cppayment.getServer(), orderId, 
											cppayment.getMoney(), 
											String.valueOf(51), 
											cppayment.getGoodsName(), 
											1));
									
									WebViewActivity.start(activity, hander,
											1, url, channelName);
								}
									

							}
						} else if (result.resultDesc != null && !"".equals(result.resultDesc)) {
							resDes = result.resultDesc;
						}
					}
				}
				if (err) {
					PayCallbackInfo info = new PayCallbackInfo();
					info.statusCode = -1;
					info.desc = resDes;
					info.orderId = orderId;
					activity.callback(info);
				}

			}

		};
		// Shown after the task is built, so cancelling the dialog can cancel etask, and
		// onPostExecute closes the dialog.
		dialog = DialogView.showWaitingDialog(activity,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						if (etask != null) {
							etask.cancel(true);
						}
					}
				});
		etask.execute();
	}
	
	/**
	 * Opens a pay screen for fee points 56, 57 or 55, using mycardInfoConfig, pay and orderId from
	 * the last charge reply. Any other value does nothing.
	 */
	public void doMycardTrans(int feePointId)
	{
		if ( feePointId == 56)
		{
			WebViewActivity.start(activity, hander, 1, mycardInfoConfig.getBillingPayUrl(),
					activity.getText(ResUtil.getStringId(activity, "cmge_pay_billing")).toString());
			
		}else if (feePointId == 57)
		{
			WebViewActivity.start(activity, hander, 1, mycardInfoConfig.getMempointPayUrl(),
					activity.getText(ResUtil.getStringId(activity, "cmge_pay_koudian")).toString());
		}else if (feePointId == 55)
		{		
			int tradeType = mycardInfoConfig.getIngameTradeType();
			Logger.print_red("Now Do Ingame Payment,with TradeType="+tradeType);
			// Trade types other than SERVER_SIDE_INGAME and WEB_SIDE_INGAME open nothing.
			if (tradeType == SERVER_SIDE_INGAME)
			{	
				
				activity.pushViewToStack(new IngameView(activity, activity, hander, 1,
					 pay, orderId,mycardInfoConfig.getAuthCode(),
					 mycardInfoConfig.getIngameChargeTitle()));	
				
			}else if (tradeType == WEB_SIDE_INGAME)
			{
				WebViewActivity.start(activity, hander, 1, mycardInfoConfig.getIngamePayUrl(),
						mycardInfoConfig.getIngameChargeTitle());
			}
		}
	
	}
	
	public final static int SERVER_SIDE_INGAME = 1;
	public final static int WEB_SIDE_INGAME = 2;
	
	@Override
	public String toString() {
		return faildes;
	}
}
