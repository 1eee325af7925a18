/*
 * Collects a MyCard in-game card number and password and sends them, together with the order id
 * and auth code from the constructor, in a background request. It reports the outcome to the
 * caller's Handler as a message carrying the caller's what code and a bundle with resultCode and
 * resultDes. Submit validates the input, checks the network, then starts the task and shows a
 * waiting dialog that can cancel it. While attached, the view replaces the activity title and
 * restores it on detach. Cancel is routed through the activity's back handling, and quitView sends
 * the cancellation result.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.login.views.EtOnFocusChangeListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameCharge;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.views.SuccessDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 
 * @filename: IngameView.java
 * @Description: 点卡消耗对话框
 */
public class IngameView extends BaseView {

	Context mContext;
	private PayActivity payActivity;
	private ImageView cardNoImg;				//点卡序列号编辑框背景图片
	private EditText cardNoEt;					//点卡序列号编辑框
	private ImageView cardPasswordImg;			//点卡密码编辑框背景图片
	private EditText cardPasswordEt;			//点卡密码编辑框
	private ImageView eyeImg;					//眼睛图片按钮
	private Button submitBt;					//提交按钮
	private Button cancelBt;					//取消按钮
	/**
	 * Created only for a failed charge that has a description; its button closes it.
	 */
	SuccessDialog successDialog = null;			//结果提示对话框
	Pay pay = null;
	MyCardIngameCharge mycardIngameCharge = null;
	String card_no = "";						//输入的点卡序列号
	String card_pass = "";						//输入的点卡密码
	String orderId = "";						//订单系统生成的交易单号
	String authCode = "";						//防作弊字符串加密码
	String ingameChargeTitle = "";				//点卡消耗标题
	Handler handler;							
	/**
	 * Caller-chosen message code, copied into every message sent to the handler so the caller can
	 * tell these results apart.
	 */
	int what;									//操作ID
	Dialog dialog = null;
	/**
	 * Compared with myCardIngameChargeResp.result to detect a successful charge.
	 */
	public static int INGAME_PAY_SUCCEEDED = 3;			//消费点卡返回成功
	/**
	 * Kept in a field so the waiting dialog's cancel listener can cancel the running request.
	 */
	private SdkAsyncTask<MyCardIngameChargeResult> syncTaskE = null;
	
	public IngameView(Context context, PayActivity activity, Handler handler, int what, Pay pay,String orderId, String authCode, String ingameChargeTitle){
		// The layout is inflated by the superclass first, so initView can find its children.
		super(context, ResUtil.getLayoutId(context, "cmge_ingame_view"));
		mContext = context;
		payActivity = activity;
		this.handler = handler;
		this.what = what;
		this.pay = pay;
		this.orderId = orderId;
		this.authCode = authCode;
		this.ingameChargeTitle = ingameChargeTitle;
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Set on attach and undone in onDetachedFromWindow, so the title change lasts only while
		// the view is shown.
		payActivity.setNewTitle(this.ingameChargeTitle);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		payActivity.restoreTitle();
		super.onDetachedFromWindow();
	}
	
	private void initView(){
		cardNoImg = (ImageView) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_card_no_img"));
		cardNoEt = (EditText) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_card_no"));
		cardNoEt.setOnFocusChangeListener(new EtOnFocusChangeListener(cardNoImg));
		
		cardPasswordImg = (ImageView) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_card_pass_img"));
		cardPasswordEt = (EditText) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_card_pass"));
		cardPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(cardPasswordImg));
		
		eyeImg = (ImageView) this.findViewById(ResUtil.getId(mContext, "cmge_modify_eye_img"));
		// The toggle starts unselected with the eye-off icon, the state the click handler treats
		// as masked.
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "cmge_eye_off"));
		//可见，不可见密码切换
		eyeImg.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "cmge_eye_off"));
					// Masked mode combines the text class with the password variation. Visible
					// mode combines the text class with the visible-password variation. isSelected() records which
					// mode is active.
					cardPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "cmge_eye_on"));
					cardPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		
		submitBt = (Button) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_submit_bt"));
		submitBt.setOnClickListener(this);
		
		cancelBt = (Button) this.findViewById(ResUtil.getId(mContext, "cmge_ingame_pay_cancel_bt"));
		cancelBt.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @Title: startPay
	 * @Description: 提交操作，向后台发送输入的点卡数据，返回支付结果
	 */
	private void startPay(){
		
		// Trimming makes whitespace-only input count as empty in the checks below.
		card_no = cardNoEt.getText().toString().trim();
		card_pass = cardPasswordEt.getText().toString().trim();
		
		if (card_no == null || "".equals(card_no)) {
			payActivity.displayToastMsg(ResourceUtil.getStringFromRes(this.getContext(), ResUtil.getStringId(mContext, "cmge_pay_ingame_card_number_empty")));
			return;
		}
		if (card_pass == null || "".equals(card_pass)) {
			payActivity.displayToastMsg(ResourceUtil.getStringFromRes(this.getContext(), ResUtil.getStringId(mContext, "cmge_pay_ingame_card_pass_empty")));
			return;
		}
		
		// When offline, the view shows a toast, sends no request and keeps the typed values.
		if (!NetworkImpl.isNetworkConnected(this.getContext())) {
			payActivity.displayToastMsg(ResourceUtil.getStringFromRes(this.getContext(), ResUtil.getStringId(mContext, "cmge_no_netwrok_connected")));
		} else {
			// The request combines the user's input with the orderId and authCode given to the
			// constructor.
			mycardIngameCharge = new MyCardIngameCharge(card_no, card_pass, orderId, authCode);
			syncTaskE = new SdkAsyncTask<MyCardIngameChargeResult>() {
				@Override
				public Activity getOwnerActivity() {
					return payActivity;
				}
				
				@Override
				protected MyCardIngameChargeResult doInBackground() {
					return Req.getInstance(mContext).doMyCardIngameCharge(pay, mycardIngameCharge);
				}
				
				@Override
				protected void onPostExecute(MyCardIngameChargeResult result) {
					// The waiting dialog is closed before the result is handled, whatever the
					// outcome.
					if (dialog != null)
						dialog.cancel();
					if (result != null) {
						// Success needs all three conditions. For example, resultCode 0 with a
						// response result of 2 is not a success and falls to the description
						// branch.
						if (result.resultCode == 0 && result.myCardIngameChargeResp != null
								&& result.myCardIngameChargeResp.result == INGAME_PAY_SUCCEEDED) {//交易成功
							// The view is popped before the SUCCESS message is sent, with an empty
							// resultDes.
							payActivity.popViewFromStack();
							Logger.print_red("IngameChargePay is successfull");
							//结果返回前端
							Message msg = handler.obtainMessage();
							msg.what = what;
							Bundle bundle = new Bundle();
							bundle.putString("resultCode", "SUCCESS");
							bundle.putString("resultDes", "");
							msg.setData(bundle);
							handler.sendMessage(msg);
						} else if (result.resultDesc != null
								&& !"".equals(result.resultDesc)) {
							successDialog = new SuccessDialog(payActivity, result.resultDesc, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									successDialog.dismiss();
								}
							});
							successDialog.show(); 
						}
					} else {
						// A null result is reported as a network error toast.
						payActivity.displayToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_netwrok_error")));
					}
				}
				
				@Override
				protected void onCancelled() {
					
				}
			};
			syncTaskE.execute();
			// If the user cancels the waiting dialog, the task is cancelled with interruption
			// allowed, so onPostExecute is not expected to report a result.
			dialog = DialogView.showWaitingDialog(payActivity, new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					if (syncTaskE != null)
						syncTaskE.cancel(true);
				}
			});
		}
	}
	@Override
	public void stopSyncTask(boolean isNewTitle) {
		
	}
	
	/**
	 * 
	 * @Title: quitView
	 * @Description:    点击返回按钮的后续操作，交易取消
	 */
	public void quitView(){
		// Without a handler, nothing is reported. Otherwise the result is OPERAT_CANCEL with the
		// localized cancelled text.
		if(handler != null){
			//结果返回前端
			Message msg = handler.obtainMessage();
			msg.what = what;
			Bundle bundle = new Bundle();
			bundle.putString("resultCode", "OPERAT_CANCEL");
			bundle.putString("resultDes", ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "cmge_operate_cancelled")));	// 操作已取消
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "cmge_ingame_pay_submit_bt")){
			// Both buttons act only when DevUtil.canDoing() returns true.
			if(DevUtil.canDoing())
				startPay();
		}else if (id == ResUtil.getId(mContext, "cmge_ingame_pay_cancel_bt")){
			if(DevUtil.canDoing())
				payActivity.onBackPressed();
		}
	}
}
