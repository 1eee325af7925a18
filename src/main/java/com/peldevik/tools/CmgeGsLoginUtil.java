/*
 * Runs Google Sign-In through Play services. getButtonView or autoMaticallLogin builds the sign-in
 * client for an activity, and signIn launches its intent. The host must pass the activity result
 * to setActivityResult, which parses it and reports through the ILoginCallBack set in
 * loginPrepare. Only the account id is passed on, and loginPrepare must run before any result
 * arrives.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CmgeGsLoginUtil implements ICmgeThirdLogin {
	/**
	 * Request code for the sign-in activity; setActivityResult ignores results with any other
	 * code.
	 */
	public static final int REQUEST_CODE_SIGN_IN = 10010;
	private ILoginCallBack callBack = null;
	/**
	 * Built in getButtonView or autoMaticallLogin; signIn dereferences it, so one of those must
	 * run first.
	 */
	private GoogleSignInClient mGoogleApiClient;
	public GoogleSignInOptions gso;
	private Activity mActivity = null;
	private SignInButton loginBtn = null;
	private static final String verison = "2.0.1";

	/**
	 * Success only means the sign-in account class is on the classpath; nothing is set up here.
	 */
	public boolean init(Application context) {
		Class googleSiginalAcount = ReflexUtil.getClass("com.google.android.gms.auth.api.signin.GoogleSignInAccount");
		if (googleSiginalAcount != null) {
			return true;
		} else {
			return false;
		}
	}

	public void loginPrepare(ILoginCallBack callBack, String[] perms) {
		this.callBack = callBack;
	}

	@Override
	public View getButtonView(Activity activity, int ScreenWidth) {
		mActivity = activity;
		// Asks for the account id and email; these options are rebuilt on every call.
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().build();
		mGoogleApiClient = GoogleSignIn.getClient(activity, gso);

		// Built on the activity's base context; a click starts sign-in with mActivity as the
		// launcher.
		loginBtn = new SignInButton(activity.getBaseContext());
		loginBtn.setSize(SignInButton.SIZE_ICON_ONLY);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		return loginBtn;
	}

	@Override
	public void autoMaticallLogin(Activity activity) {
		mActivity = activity;
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().build();
		mGoogleApiClient = GoogleSignIn.getClient(activity, gso);

		// 先撤销已有授权，再重新登录
		mGoogleApiClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				// Runs once the revoke task completes, whether it succeeded or failed, because the
				// task result is not inspected.
				signIn();
			}
		});
	}

	private void signIn() {
		Intent signInIntent = mGoogleApiClient.getSignInIntent();
		// The result returns to the activity's onActivityResult with REQUEST_CODE_SIGN_IN, which
		// the host forwards here.
		mActivity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
	}

	private void handleSignInResult(GoogleSignInResult result) {
		try {

			Log.e("google", "=======" + result.getStatus());
			if (result.isSuccess()) {
				GoogleSignInAccount acct = result.getSignInAccount();
				// Name, email and token are read, but only the id reaches the callback, with no
				// token or info.
				String name = acct.getDisplayName();
				String email = acct.getEmail();
				String token = acct.getIdToken();
				String id = acct.getId();

				callBack.loginResult(true, id, null, null);

			} else {
				callBack.loginResult(false, null, null, null);
			}
		} catch (Exception e) {
			// Any exception while reading the result, e.g. from a null account, is reported as a
			// plain failure.
			callBack.loginResult(false, null, null, null);
		}
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}


	@Override
	public int getRequestCode() {
		return REQUEST_CODE_SIGN_IN;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack thirdPayCallBack) {

	}

	@Override
	public void getThirdTypeUserInfo(IThirdPartUserInfo userInfo) {

	}

}
