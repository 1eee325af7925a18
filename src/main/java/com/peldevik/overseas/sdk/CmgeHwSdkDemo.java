/*
 * A demo screen that drives the CmgeHwSdkManager singleton from buttons. It initialises the
 * manager in onCreate, and each click then calls one login, binding, payment, bound-id lookup or
 * unbinding method and shows the returned code and message in a toast. Three check boxes act as a
 * single choice, and the position of the checked one sets checkId, which the unbind button reads.
 * The bound-id lookups store the last returned id in userIdLoing, which the user-id login then
 * sends, so a lookup must run first for that login to send a non-empty id.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkDemo extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * guest login
	 */
	private Button gAccountLoginButton;
	/**
	 * Resource ids are resolved by name through ResUtil at runtime. onClick compares the clicked
	 * view's id against these stored values.
	 */
	private int gAccountLoginButtonId;

	/*
	 *automatically login
	 */
	private Button autoLoginButton;
	private int autoLoginButtonId;
	
	/*login with a bound user id*/
	private Button useridLoginButton;
	private int useridLoginButtonId;
	
	/**
	 * binding facebook
	 */
	private Button bindFbButton;
	private int bindFbButtonId;

	
	/**
	 * binding Google
	 */
	private Button bindGoogleButton;
	private int bindGoogleButtonId;

    /**
     * pay with a test order
     */
    private Button payButton;
    private int payButtonId;
    
    
    /**
     * list the user ids bound to facebook
     */
    private Button swichFbButton;
    private int swichFbButtonId;
    
	/**
	 * list the user ids bound to Google
	 */
	private Button swichGoogleButton;
	private int swichGoogleButtonId;
	
	/**
	 * unbind the checked third party type
	 */
	private Button unBindButton;
	private int unBindButtonId;

	/**
	 * The 1-based index of the checked box: 1 for cb_google, 2 for cb_facebook, 3 for
	 * cb_gemecenter. It stays 1 until a box is checked.
	 */
	private  int checkId = 1;
	/**
	 * Holds the three boxes in the order that gives checkId its value; it is filled in onCreate.
	 */
	CheckBox[] checkBoxes = new CheckBox[3];
	
	/**To Save the last login userid*/
	private String userId = "";
	/**
	 * The last id from a bound-id lookup. It stays empty until a lookup returns ids, and it is
	 * what the user-id login sends.
	 */
	private String userIdLoing = "";

	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout and every view are looked up by resource name, so the layout must hold a view
		// for each name used below. Otherwise findViewById returns null and the setOnClickListener
		// call on it throws.
		setContentView(ResUtil.getLayoutId(this, "cmge_hw_demo"));
		gAccountLoginButtonId = ResUtil.getId(this, "gacountlogin");
		gAccountLoginButton = (Button) findViewById(gAccountLoginButtonId);
		gAccountLoginButton.setOnClickListener(this);

		autoLoginButtonId = ResUtil.getId(this, "autologin");
		autoLoginButton = (Button) findViewById(autoLoginButtonId);
		autoLoginButton.setOnClickListener(this);
		
		useridLoginButtonId = ResUtil.getId(this, "useridlogin");
		useridLoginButton = (Button) findViewById(useridLoginButtonId);
		useridLoginButton.setOnClickListener(this);
		
		bindFbButtonId = ResUtil.getId(this, "bindfb");
		bindFbButton = (Button) findViewById(bindFbButtonId);
		bindFbButton.setOnClickListener(this);

		bindGoogleButtonId = ResUtil.getId(this, "bindgoogle");
		bindGoogleButton = (Button) findViewById(bindGoogleButtonId);
		bindGoogleButton.setOnClickListener(this);

		payButtonId = ResUtil.getId(this, "pay");
		payButton = (Button) findViewById(payButtonId);
		payButton.setOnClickListener(this);
		
		swichFbButtonId = ResUtil.getId(this, "sfblogin");
		swichFbButton = (Button) findViewById(swichFbButtonId);
		swichFbButton.setOnClickListener(this);

		swichGoogleButtonId = ResUtil.getId(this, "sgooglelogin");
		swichGoogleButton = (Button) findViewById(swichGoogleButtonId);
		swichGoogleButton.setOnClickListener(this);

		unBindButtonId = ResUtil.getId(this, "unbind");
		unBindButton = (Button) findViewById(unBindButtonId);
		unBindButton.setOnClickListener(this);
		
		// Box ids are resolved with the base context rather than the activity, and each box uses
		// this activity as its change listener.
		box1 = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_google"));
		box1.setOnCheckedChangeListener(this);
		checkBoxes[0] = box1;
		
		box2 = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_facebook"));
		box2.setOnCheckedChangeListener(this);
		checkBoxes[1] = box2;
		
		box3 = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_gemecenter"));
		box3.setOnCheckedChangeListener(this);
		checkBoxes[2] = box3;
		// Manager init runs last, after every listener is wired, and reports its result through a
		// toast. The message is logged only when it is non-null.
		CmgeHwSdkManager.getInstance().init(this, new ICallback() {
			@Override
			public void call(boolean isSuccess, String returnCodeStr, String message) {
				showToats("" + returnCodeStr, message);
				if(message!=null)
					Log.e("__MY_LOG__", message.toString());

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checks matter here. The loop unchecks the other boxes, those unchecks fire this
		// listener again with false, and this guard ignores them.
		if(isChecked==true) {
			for(int i=0; i<checkBoxes.length; i++) {
				CheckBox temp = checkBoxes[i];
				// Boxes are matched by label text, not by identity. Two boxes with the same text
				// would both stay checked, and checkId would take the later index.
				if (temp.getText().toString().equals(buttonView.getText().toString())) {
					checkBoxes[i].setChecked(true);
					// Example: checking the second box (cb_facebook) sets checkId to 2.
					checkId = i+1;
				} else {
					checkBoxes[i].setChecked(false);
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == gAccountLoginButtonId) {
			// Guest login and auto login both store the returned user id in userId when a result
			// is present; a null result leaves it unchanged.
			CmgeHwSdkManager.getInstance().generateAccountLogin(this, new ILoginCallback() {

				@Override
				public void callback(int returnCode, String errorMessage, LoginResult loginResult) {
					showToats("" + returnCode, errorMessage);
					if(loginResult!=null) {
						Log.e("__MY_LOG__", loginResult.toString());
						userId = loginResult.userId;
					}
						
				}
			});
		} else if (view.getId() == autoLoginButtonId) {
			CmgeHwSdkManager.getInstance().autoLogin(this, new ILoginCallback() {

				@Override
				public void callback(int returnCode, String errorMessage, LoginResult loginResult) {
					showToats("" + returnCode, errorMessage);
					if(loginResult!=null)  {
						Log.e("__MY_LOG__", loginResult.toString());
						userId = loginResult.userId;
					}
				}
			});
		} else if (view.getId() == useridLoginButtonId) {
			// Sends userIdLoing, which is empty until one of the bound-id lookups has run.
			CmgeHwSdkManager.getInstance().loginWithUserId(this, userIdLoing,
					new ILoginCallback() {
						@Override
						public void callback(int returnCode, String errorMessage,
								final LoginResult loginResult) {
							showToats("" + returnCode, errorMessage);
							if(loginResult!=null) {
								Log.e("__MY_LOG__", loginResult.toString());
							}
						}
					});
		} else if (view.getId() == bindFbButtonId) {
			// Facebook and Google binding differ only in the type value passed, and uidExist is
			// ignored.
			CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(this,
					CmgeSdkApi.EnumThirdType.TFACE_BOOK.getValue(), new IBindThirdCallback() {
						@Override
						public void call(boolean isSuccess, String returnCodeStr,
								String message,String uidExist) {
							showToats(returnCodeStr, message);
						}
					});
		} else if (view.getId() == bindGoogleButtonId) {
			CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(this,
					CmgeSdkApi.EnumThirdType.TGOOGLE.getValue(), new IBindThirdCallback() {
						@Override
						public void call(boolean isSuccess, String returnCodeStr,
								String message,String uidExist) {
							showToats(returnCodeStr, message);
						}
					});
		
		} else if (view.getId() == payButtonId) {
			// A fixed test order: every value is a sample string, and the title is left empty.
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("server", "s123");
			payParams.put("serverId", "serverId");
			payParams.put("role", "武神");
			payParams.put("roleId", "1010");
			payParams.put("goodsDes", "100金币");
			payParams.put("goodsName", "100金币");
			payParams.put("feePointID", "101191397");
			payParams.put("title", "");
			payParams.put("callBackInfo", "1234567890");
			payParams.put("area", "1");
			CmgeHwSdkManager.getInstance().pay(this, payParams, new CmgePayListener() {
				@Override
				public void onPayFinish(PayCallbackInfo payCallbackInfo) {
					// The error code is empty because this callback gives only a PayCallbackInfo,
					// whose text is shown.
					showToats("",payCallbackInfo.toString());
				}
			});
		} else if (view.getId() == swichFbButtonId) {
			CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(this, CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue(), new IOperationThirdCallback(){
				@Override
				public void operationCallback(boolean isSuccess,String returnCodeStr,String message,List<String> userIdList,String thirdUid) {
					showToats(returnCodeStr, message);
                    try{
                        // Each id overwrites userIdLoing, so with the ids a and b the user-id
                        // login later sends b. A null list throws in the loop, and the empty catch
                        // leaves userIdLoing as it was.
                        for(String userId : userIdList) {
                            userIdLoing = userId;
                            Log.e("__MY_LOG__", userId);
                        }
                    }catch (Exception e){
                    }
				}
			});
		}else if (view.getId() == swichGoogleButtonId) {
			// Works like the Facebook lookup but for the Google type, with the same
			// last-entry-wins rule for userIdLoing.
			CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(this, CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue(), new IOperationThirdCallback(){
				@Override
				public void operationCallback(boolean isSuccess,String returnCodeStr,String message,List<String> userIdList,String thirdUid) {
					showToats(returnCodeStr, message);
					try{
						for(String userId : userIdList) {
                            userIdLoing = userId;
							Log.e("__MY_LOG__", userId);
						}
                    }catch (Exception e){
                    }
				}
			});
		}
		else if (view.getId() == unBindButtonId) {
			// checkId picks the third-party type from the checked box: 1, 2 or 3; the manager takes login types.
			CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(this, checkId == 2 ? CmgeSdkApi.EnumThirdType.TFACE_BOOK.getValue() : checkId, new IBindThirdCallback(){
				@Override
				public void call(boolean isSuccess, String returnCodeStr, String message,String uidExist) {
					// isSuccess is appended to the message, since the toast shows only the code
					// and the message.
					showToats(returnCodeStr, message+" ,issuccess:"+isSuccess);
				}
			});
		}
		

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the manager before the superclass, so flows that the manager started from
		// this activity receive them.
		CmgeHwSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showToats(final String errCode,final String msg)
	{
		// runOnUiThread runs the toast at once on the UI thread and posts it otherwise, so SDK
		// callbacks can call this method from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CmgeHwSdkDemo.this,"errCode:"+errCode+",msg:"+msg, Toast.LENGTH_LONG).show();
			}
		});
	}

}
