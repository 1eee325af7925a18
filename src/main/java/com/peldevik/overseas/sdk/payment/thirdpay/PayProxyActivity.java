/*
 * Runs one third-party purchase: a static start method stores the order, the game listener and
 * optionally a method code in static fields, then launches this activity. onCreate picks one of
 * the HWPay, VivoPay or qooPay plugin instances, a background task asks the server for an SDK
 * order id, and onPostExecute hands that id and a product id to the plugin. The plugin answers
 * through the ICmgeThirdPayCallBack methods: notifyPayResult posts the charge result to the server
 * on a plain thread, and callbackFromPlugin delivers the final PayCallbackInfo. callback notifies
 * the stored listener once, clears it, records an analytics event and finishes; early failures
 * reach it through callBackNotice.
 */
package com.peldevik.overseas.sdk.payment.thirdpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.QooPayConfig;
import com.peldevik.overseas.sdk.payment.common.entity.VivoPayConfig;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.HashMap;

/**
 * 第三方支付统一入口页面
 */
public class PayProxyActivity extends Activity implements ICmgeThirdPay.ICmgeThirdPayCallBack {

	/**
	 * Static because the start methods run before the activity exists; they are written before
	 * startActivity so onCreate and the order task can read them.
	 */
	private static CpPaymentInfo paymentInfo;
	private static CmgePayListener gamePaylistener;
	/**
	 * Method code: in onCreate 124 selects HWPay, 126 VivoPay and 127 qooPay; any other value
	 * leaves no plugin. It is also sent to the server as the paymentId.
	 */
	private static int currentPayMethod;
	/**
	 * When true, onPostExecute calls payWithpayMethod on currentpayUtil instead of pay; only the
	 * four-argument start method sets it, and no code here sets it back to false.
	 */
	private static boolean fromPayList = false;

	private long currentPrice;
	private String currentSdkOrderId;
	private String currency;
	private Pay pay;

	/**
	 * Set by the waiting dialog's cancel listener so a result that still arrives in onPostExecute
	 * is dropped.
	 */
	private boolean cancel = false;
	/**
	 * Plugin chosen in onCreate; payWithpayMethod uses it, and it receives forwarded activity
	 * results.
	 */
	ICmgeThirdPay currentpayUtil = null;
	
	//所有备用支付方式的公共参数
	private HashMap<String, Object> params = new HashMap<String, Object>();
	
	//所有备用计费方式
	private ICmgeThirdPay HWPay;
	private ICmgeThirdPay VivoPay;
	private ICmgeThirdPay qooPay;
	
	private PayProxyActivity mActivity;
	/**
	 * Waiting dialog shown in onCreate and cancelled by callBackNotice or onDestroy.
	 */
	private Dialog dialog;
	/**
	 * Order-request task, kept in a field so the dialog's cancel listener can cancel it.
	 */
	private SdkAsyncTask<String> etask;

	/**
	 * 第三方统一入口
	 *
	 * @param activity
	 * @param info
	 * @param listener
	 */
	public static void startThirdPay(Context activity, CpPaymentInfo info, CmgePayListener listener) {
		Intent in = new Intent();
		paymentInfo = info;
		gamePaylistener = listener;
		// NEW_TASK is needed because the caller may pass a non-activity Context.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.setClass(activity, PayProxyActivity.class);
		activity.startActivity(in);
	}
	
	/**
	 * Same launch, but also fixes the method code and marks the launch for payWithpayMethod; a
	 * Global *_PAY_FIRST flag still overrides payMethod in onCreate.
	 */
	public static void startThirdPay(Context activity, CpPaymentInfo info, int payMethod, CmgePayListener listener) {
		Intent in = new Intent();
		paymentInfo = info;
		gamePaylistener = listener;
		currentPayMethod = payMethod;
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.setClass(activity, PayProxyActivity.class);
		activity.startActivity(in);
		// Assigned after startActivity returns; only the order task's onPostExecute reads it, not
		// onCreate.
		fromPayList = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_pay_proxy_activity"));
		//全面屏
		setonFullscreen();

		// getICmgeThirdPay returns null when CmgePayTool has no implementation for the type, so
		// each of these may be null; every instance found gets this activity as its callback.
		HWPay = ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.HW_PAY_UTIL, this);
		//vivo支付
		VivoPay = ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.VIVO_PAY_UTIL, this);
		//qoo支付
		qooPay = ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.QOO_PAY_UTIL, this);

		dialog = DialogView.showWaitingDialog(mActivity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				cancel = true;
				if (etask != null) {
					etask.cancel(true);
				}
				mActivity.finish();
			}
		});

		// Global flags win over any method passed in and are checked in the order HWPay, VivoPay,
		// qooPay; e.g. with HUAWEI_PAY_FIRST false and VIVO_PAY_FIRST true, a passed 124 becomes
		// 126.
		if (Global.HUAWEI_PAY_FIRST) {
			currentPayMethod = 124;
		} else if (Global.VIVO_PAY_FIRST) {
			currentPayMethod = 126;
		} else if (Global.QOO_PAY_FIRST) {
			currentPayMethod = 127;
		}
		
		if (currentPayMethod == 124) {
			currentpayUtil = HWPay;
		} else if (currentPayMethod == 126) {
			currentpayUtil = VivoPay;
		} else if (currentPayMethod == 127) {
			currentpayUtil = qooPay;
		}
		// Null when the code matches none of 124, 126 or 127 or the matching plugin was not found;
		// the failure is reported without any server call.
		if (currentpayUtil == null) {
			callBackNotice(PayProxyActivity.this, false, "unsupport this pay method");
			return;
		}
		createThirdOrder();
	}

	/**
	 * 全面屏
	 */
	private void setonFullscreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Before API 28 the window keeps its default layout; from 28 content may extend into the
		// cutout on short edges and behind the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode
					= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plugins that start their own screens for result get the answer through this forwarding.
		currentpayUtil.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从服务器上根据当前计费点获取具体支付信息。并保存
	 */
	private void createThirdOrder() {
		// A.获取订单号
		etask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return mActivity;
			}

			@Override
			protected String doInBackground() {
				// Drops a Pay from an earlier run; the new one is later reused by dochargeResult
				// to report the charge result.
				if (pay != null) {
					pay = null;
				}
				// A null result makes onPostExecute report a purchase failure.
				if (paymentInfo == null) return null;

				pay = new Pay();
				pay.setCallBackInfo(paymentInfo.getCallBackInfo());

				pay.setPaymentId(currentPayMethod);
				pay.setRole(paymentInfo.getRole());
				pay.setRoleId(paymentInfo.getRoleId());
				pay.setServer(paymentInfo.getServer());
				pay.setServerId(paymentInfo.getServerId());

				Charge charge = new Charge();
				charge.setFeePointId(paymentInfo.getFeePointId());
				// 计费第一步:获取订单号
				Logger.print_red("--Start to doing 获取订单号--");
				// The JSON response string from doChargeCard becomes the argument of
				// onPostExecute.
				return Req.getInstance(mActivity).doChargeCard(pay, charge);
			}

			@Override
			protected void onPostExecute(String jsonOrderId) {
				// After a dialog cancel the activity is finishing, so no payment is started.
				if (cancel) return;
				Resources resources = mActivity.getResources();
				String strPayFailure = resources.getString(ResUtil.getStringId(mActivity, "cmge_pay_purchase_failure"));
				if (StringUtils.isEmpty(jsonOrderId)) {
					callBackNotice(mActivity, false, strPayFailure);
					return;
				}
				// The response is parsed twice: first as Result, where resultCode 0 means success
				// and anything else shows resultDesc, then as ChargeResp for the order id and
				// product data.
				Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, jsonOrderId);
				if (result == null) {
					callBackNotice(mActivity, false, strPayFailure);
					return;
				} else if (result.resultCode != 0) {
					String des = result.resultDesc;
					callBackNotice(mActivity, false, des);
					return;
				}
				ChargeResp chargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, jsonOrderId);
				Logger.d("获取订单号成功:" + jsonOrderId);
				if (chargeResp != null) {
					Logger.d(chargeResp);
				} else {
					callBackNotice(mActivity, false, strPayFailure);
					return;
				}

				String sdkOrderId = chargeResp.getOrderId();
				currentSdkOrderId = sdkOrderId;
				// Product id defaults to getHuaweiProductId; for 126 or 127 it is replaced only
				// when the response carries that method's config object.
				String chargePoint = chargeResp.getHuaweiProductId();
				if(currentPayMethod == 126 && chargeResp.getVivoPayConfig() != null){
					 // Product id comes from a static VivoPayConfig getter, while the notice URL,
					 // sign and extinfo come from the response's config instance.
					 chargePoint = VivoPayConfig.getVivoProductId();
					String noticeUrl = chargeResp.getVivoPayConfig().getNoticeUrl();
					String sign = chargeResp.getVivoPayConfig().getSign();
 					String productId = chargeResp.getVivoPayConfig().getProductId();
					initParams(productId, noticeUrl, sign);
				}
				if(currentPayMethod == 127 && chargeResp.getQooPayConfig() != null){
					 // Both values come from static QooPayConfig getters; the response's config
					 // object only gates this branch.
					 chargePoint = QooPayConfig.getQooProductId();
					 String extInfo = QooPayConfig.getQooDevPayload();
					 initQooParams(extInfo);
				}
				if(fromPayList){
					payWithpayMethod(sdkOrderId, paymentInfo.getFeePointId(), chargePoint);
				}else{
					pay(sdkOrderId, paymentInfo.getFeePointId(), chargePoint);
				}

				// Records the EV-PreZf analytics event after the plugin call, with the order id,
				// role, server and money from paymentInfo.
				Point.doPoint(mActivity, new ActionData("EV-PreZf",
						String.valueOf(Session.getUserId(mActivity)),
						paymentInfo.getRoleId(), paymentInfo.getRole(),
						paymentInfo.getServerId(), paymentInfo.getServer(), sdkOrderId,
						paymentInfo.getMoney(), String.valueOf(51),
						paymentInfo.getGoodsName(), 1));
			}

			@Override
			protected void onCancelled() {
				// Reports a "canceled" failure through callBackNotice.
				callBackNotice(mActivity, false, "canceled");
			}
		};
		etask.execute();
	}

	/**
	 * Fills the shared params map later passed to the VivoPay and qooPay plugins; the server's
	 * productId travels under the key extinfo.
	 */
	private void initParams(String productId, String noticeUrl, String sign) {
		params.put("productname", paymentInfo.getGoodsName());
		params.put("server", paymentInfo.getServer());
		params.put("serverid", paymentInfo.getServerId());
		params.put("role", paymentInfo.getRole());
		params.put("roleid", paymentInfo.getRoleId());

		params.put("extinfo", productId);
		params.put("noticeurl", noticeUrl); //返回支付结果的地址
		params.put("sign",sign);
		params.put("appid", Global.VIVO_APP_ID);
	}
	
	/**
	 * qoo需要的特殊参数
	 */
	private void initQooParams(String _developerPayload){
		// Adds the payload to the same shared params map that payWithpayMethod and pay pass on.
		params.put("developerPayload", _developerPayload);
	}

	private void payWithpayMethod(String sdkOrderId, String feepointId, String chargePoint) {
		Logger.d("payWithpayMethod currentPayMethod = " + currentPayMethod);
		Logger.d("payWithpayMethod  = " + currentpayUtil);
		// The user id is passed as a string and the plugin is initialised right before pay; params
		// is passed whatever the method.
		currentpayUtil.init(mActivity, ""+Session.getUserId(mActivity), currentPayMethod);
		currentpayUtil.pay(mActivity, sdkOrderId, feepointId, chargePoint, params);
	}

	private void pay(String sdkOrderId, String feepointId, String chargePoint) {
		// Follows the same flag order as onCreate; HWPay gets null instead of params, and with no
		// flag set no branch runs.
		if(Global.HUAWEI_PAY_FIRST){
			if(HWPay != null){
				HWPay.init(mActivity, ""+Session.getUserId(mActivity), 124);
				HWPay.pay(mActivity, sdkOrderId, feepointId, chargePoint, null);
			}
		}else if(Global.VIVO_PAY_FIRST){
			if(VivoPay != null){
				VivoPay.init(mActivity, ""+Session.getUserId(mActivity), 126);
				VivoPay.pay(mActivity, sdkOrderId, feepointId, chargePoint, params);
			}
		} else if (Global.QOO_PAY_FIRST) {
			if (qooPay != null) {
				qooPay.init(mActivity, ""+Session.getUserId(mActivity), 127);
				qooPay.pay(mActivity, sdkOrderId, feepointId, chargePoint, params);
			}
		}

	}

	/**
	 * 将订单号、商品、币种、金额等信息上报给af
	 *
	 * @param payCallBackInfo
	 */
	private void sendToAF(PayCallbackInfo payCallBackInfo) {
		// money is in hundredths: 1999 becomes 19.99f in the EV-Zf event; a zero amount sends no
		// event.
		if (payCallBackInfo.money != 0) {
			float money = ((float) payCallBackInfo.money) / 100;
			ActionData data = new ActionData("EV-Zf",
					String.valueOf(Session.getUserId(mActivity)), null, null, null,
					null, payCallBackInfo.orderId, money,
					payCallBackInfo.currency, payCallBackInfo.product_Id,
					payCallBackInfo.statusCode);
			Point.doPoint(mActivity, data);
		}
	}

	/**
	 * 支付结果反馈
	 *
	 * @param context   Context
	 * @param bsuccess  支付是否成功
	 * @param errorInfo String  当支付失败时提示错误的原因
	 */
	private void callBackNotice(final Context context, boolean bsuccess, String errorInfo) {

		// The waiting dialog is closed before the listener is notified.
		DialogView.cancelDialog(dialog);

		PayCallbackInfo info = new PayCallbackInfo();
		// Success copies the order id, price and currency fields with status 0; failure uses
		// status -1 and errorInfo, or the localized failure string when errorInfo is empty.
		if (bsuccess) {
			info.statusCode = 0;
			info.currency = currency;
			info.money = (int) currentPrice;
			info.orderId = currentSdkOrderId;
			info.feePointId = paymentInfo.getFeePointId();

			Resources resources = context.getResources();
			String string = resources.getString(ResUtil.getStringId(context, "cmge_pay_success_des"));
			info.desc = string;

		} else {
			info.statusCode = -1;
			if (TextUtils.isEmpty(errorInfo)) {
				Resources resources = context.getResources();
				String str = resources.getString(ResUtil.getStringId(context, "cmge_pay_purchase_failure"));
				info.desc = str;
			} else {
				info.desc = errorInfo;
			}
		}
		callback(info);
	}



	public void callback(PayCallbackInfo info) {
		// Once the listener has been cleared, later results are ignored, so the event and finish
		// run once per listener.
		if (gamePaylistener == null) {
			return;
		}
		gamePaylistener.onPayFinish(info);
		gamePaylistener = null;
		//发送AF
		sendToAF(info);
		finish();
	}

	/**
	 * 进行计费结果反馈。
	 *
	 * @param payResult
	 * @param purchaseState 支付方式
	 * @param resultDesc
	 * @param map
	 */
	private void dochargeResult(boolean payResult, int purchaseState, String resultDesc, final HashMap<String, Object> map) {

		final ChargeResult chargeResult = new ChargeResult();
		chargeResult.setDesc(resultDesc);
		// The boolean is stored as the text "true" or "false".
		chargeResult.setResultCode("" + payResult);
		chargeResult.setPaymentId(purchaseState);
		// 支付成功/失败的情况,都需要设置这些参数
		if (map != null) {
			// For 124, String.valueOf turns missing keys into "null"; a money value that is not an
			// Integer throws, and the catch leaves orderId and thirdOrderId unset.
			if (purchaseState == 124) {// 华为支付的回调数据需要转换
				try {
					// 状态码
					chargeResult.setStatusCode(String.valueOf(map.get("statusCode")));
					// 货币类型:例如 美元(USD)/人民币(CNY)
					chargeResult.setCurrency(String.valueOf(map.get("currency")));
					// 金额 单位:分
					chargeResult.setMoney((Integer)map.get("money"));
					// 渠道上透传的订单号
					chargeResult.setOrderId(String.valueOf(map.get("orderId")));
					// 支付渠道订单号
					chargeResult.setThirdOrderId(String.valueOf(map.get("thirdOrderId")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Other methods use the keys purchase_id, amount and cpOrderId; a failing cast
				// skips the fields after it.
				try {
					chargeResult.setThirdOrderId((String)map.get("purchase_id"));
					chargeResult.setMoney((Integer)map.get("amount"));
					// 货币类型:例如 美元(USD)/人民币(CNY)
					chargeResult.setCurrency((String)map.get("currency"));
					// 渠道上透传的订单号
					chargeResult.setOrderId((String)(map.get("cpOrderId")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Network call on a plain thread; its outcome is only logged, and the listener is reached
		// only through callbackFromPlugin or callBackNotice.
		new Thread() {
			public void run() {
				super.run();
				String result = Req.getInstance(mActivity).dochargeResult(
						pay, chargeResult);
				Result result2 = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class,result);
				// Only a parsed Result with resultCode 0 leads to qooPay.channelConsume, which
				// then runs for any method whenever qooPay exists.
				if(result2 != null){
					if(result2.resultCode == 0){
						Logger.d("dochargeResult(), status: " + result2.resultCode);
						//上报成功后消耗
						if(qooPay != null){
							qooPay.channelConsume(map);
						}
					}
				}
			}
		}.start();
	}

	@Override
	public void callbackFromPlugin(HashMap<String, Object> params) {
		PayCallbackInfo info = buildPayCallbackInfo(params);
		callback(info);
	}

	@Override
	public void notifyPayResult(boolean payResult, int payMethod, String resultDesc, HashMap<String, Object> map) {
		dochargeResult(payResult, payMethod, resultDesc, map);
	}

	/**
	 * 从map转成PayCallbackInfo
	 *
	 * @param params
	 * @return
	 */
	private PayCallbackInfo buildPayCallbackInfo(HashMap<String, Object> params) {

		PayCallbackInfo info = new PayCallbackInfo();
		info.currency = (String) params.get("currency");
		info.desc = (String) params.get("desc");
		info.feePointId = (String) params.get("feePointId");
		// money and statusCode are cast to Integer and unboxed into the fields, so a missing key
		// throws a NullPointerException.
		info.money = (Integer) params.get("money");
		info.orderId = (String) params.get("orderId");
		info.product_Id = (String) params.get("product_Id");
		info.statusCode = (Integer) params.get("statusCode");
		return info;
	}

	@Override
	protected void onDestroy() {
		// Closes the waiting dialog if it is still showing before the activity is destroyed.
		DialogView.cancelDialog(dialog);
		super.onDestroy();
	}
}
