/*
 * Drives the stand-alone game flows for login, account switching, quitting and payment; each
 * checks the network first and reports an offline state through the caller's callback. Online
 * login and quit pass through doAdDisplay, which downloads the splash-ad image, shows it in a
 * dialog, reports the outcome through SingleGameAdUrlBackUtil and then runs the next step as an
 * IAdCallback. startlogin is the shared path: LoginUtils.loginInit, then the ad, then a
 * saved-account login or a one-key login. Payment starts PayActivity directly when Session holds a
 * positive user id, and otherwise logs in first.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.sdk.common.draw.utils.MyBitmapUtils;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;

import java.util.HashMap;

/**
 * 单机游戏独立登录、支付接口
 */
public class SingleGameLoginUtil {
	
	/**
	 * Lazily created by getInstance; the public constructor also allows separate instances, each
	 * with its own bitmap loader.
	 */
	private static SingleGameLoginUtil instance = null;
	private MyBitmapUtils myBitmapUtil;
	/**
	 * Last ad dialog shown; it is replaced on each successful download and is not read anywhere
	 * else in this class.
	 */
	private SingleGameAdDialog singleGameDialog = null;

	public SingleGameLoginUtil() {
		super();
		myBitmapUtil = new MyBitmapUtils();
	}

	public static synchronized SingleGameLoginUtil getInstance() {
		if (instance == null) {
			instance = new SingleGameLoginUtil();
		}
		return instance;
	}
	
	public interface IAdCallback {
		public void callback();
	}
	
	/**
	 * 切换账号，打开登录界面
	 * @param activity
	 * @param callback
	 */
	public void singleGameswitchLoginAccoun(Activity activity, ILoginCallback callback) {
		// A missing activity or callback ends the call silently, since there is no one to report
		// to.
		if (activity == null || callback == null) {
			return;
		}
		if (!NetworkImpl.isNetworkConnected(activity.getBaseContext())) {
			// Offline is reported with code -2 here, while startlogin uses -1 and a different
			// string resource.
			callback.callback(
					-2,
					ResourceUtil.getStringFromRes(activity.getBaseContext(),
							ResUtil.getStringId(activity, "slyx_no_netwrok_connected")), null);
		} else {
			LoginActivity.start(activity, true, callback, false, false);
		}
	}
	
	/**
	 * 显示单机闪屏广告
	 * @param paramActivity
	 * @param paramCallback
	 * @param url 广告图片地址
	 * @param paramAdUrl 广告点击地址
	 */
	public void doAdDisplay(final Activity paramActivity,
			final IAdCallback paramCallback, String url, final String paramAdUrl) {
		// A null or empty URL skips the ad entirely and continues the flow at once.
		if (url == null || url.equals("")) {
			if (paramCallback != null) {
				paramCallback.callback();
			}
			return;
		}
		myBitmapUtil.display(paramActivity, url, new MyBitmapUtils.DownBitmapCallBackInterface() {
			@Override
			public void call(MyBitmapUtils.DownBitmapStatus status, Bitmap bitmap) {
				// Cancel and fail both report open and click as failed and then continue; a status
				// other than cancel, fail or success leads to neither a report nor the callback.
				if (MyBitmapUtils.DownBitmapStatus.DOWNLOAD_CANCEL == status ||
						MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL == status) {
					// 曝光时间点、点击时间点上报
					SingleGameAdUrlBackUtil.adSplashPicStat(paramActivity,
							SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_FAIL.getValue(),
							SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_FAIL.getValue());
					if (paramCallback != null) {
						paramCallback.callback();
					}
				} else if (MyBitmapUtils.DownBitmapStatus.DOWNLOAD_SUCCESS == status) {
					singleGameDialog = new SingleGameAdDialog(paramActivity,
							new SingleGameAdDialog.AdvertisementCallBackInterface() {
								@Override
								public void call(SingleGameAdDialog.AdvertisementStatus adStatus) {
									// A click counts as both opened and clicked, and display alone
									// as opened but not clicked; any other dialog status reports
									// both as failed. The report runs before the callback, and
									// adSplashPicStat still sends at most once per day.
									switch (adStatus) {
									case ADVERTISEMENT_CLICK_SUCCESS:
										// 曝光成功点击成功
										SingleGameAdUrlBackUtil.adSplashPicStat(paramActivity,
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_SUCCESS.getValue(),
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_SUCCESS.getValue());
										break;
									case ADVERTISEMENT_DISPLAY_SUCCESS:
										//曝光成功点击失败
										SingleGameAdUrlBackUtil.adSplashPicStat(paramActivity,
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_SUCCESS.getValue(),
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_FAIL.getValue());
										break;
									default:
										// 曝光失败点击失败
										SingleGameAdUrlBackUtil.adSplashPicStat(paramActivity,
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_FAIL.getValue(),
												SingleGameAdUrlBackUtil.ADVERTISMENT_STATUS.ADVERTISMENT_STATUS_FAIL.getValue());
										break;
									}
									if (paramCallback != null) {
										paramCallback.callback();
									}
								}
							}, bitmap, paramAdUrl);
					singleGameDialog.show();
				}
			}
		});
	}
	
	/**
	 * <pre>
	 * 退出游戏。
	 * 联网时先显示广告，再通知SDK退出并回调游戏
	 * </pre>
	 * @param paramActivity
	 * @param paramCallBack
	 */
	public void singleGameQuit(final Activity paramActivity,
			final ICmgeGameQuitCallBack paramCallBack) {
		// Offline quitting calls the game back at once without CmgeSdkManager.onGameQuit; online,
		// onGameQuit runs only after the ad flow finishes.
		if (!NetworkImpl.isNetworkConnected(paramActivity.getBaseContext())) {
			paramCallBack.callback();
		} else {
			doAdDisplay(paramActivity, new IAdCallback() {
				@Override
				public void callback() {
					CmgeSdkManager.getInstance().onGameQuit(paramActivity);
					paramCallBack.callback();
				}
			}, Global.AD_SPLASHPIC_URL, Global.AD_SPLASHPIC_CLICK_URL);
		}
	}
	
	/**
	 * <pre>
	 * 登录接口，并且显示广告。
	 * @param paramActivity
	 * @param paramCallback
	 */
	public void singleGameLunchLogin(final Activity paramActivity,
			final ILoginCallback paramCallback) {
		Session.clear(paramActivity);
		// Passes false for paramErrOpenAccount, the flag the other overload exposes for falling
		// back to the account screen.
		startlogin(paramActivity, false, paramCallback);
	}
	
	/**
	 * <pre>
	 * 登录接口，并显示广告。点击按钮时登录；已有账号时直接登录
	 * @param paramActivity
	 * @param btnView 登录按钮
	 * @param paramErrOpenAccount 是否允许一键登录失败直接跳转到账号登录界面。true：允许；false：不允许
	 * @param paramCallback
	 */
	public void singleGameLunchLogin(final Activity paramActivity,
			View btnView, final boolean paramErrOpenAccount,
			final ILoginCallback paramCallback) {
		Session.clear(paramActivity);
		// The saved account is read after the session is cleared; it only decides whether to log
		// in right away, because startlogin reads the account again after the ad.
		Account account = LoginUtils.getInstance().hasAccoutLogin(paramActivity);
		// The button always gets the listener, so each tap restarts the whole flow, including
		// loginInit and the ad.
		btnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startlogin(paramActivity, paramErrOpenAccount, paramCallback);
			}
		});
		// With no saved account or an empty name, login waits for the button tap instead of
		// starting now.
		if (account == null || account.user_name == null ||
				"".equals(account.user_name)) {
			return;
		}
		startlogin(paramActivity, paramErrOpenAccount, paramCallback);
	}
	
	private void startlogin(final Activity paramActivity, final boolean paramErrOpenAccount, final ILoginCallback paramCallback) {
		if (!NetworkImpl.isNetworkConnected(paramActivity)) {
			// Offline here is code -1 with the cmge string resource.
			paramCallback.callback(
					-1,
					ResourceUtil.getStringFromRes(paramActivity,
							ResUtil.getStringId(paramActivity, "cmge_no_netwrok_connected")), null);
		} else {
			LoginUtils.getInstance().loginInit(paramActivity, new ICallback() {
				
				@Override
				public void call(boolean success, String extra, String errorDesc) {
					if (success) {
						doAdDisplay(paramActivity, new IAdCallback() {
							
							@Override
							public void callback() {
								// The account is looked up after the ad closes; a non-empty saved
								// name logs in with the stored password and login type, and
								// otherwise a one-key login starts.
								Account account = LoginUtils.getInstance().hasAccoutLogin(paramActivity);
								if (account != null && account.user_name != null &&
										!"".equals(account.user_name)) {
									LoginUtils.getInstance().login(paramActivity, account.user_name, account.user_password, 
											paramErrOpenAccount, account.loginType, paramCallback, true, false);
								} else {
									LoginUtils.getInstance().oneKeyLogin(paramActivity, 
											paramErrOpenAccount, true, paramCallback, false);
								}
							}
						}, Global.AD_SPLASHPIC_URL, Global.AD_SPLASHPIC_CLICK_URL);
					} else {
						// A failed loginInit skips the ad and forwards its error text with code
						// -1.
						paramCallback.callback(-1, errorDesc, null);
					}
				}
			});
		}
	}
	
	/**
	 * <pre>
	 * 支付
	 * 带玩家登录
	 * @param paramActivity
	 * @param paramsMap
	 * @param listener
	 */
	public void singleGamePay(final Activity paramActivity, 
			final HashMap<String, String> paramsMap, final CmgePayListener listener) {
		if (!NetworkImpl.isNetworkConnected(paramActivity.getBaseContext())) {
			String err = ResourceUtil.getStringFromRes(paramActivity.getBaseContext(),
					ResUtil.getStringId(paramActivity, "slyx_no_netwrok_connected"));
			// Offline is reported as a PayCallbackInfo with statusCode -1, and no login is
			// attempted.
			PayCallbackInfo callBack = new PayCallbackInfo();
			callBack.statusCode = -1;
			callBack.desc = err;
			listener.onPayFinish(callBack);
			return;
		}

		// 检查登录
		int userId = Session.getUserId(paramActivity);

		// A non-positive user id leaves uId empty: for example, userId 0 goes to login first,
		// while userId 42 opens payment directly.
		String uId = "";
		if(userId > 0){
			uId = userId + "";
		}

		if (uId != null && !uId.equals("")) {
			// 执行支付流程
			PayActivity.start(paramActivity, paramsMap, listener);
		} else {
			// 未登录时先执行登录，登录成功执行支付流程
			startlogin(paramActivity, false, new ILoginCallback() {
				@Override
				public void callback(int code, String desc, LoginResult result) {
					// Code 0 from the login callback opens payment with the original parameters;
					// any other code becomes a pay failure with statusCode -1 and the login
					// description.
					if (code == 0) { // 登录成功
						PayActivity.start(paramActivity, paramsMap, listener);
					} else {
						PayCallbackInfo callBack = new PayCallbackInfo();
						callBack.statusCode = -1;
						callBack.desc = desc;
						listener.onPayFinish(callBack);
					}
				}
			});
		}
	}

}
