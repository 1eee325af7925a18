/*
 * Starts a PayPal purchase for a game and reports the outcome back to the PayActivity that owns
 * it. getDataAndDoTrans builds a Pay and a Charge from CpPaymentInfo and sends them on a
 * background task while a waiting dialog is shown. A good reply opens WebViewActivity with the
 * shared handler. The handler then maps the result code from the web screen onto a game callback
 * and a ChargeResult, which PayResultReturnThread sends on.
 */
package com.peldevik.overseas.sdk.payment.paypal;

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

public class PaypalPayment {

	PayActivity activity;
	CpPaymentInfo cppayment;
	private String url;
	private Pay pay;
	private String orderId;
	private int paymentId;
	/**
	 * Reads resultCode and resultDes from the message's data bundle, with null treated as "". The
	 * order id and payment id come from the fields set by the latest charge.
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
			if (resultCode.equalsIgnoreCase("SUCCESS")) { //支付成功，回调给CP
				chargeresult.setStatusCode("0");
				PayCallbackInfo res = new PayCallbackInfo();
				res.statusCode = 0;
				res.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				res.orderId = orderId;
				activity.callback(res);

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
				// An empty resultDes is replaced with the stock failure text in the game callback.
				// The ChargeResult keeps the empty text.
				if (resultDes.equals(""))
					res.desc = activity.getResources().getString(
							ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				else
					res.desc = resultDes;
				res.orderId = orderId;
				activity.callback(res);
			} else if (resultCode.equalsIgnoreCase("OPERAT_CANCEL")) {
				//操作取消
				chargeresult.setStatusCode("-1");
				// Cancels and unknown codes only log and set -1 on the ChargeResult, so the game
				// gets no callback for them.
				Logger.print_red("payment", "操作取消");
			} else {
				//其他操作
				chargeresult.setStatusCode("-1");
				Logger.print_red("payment", "其他操作");
			}
			//回调返回发放元宝接口
			PayResultReturnThread prt = new PayResultReturnThread(activity,
					pay, chargeresult);
			// Runs for every result code, including cancels.
			prt.start();
		}

	};
	SdkAsyncTask<String> etask = null;
	private Dialog dialog;

	public PaypalPayment(PayActivity activity, CpPaymentInfo cpInfo) {
		this.activity = activity;
		this.cppayment = cpInfo;
	}

	/**
	 * Stores paymentId before the task runs, because the handler reads that field after the web
	 * screen replies.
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
				// This request also sends a game area. A null or non-numeric area ends the request
				// without a reply, which is then reported to the game as a failure.
				try {
					charge.setGameArea(Integer.parseInt(cppayment.getArea()));
				} catch (NumberFormatException e) {
					return null;
				}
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
				// Stays true unless resultCode is 0 and the reply gives both a non-empty URL and a
				// non-empty order id. A null reply, such as from a bad area, keeps the stock
				// failure text.
				boolean err = true;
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
								orderId = mChargeResp.getOrderId();
								url = mChargeResp.getCmgeWebPayUrl();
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
				// The failure is recorded as a click event with value 110 and the description,
				// then sent to the game with status -1.
				if (err) {
					PayCallbackInfo info = new PayCallbackInfo();
					info.statusCode = -1;
					info.desc = resDes;
					info.orderId = orderId;
					Point.doCLICK(activity,
							new ClickData("15_004_Callback", 
									String.valueOf(Session.getUserId(activity)),
									110,
									-1,
									resDes));
					activity.callback(info);
				}
			}

		};
		// Cancelling the waiting dialog cancels etask. The dialog is assigned before execute, so
		// onPostExecute can close it.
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
	
}
