/*
 * Shows the remembered account in a dialog, waits three seconds, then runs an init request in the
 * background and, if it succeeds, logs in again with the stored credentials through a second
 * background task. A successful login is handed to callBack, which dismisses the dialog and
 * reports to the ILoginCallback. Every failure, or an offline device, dismisses the dialog and
 * opens LoginActivity instead. The change-user button, the back key and detaching the view all
 * stop the timer and both tasks. The constructor starts this whole chain by calling sdk_init.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.peldevik.overseas.sdk.common.entity.GameLoginResult;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

/***
 * 
 * 自动登陆类
 * 
 *
 */
public class AutoLoginView extends LinearLayout implements View.OnClickListener {
	private Activity mActivity;
	private boolean bDialogTheme = false;
	private Account account ;
	
	/**
	 * Becomes true only after the init request returns resultCode 0 while not canceled. cancel()
	 * passes it as LoginActivity.start's second argument, so the login screen learns whether init
	 * already succeeded.
	 */
	private boolean initSuccess = false;
	/**
	 * Both tasks are kept in fields so cancel() and onDetachedFromWindow can stop them, and their
	 * onPostExecute can check isCanceled().
	 */
	private SdkAsyncTask<GameLoginResult> initAsyncTask;
	private SdkAsyncTask<UserLoginResult> loginSyncTask;
	private ILoginCallback mCallback;
	private View mainView;
	private LinearLayout logoBar;
	private Button btnChangeUser;
	private TextView tvTitle;
	private CountDownTimer timer;
	/**
	 * Selects which branch handles a successful init and which doUserLogin overload runs; 19 also
	 * changes where the title's user id comes from.
	 */
	private int loginType = 1;
	/**
	 * The dialog that hosts this view; every exit path, success or failure, dismisses it.
	 */
	private Dialog pWind;
	/**
	 * The account must be non-null unless loginType is 19, because the title and the init handling
	 * read account.user_name directly; sdk_init runs at the end, so the countdown starts as soon
	 * as the view is built.
	 */
	public AutoLoginView(Activity context,Dialog pwin,Account mAccount,ILoginCallback callback,int loginType,boolean bDialogTheme) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.mActivity = context;
		this.mCallback = callback;
		this.pWind = pwin;
		this.account = mAccount;
		this.loginType = loginType;
		this.bDialogTheme=bDialogTheme;
		setClickable(true);

		mainView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_autologin_popuwindow"), null);

		mainView.setFocusable(true);
		mainView.setFocusableInTouchMode(true);
		
		logoBar = (LinearLayout) mainView.findViewById(ResUtil.getId(
				getContext(), "cmge_logo_bar"));
		// The logo bar is hidden when the configured value is 0 or Integer.MIN_VALUE, and shown
		// for any other value.
		int version = SdkBaseInfo.getIntInfoFromXml(getContext(), "v");
		if(version != 0 && Integer.MIN_VALUE != version)
			logoBar.setVisibility(View.VISIBLE);
		else
			logoBar.setVisibility(View.GONE);
		
		btnChangeUser = (Button) mainView.findViewById(ResUtil.getId(context, "cmge_login_popuwind_bt"));
		btnChangeUser.setOnClickListener(this);
		
		tvTitle = (TextView)mainView.findViewById(ResUtil.getId(context, "cmge_popuwind_title"));
		
		addView(mainView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// String.replace swaps every lowercase "x" in the resource text, not just the first one,
		// for the user id or user name.
		int title = ResUtil.getStringId(mActivity, "cmge_login_popuwind_title");
		String strTitle = mActivity.getResources().getString(title);
		if(this.loginType == 19){
			strTitle = strTitle.replace("x", SdkBaseInfo.getThirdUserId(mActivity));
		}else{
			strTitle = strTitle.replace("x", account.user_name);
		}
		tvTitle.setText(strTitle);
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key does the same as the change-user button; returning true consumes
				// the event so it is not handled again further up.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					
					cancel();
					
					return true;
				}
				return false;
			}
		});
		sdk_init();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == btnChangeUser.getId()){
			cancel();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Logger.print_red("AutoLoginView onDetachedFromWindow");
		if(loginSyncTask != null)
			loginSyncTask.cancel(true);
		if(initAsyncTask != null)
			initAsyncTask.cancel(true);
		if(timer != null)
			timer.cancel();
		super.onDetachedFromWindow();
	}
	
	

	
	/**
	 * The timer and tasks are stopped before the dialog is dismissed, so a pending countdown
	 * cannot start the init request afterward.
	 */
	private void cancel(){
		Logger.print_red("AutoLoginView cancel ");
		if(loginSyncTask != null)
			loginSyncTask.cancel(true);
		if(initAsyncTask != null)
			initAsyncTask.cancel(true);
		if(timer != null)
			timer.cancel();
		pWind.dismiss();
		if(initSuccess){
			LoginActivity.start(mActivity,true,mCallback,bDialogTheme,false);
		}else{
			LoginActivity.start(mActivity,false,mCallback,bDialogTheme,false);
		}
	}

	public void sdk_init(){
		
		
		// With no network the countdown is skipped, and LoginActivity opens right away with the
		// init flag false.
		if (!NetworkImpl.isNetworkConnected(mActivity.getBaseContext())) {
			
			showToastMsg(ResourceUtil
					.getStringFromRes(mActivity.getBaseContext(), ResUtil
							.getStringId(mActivity,
									"cmge_no_netwrok_connected")));
			
			pWind.dismiss();		
			LoginActivity.start(mActivity,false,mCallback,bDialogTheme,false);
		
		} else {
			
			/**
			 * 设置延时
			 */
			timer = new CountDownTimer(3000, 1000){

				@Override
				public void onFinish() {
					/**
					 * 初始化请求
					 */
					initAsyncTask = new SdkAsyncTask<GameLoginResult>() {
						@Override
						protected GameLoginResult doInBackground() {

							return Req.getInstance(mActivity).doGameLogin();

						}

						@Override
						protected void onPostExecute(GameLoginResult result) {
							if(result!= null){
								// The double negation means resultCode == 0. A result with code 0
								// from a canceled task fails this test and takes the else branch
								// below.
								if ((!(result.resultCode != 0))
										&& (!initAsyncTask.isCanceled())) {
									DevUtil.saveContactsInfo(
											mActivity,
											new ContactsInfo(
													SdkBaseInfo.getServTel(mActivity),
													SdkBaseInfo.getServQQ(mActivity),
													SdkBaseInfo.getServEmail(mActivity)));
									initSuccess = true;
									// Both the name and the password must pass Checker. A bad
									// password opens LoginActivity through the four-argument
									// overload with the init flag true.
									if(1 == loginType){
										if (Checker.checkLoginUsername(account.user_name, getContext()).equals(Checker.IS_OK)) {
											if (Checker.checkPassword(account.user_password, getContext()).equals(Checker.IS_OK)) {
												startLogin(account.user_name, account.user_password, loginType,null);
											} else {		
												pWind.dismiss();		
												LoginActivity.start(mActivity,true,mCallback,bDialogTheme);
											}
										}
									}else if(4 == loginType){
										// An empty name opens the login screen. A login starts
										// only when the stored password is null or empty, and it
										// is sent as a null password.
										if(account.user_name == null || "".equals(account.user_name)){
											pWind.dismiss();		
											LoginActivity.start(mActivity,true,mCallback,bDialogTheme);
											return;
										}
										if(account.user_password == null || "".equals(account.user_password)){
											startLogin(account.user_name, null, loginType,null);
										}
									}else if(10 == loginType){
										// Both fields are required. The password travels as the
										// fourth argument (fbGroupId) with a null password, and
										// doInBackground then picks the five-argument doUserLogin.
										if(account.user_name == null || "".equals(account.user_name) ||
												account.user_password ==null || "".equals(account.user_password)){					
											pWind.dismiss();		
											LoginActivity.start(mActivity,true,mCallback,bDialogTheme);
											return;
										}
										startLogin(account.user_name, null, loginType,account.user_password);
									}else if(6 == loginType){
										// The stored password is passed as the fourth argument,
										// but doInBackground uses it only when loginType is 10. So
										// types 6 and 19 log in with just the name.
										if(account.user_name == null || "".equals(account.user_name)){
											pWind.dismiss();		
											LoginActivity.start(mActivity,true,mCallback,bDialogTheme);
											return;
										}
										startLogin(account.user_name, null, loginType,account.user_password);
									}else if(19 == loginType){
										if(account.user_name == null || "".equals(account.user_name)){
											pWind.dismiss();		
											LoginActivity.start(mActivity,true,mCallback,bDialogTheme);
											return;
										}
										startLogin(account.user_name, null, loginType,account.user_password);
									}
								} else {
									// The server's description is shown only when it is non-empty.
									// The fallback still reopens the login screen with the init
									// flag false.
									if (result.resultDesc != null && !"".equals(result.resultDesc)) {
										showToastMsg(result.resultDesc);
									}
									pWind.dismiss();		
									LoginActivity.start(mActivity,false,mCallback,bDialogTheme,false);
								}
							}else{
								// A null result is treated as a network or server error, with its
								// own toast.
								showToastMsg(ResourceUtil
										.getStringFromRes(mActivity, ResUtil
												.getStringId(mActivity,
														"cmge_sdk_init_network_server_error")));
								pWind.dismiss();		
									LoginActivity.start(mActivity,false,mCallback,bDialogTheme,false);
							}
						}

						@Override
						protected void onCancelled() {

						}

						@Override
						public Activity getOwnerActivity() {
							return mActivity;
						}

					};
					initAsyncTask.execute();
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}};
				
				timer.start();
		}

	}
	
	/**
	 * Runs the login off the UI thread; onPostExecute either finishes through callBack and
	 * returns, or falls through to the shared dismiss-and-reopen lines at the end.
	 */
	public void startLogin(final String uname, final String upass,
			final int loginType,final String fbGroupId) {
		loginSyncTask = new SdkAsyncTask<UserLoginResult>() {
			int isNewUser = 0;
			@Override
			protected UserLoginResult doInBackground() {
				// Only loginType 10 sends fbGroupId, through the overload that takes it; all other
				// types use the three-argument call.
				if (10 == loginType) {
					return Req.getInstance(getContext()).doUserLogin(uname, upass, fbGroupId,loginType);
				} else {
					return Req.getInstance(getContext()).doUserLogin(uname, upass, loginType);
				}
			}

			@Override
			protected void onPostExecute(UserLoginResult rst) {
				Logger.print_red("AutoLoginView loginSyncTask onPostExecute UserLoginResult = "+rst);
				isNewUser = 0;
				if (rst != null) {
					Logger.print_red("AutoLoginView loginSyncTask onPostExecute rst.resultCode = "+rst.resultCode);
					Logger.print_red("AutoLoginView loginSyncTask onPostExecute rst.resultCode = "+!loginSyncTask.isCanceled());
					if ((!(rst.resultCode != 0))
							&& (!loginSyncTask.isCanceled())) {
						// The account type and last login type are saved before anything else, for
						// every loginType. Only type 1 also updates the stored account with its
						// name, password, user id and timestamp.
						SdkBaseInfo.putAccountType(getContext(), rst.UserLoginResp.accountType);
						SdkBaseInfo.putLastLoginType(getContext(), loginType);
						if(1 == loginType){
							// 保存账号信息
							AccountHelper.updateAccount(getContext(), uname, upass, Session.getUserId(getContext()),rst.UserLoginResp.timestamp);

						}
						
						isNewUser = 0;
						// Falls back to the numeric session user id as text. For example, an empty
						// ZZ id and user id 12345 give "12345", which is also saved as the last
						// third-party uid.
						String zzUserId = Session.getZZUserId(getContext());
						if(zzUserId == null || "".equals(zzUserId)){
							zzUserId = ""+Session.getUserId(getContext());
						}
						SdkBaseInfo.saveLastThirdUid(getContext(),zzUserId);
						Logger.print_red("AutoLoginView Session getZZUserId= "+zzUserId);
						boolean isGoogleBind = false;
						boolean isFacebookBind = false;
						boolean isLineBind = false;
						boolean isVivoBind = false;
						// Each binding flag becomes true only when the server field is exactly 1;
						// any other value leaves it false.
						if(rst.UserLoginResp.thirdBand.googel ==1){
							isGoogleBind = true;
						}
						
						if(rst.UserLoginResp.thirdBand.facekook ==1){
							isFacebookBind = true;
						}
						if(rst.UserLoginResp.thirdBand.line ==1){
							isLineBind = true;
						}
						Session.setIsLineBind(getContext(), isLineBind);
						Session.setIsGoogleBind(getContext(), isGoogleBind);
						Session.setIsFaceBookBind(getContext(), isFacebookBind);
						
						if(rst.UserLoginResp.thirdBand.vivo ==1){
							isVivoBind = true;
						}
						Session.setIsVivoBind(getContext(), isVivoBind);
						
						// isNewUser is still 0 here. The first-third-login flag is set separately,
						// from firstThirdLogin == 1.
						LoginResult loginResult = new LoginResult(
								zzUserId,Session.getUserAccount(getContext()), Session.isVIP(getContext()),
								isNewUser, rst.UserLoginResp.supportSmsPrices,
								rst.UserLoginResp.timestamp,rst.UserLoginResp.sign, isFacebookBind,isGoogleBind);
						loginResult.setFirstThirdLogin((rst.UserLoginResp.firstThirdLogin==1));
					
						loginResult.loginType = loginType;
						Logger.print_red("AutoLoginView build  LoginResult = "+loginResult);
						PointUtil.doHWpoint(mActivity,1,PointUtil.getLoginType(loginType),"success","");
						// The return skips the dismiss and LoginActivity.start at the end of
						// onPostExecute; callBack does its own dismiss.
						callBack(loginResult);
						return;
					
					} else {
						String errorMsg = "";
						if (rst.resultDesc != null && !"".equals(rst.resultDesc)) {
							showToastMsg(rst.resultDesc);
							
						}
						// The failure event carries the server description, or an empty string
						// when there is none.
						PointUtil.doHWpoint(mActivity,0,PointUtil.getLoginType(loginType),"fail",(!TextUtils.isEmpty(rst.resultDesc)?rst.resultDesc:errorMsg));
	
						
					}
				} else {
					showToastMsg(ResourceUtil.getStringFromRes(getContext(),
							ResUtil.getStringId(getContext(),
									"cmge_netwrok_error")));
					PointUtil.doHWpoint(mActivity,1,PointUtil.getLoginType(loginType),"fail","netwrok error");

				}
				// Reached on every path except a successful login: a non-zero or canceled result,
				// or a null result.
				pWind.dismiss();		
				LoginActivity.start(mActivity,false,mCallback,bDialogTheme,false);
			
			}

			@Override
			protected void onCancelled() {

			}
			@Override
			public Activity getOwnerActivity() {
				return mActivity;
			}
		};
		loginSyncTask.execute();	
		// The button is enabled right after the login task is started, so the user can still
		// switch accounts while it runs.
		btnChangeUser.setEnabled(true);
	}
	
	/**
	 * Posts to the UI thread, so this can be called from any thread.
	 */
	public void showToastMsg(final String msg) {
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
	/**
	 * Dismisses the dialog and sets the global ready flag before reporting code 0 with
	 * "SUCCEEDED". It then records a register event when isFirstThirdLogin() is true, otherwise a
	 * login event, and finally calls Utils.syncOrders.
	 */
	public void callBack(LoginResult loginResult) {
		Logger.print_red("AutoLoginView callBack loginResult = "+loginResult);
		pWind.dismiss();	
		Global.DRAGON_IS_READY_TO_SHOW = true;	
		mCallback.callback(0, "SUCCEEDED", loginResult);	
		Logger.print_red("AutoLoginView callBack loginResult 2= "+loginResult);
		if(loginResult.isFirstThirdLogin()){
			Point.doPoint(mActivity, new ActionData("EV-Regist",loginResult.userId));
		}else{
			Point.doPoint(mActivity, new ActionData("EV-Login",loginResult.userId));
		}
		Logger.print_red("AutoLoginView callBack loginResult 3= "+loginResult);
		Utils.syncOrders(mActivity);
		Logger.print_red("AutoLoginView callBack loginResult 4= "+loginResult);
	}
}
