/*
 * Demo screen that drives the SDK's account, payment, floating-controller, quit and analytics
 * calls, with one button per feature. onCreate binds every button by resource name, fills a shared
 * payment parameter map, registers the Google OOAP listener and queries fee info for one product.
 * onClick routes each press to an SDK call whose callback reports through toasts and, on a
 * successful login, reveals the payment panel and shows the dragon controller. The lifecycle
 * methods keep the controller hidden while paused and call onGameQuit when the activity finishes
 * or is destroyed. EventUpload builds a common analytics record and wraps it in one of six event
 * types before uploading it through Point.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.event.DungeonEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.EventBaseData;
import com.tormerel.jtlyanalytics.plugin.point.event.FinishGuideEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.RoleLoginEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.StartGuideEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.UserActiveEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.UserDeliveryEventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmgeSdkDemo extends Activity implements View.OnClickListener {

	private TextView msg;
	private Button testLoginModuleBtn;
	private Button testThirdLoginBtn;
	private Button testNewDialoglogin;
	private Button dialogLoginBtn;
	private Button openUserCenterBtn;
	private Button bindPhoneBtn;
	private Button bindfacebook;
	private Button bindgoogle;
	private Button closeFloat;
	private Button demo_unbind;
	private Button openFloat ;
	private Button netGameout;
	private Button singleGameOut;
	private Button bindInfo;
	private  Button UserActive;  //用户活跃
	private  Button Delivery;     //充值成功
	private  Button StartGuide;   //新手流程步骤
	private  Button EndGuide;      //历史角色起始新手步骤
	private  Button Dungeon;       //副本进程
	private  Button RoleLogin;     //角色登录



	/**
	 * Set true only after a successful single-game account switch and reset to false at the start
	 * of every onClick, so onResume re-shows the dragon controller unless that switch was the last
	 * thing to succeed.
	 */
	boolean gameType = false;

	private LinearLayout payLL;
	private Button paymentBtnOne;
	private Button paymentBtnOneF;
	private Button paymentBtnTwo;
	private EditText moneyEt;
	private EditText propsIdEt;
	/**
	 * One shared map of payment parameters for pay, singleGamePay and the OOAP consume loop; each
	 * path writes feePointID just before its call, so the value left behind is whatever the last
	 * path put there.
	 */
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private Button singleLoginBtn;
	private Button singleChangeBtn;

	/**
	 * Views are looked up by resource name through ResUtil rather than by generated R ids, so each
	 * name string must match an id in the cmge_demo layout or findViewById returns null and the
	 * following setOnClickListener throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_demo"));
		msg = (TextView) findViewById(ResUtil.getId(getBaseContext(),
				"DemoMsg"));

		testLoginModuleBtn = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "testLoginModuleBtn"));
		testLoginModuleBtn.setOnClickListener(this);
		testLoginModuleBtn.setVisibility(View.VISIBLE);

		//三方登录
		testThirdLoginBtn = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_thridlogin"));
		testThirdLoginBtn.setOnClickListener(this);

		testNewDialoglogin = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_newDialoglogin"));
		testNewDialoglogin.setOnClickListener(this);

		//绑定facebook
		bindfacebook = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_bindfacebook"));
		bindfacebook.setOnClickListener(this);

		//绑定 获取查询绑定第三方信息列表
		bindInfo = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_getBindInfo"));
		bindInfo.setOnClickListener(this);

		//绑定google
		bindgoogle = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_bindgoogel"));
		bindgoogle.setOnClickListener(this);

		//解绑某个第三方
		demo_unbind = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "demo_unbind"));
		demo_unbind.setOnClickListener(this);

		//无界面阻塞登录界面
		singleLoginBtn = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "singleLoginModuleBtn"));
		
		//单机切换账号
		singleChangeBtn = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "singleChangebuttom"));
		singleChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CmgeSdkManager.getInstance().singleGameSwitchLoginAccount(CmgeSdkDemo.this, new ILoginCallback() {
					@Override
					public void callback(int resultCode, String resultMsg, LoginResult loginResult) {
						// Only resultCode 0 counts as success here; any other code shows resultMsg
						// and leaves the payment panel hidden.
						if (resultCode == 0) {
							showToastMsg("Demo: [" + loginResult.userName
									+ "] 登录成功 ,id = " + loginResult.userId);
							msg.setVisibility(View.GONE);
							// Marking gameType true stops onResume from showing the dragon
							// controller after this single-game switch.
							gameType = true;
							payLL.setVisibility(View.VISIBLE);
						} else {
							showToastMsg("err info:" + resultMsg);
						}
					}
				});
			}
		});

		dialogLoginBtn = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"Button01"));
		dialogLoginBtn.setOnClickListener(this);
		dialogLoginBtn.setVisibility(View.VISIBLE);

		payLL = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"slyx_demo_pay"));
		// The payment panel stays hidden until one of the login callbacks succeeds and makes it
		// visible.
		payLL.setVisibility(View.GONE);
		moneyEt = (EditText) findViewById(ResUtil.getId(getBaseContext(),
				"slyx_demo_money"));
		propsIdEt = (EditText) findViewById(ResUtil.getId(getBaseContext(),
				"slyx_demo_propsid"));
		// Default fee point ID so a payment can be tried without typing one; an empty field is
		// replaced by a different default in onClick.
		propsIdEt.setText("101462667");
		paymentBtnOne = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paymentBtnOne"));
		paymentBtnOne.setOnClickListener(this);
		paymentBtnOneF = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paymentBtnOneF"));
		paymentBtnOneF.setOnClickListener(this);
		paymentBtnTwo = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"paymentBtnTwo"));
		// The layout's label is overridden because this button starts the single-game payment
		// path, not the regular pay call.
		paymentBtnTwo.setText("单机支付");
		paymentBtnTwo.setOnClickListener(this);
		openUserCenterBtn = (Button) findViewById(ResUtil.getId(
				getBaseContext(), "openMBtn"));
		openUserCenterBtn.setOnClickListener(this);

		bindPhoneBtn = (Button) findViewById(ResUtil.getId(getBaseContext(),
				"bindMBtn"));
		bindPhoneBtn.setOnClickListener(this);

		openFloat = (Button) findViewById(ResUtil.getId(getBaseContext(), 
				"openfloat"));
		closeFloat = (Button) findViewById(ResUtil.getId(getBaseContext(), 
				"closefloat"));
		openFloat.setOnClickListener(this);
		closeFloat.setOnClickListener(this);

		netGameout = (Button) findViewById(ResUtil.getId(getBaseContext(), "netgameout"));
		netGameout.setOnClickListener(this);
		singleGameOut= (Button) findViewById(ResUtil.getId(getBaseContext(), "singlegameout"));
		singleGameOut.setOnClickListener(this);

		Delivery = (Button) findViewById(ResUtil.getId(getBaseContext(), "Delivery"));
		Delivery.setOnClickListener(this);

		StartGuide = (Button) findViewById(ResUtil.getId(getBaseContext(), "StartGuide"));
		StartGuide.setOnClickListener(this);

		EndGuide = (Button) findViewById(ResUtil.getId(getBaseContext(), "EndGuide"));
		EndGuide.setOnClickListener(this);

		Dungeon = (Button) findViewById(ResUtil.getId(getBaseContext(), "Dungeon"));
		Dungeon.setOnClickListener(this);

		UserActive = (Button) findViewById(ResUtil.getId(getBaseContext(), "UserActive"));
		UserActive.setOnClickListener(this);

		RoleLogin = (Button) findViewById(ResUtil.getId(getBaseContext(), "RoleLogin"));
		RoleLogin.setOnClickListener(this);

		// Fixed demo values sent with every payment; feePointID is left out here and added per
		// payment in onClick or in the OOAP loop.
		paramsMap.put("server", "s123");
		paramsMap.put("serverId", "serverId");
		paramsMap.put("role", "武神");
		paramsMap.put("roleId", "1010");
		paramsMap.put("goodsDes", "100金币");
		paramsMap.put("goodsName", "100金币");
		paramsMap.put("title", "");
		paramsMap.put("callBackInfo", "1234567890");//回调字段，支付回调时会返回此参数
		paramsMap.put("area", "1");

		// The SDK hands over a list of point IDs through ooPSku; each one is consumed in turn with
		// the same parameter map.
		CmgeSdkManager.getInstance().setGoogleOOAPListener(new GoogleOOAP() {
            @Override
            public void ooPSku(final List<Integer> ooapList) {
                Log.e(" GoogleOOAP ", " get GoogleOOAP CallBack : oopList "+ooapList.size());
                // The consume loop runs on a new background thread, so its callbacks reach the
                // screen through showToastMsg, which posts to the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for(Integer pointId: ooapList) {
                            Log.e(" GoogleOOAP ", " purchase  "+pointId);
                            // feePointID is overwritten on each pass, so every consumeSkuInOOAP
                            // call sees the ID of the point it is consuming; e.g. a list [A, B]
                            // sends A, then B.
                            paramsMap.put("feePointID", String.valueOf(pointId));
							CmgeSdkManager.getInstance().
									consumeSkuInOOAP(CmgeSdkDemo.this, paramsMap, pointId, new CmgePayListener() {
										@Override
										public void onPayFinish(PayCallbackInfo callbackInfo) {
											Log.e(" GoogleOOAP ", " callback  "+callbackInfo.toString());
											showToastMsg(callbackInfo.toString());
										}
									});
                        }
                    };
                }.start();
            }
        });
		// Asks for price details of a single product; each returned entry is logged and toasted
		// with its product ID and currency code.
		List<Integer> productids = new ArrayList<>();
		productids.add(101192522);
		CmgeSdkManager.getInstance().getFeeInfo(CmgeSdkDemo.this, productids, new IFeeInfoCallBack() {
			@Override
			public void callback(int state, List<ProductInfo> googleProduct) {
				// A null or empty product list ends the callback without any output.
				if (googleProduct ==null || googleProduct.size() <=0 ){
					return;
				}
				for (ProductInfo g : googleProduct ){
					Log.e(" CODE  ","Demo: [" + g.getProductId()
							+ "] ," +
							"CurrencyCode = " + g.getPriceCurrencyCode() );

					showToastMsg("Demo: [" + g.getProductId()
							+ "] ," +
							"id = " + g.getPriceCurrencyCode() );
				}
			}
		});
	}

	/**
	 * Back does not close the screen at once; it shows a confirm dialog, and only the positive
	 * button calls finish, which runs onGameQuit first.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this,
				android.R.style.Theme_Material_Light_Dialog_Alert)
				.setMessage("确定退出？")
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CmgeSdkDemo.this.finish();

					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * One listener for most buttons: feature buttons are matched by comparing the clicked view's
	 * id with ResUtil lookups, and the analytics buttons at the end are matched by reference to
	 * the stored fields.
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		// Any click clears gameType, so only a later single-game switch can set it again.
		gameType = false;
		if (viewId == ResUtil.getId(getBaseContext(),
				"Button01")) {
			// 非阻塞模式的登录界面
			CmgeSdkManager.getInstance().launchLoginActivity(this, new ILoginCallback() {

					@Override
						public void callback(int resultCode, String resultMsg,
								LoginResult loginResult) {
					// Code 0 is success and -2 means the user left the login module; any other
					// code is silently ignored in this callback.
					if(resultCode == 0){
						// 登录成功
						showToastMsg("Demo: [" + loginResult.userName
								+ "] 登录成功 ,id = " + loginResult.userId);
						payLL.setVisibility(View.VISIBLE);
										// After a successful login the dragon controller is shown;
										// the login buttons pass different numeric arguments here
										// (0/300, 0/600, 0/0, 0/800) with the same final true.
										CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 300, true);
					}else if(resultCode == -2){
						Log.e("cmge_sdk_login_user_quit", resultMsg);

						showToastMsg("Demo: 退出登录模块");
					}
				}
			}, true);
		} else if(viewId == ResUtil.getId(getBaseContext(),"testLoginModuleBtn")) {
			// 阻塞模式的登录界面
			CmgeSdkManager.getInstance().launchLoginActivity(this, new ILoginCallback() {

				@Override
						public void callback(int resultCode, String resultMsg,
								LoginResult loginResult) {
					if (resultCode == 0) {
							// 阻塞模式的登录界面返回
							// 登录成功
							showToastMsg("Demo: [" + loginResult.userName
									+ "] 登录成功 ,id = " + loginResult.userId);
						payLL.setVisibility(View.VISIBLE);
										CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 600, true);
					} else if (resultCode == -2) {

						Log.e("cmge_sdk_login_user_quit", resultMsg);

						showToastMsg("Demo: 退出登录模块");
					}
				}
			},false);
		} else if(viewId == ResUtil.getId(getBaseContext(),"demo_thridlogin")){
			//第三方登录
			CmgeSdkManager.getInstance().thirdLogin(this, new ILoginCallback() {
				@Override
				public void callback(int resultCode, String resultMsg, LoginResult loginResult) {
					if(resultCode == 0){
						// 登录成功
						showToastMsg("Demo: [" + loginResult.userName
								+ "] 登录成功 ,id = " + loginResult.userId);
						payLL.setVisibility(View.VISIBLE);
						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 0, true);
					}else if(resultCode == -2){
						Log.e("cmge_sdk_login_user_quit", resultMsg);

						showToastMsg("Demo: 退出登录模块");
					}
				}
			});
		} else if (viewId == ResUtil.getId(getBaseContext(), "demo_newDialoglogin")) {
			CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(CmgeSdkDemo.this, new ILoginCallback() {
				@Override
				public void callback(int resultCode, String resultMsg, LoginResult loginResult) {
					// Unlike the other login callbacks, this one also toasts resultMsg for codes
					// other than 0 and -2.
					if(resultCode == 0){
						// 登录成功
						showToastMsg("Demo: [" + loginResult.userName
								+ "] 登录成功 ,id = " + loginResult.userId);
						payLL.setVisibility(View.VISIBLE);
						CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 0, true);
					}else if(resultCode == -2){
						Log.e("cmge_sdk_login_user_quit", resultMsg);

						showToastMsg("Demo: 退出登录模块");
					}else {
						showToastMsg(resultMsg);
					}
				}
			});

		}else if (viewId == ResUtil.getId(getBaseContext(), "demo_bindfacebook")) {
			/**
			 * 绑定某个第三方
			 * param:
			 * Activity: 上下文
			 * EnumThirdType: 要绑定的平台
			 * callback: 绑定回调
			 */
			CmgeSdkApi.getInstance().bindingThirdPartyWithType(CmgeSdkDemo.this, CmgeSdkApi.EnumThirdType.TFACE_BOOK, new IBindThirdCallback() {
				@Override
				public void call(boolean b, String s, String s1, String s2) {
					showToastMsg("Demo: bindFaceBook = "+b);
					//获取绑定信息
					CmgeSdkApi.getInstance().queryUserInfoWithCompletion(CmgeSdkDemo.this, CmgeSdkApi.EnumThirdType.TFACE_BOOK, new CmgeSdkApi.UserInfoCallback() {
						@Override
						public void Callback(CmgeThirdPartyUserInfo cmgeThirdPartyUserInfo) {
							showToastMsg("Demo: facebook Info = "+cmgeThirdPartyUserInfo.toString());
						}
					});

				}
			});
		}else if (viewId == ResUtil.getId(getBaseContext(), "demo_getBindInfo")){
			/**
			 * 按指定类型登录
			 */
			CmgeSdkApi.getInstance().loginByType(CmgeSdkDemo.this,
					19,
					new ILoginCallback() {
						@Override
						public void callback(int resultCode, String resultMsg, LoginResult loginResult) {
							Log.e("CmgeSdkDemo","Demo: loginByType LOGIN_TYPE_FACEBOOK ");
							payLL.setVisibility(View.VISIBLE);
						}
					});
		} else if (viewId == ResUtil.getId(getBaseContext(), "demo_bindgoogel")
				|| viewId == ResUtil.getId(getBaseContext(), "demo_unbind")){
			// 绑定google与解绑按钮不做处理
		} else if (viewId == ResUtil.getId(getBaseContext(), "paymentBtnOne")
				|| viewId == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
			// Both regular payment buttons share this setup; they differ only in the toast text
			// shown when the payment finishes.
			String propsId = propsIdEt.getText().toString();
			String moneyS = moneyEt.getText().toString();
			// An empty fee point field falls back to a fixed default ID, so pay always receives a
			// non-empty feePointID.
			if ("".equals(propsId)) {
				propsId = "101191397";
			}
			// The amount is only checked for being numeric: a bad value is logged, the parsed
			// number is not kept, and the payment goes ahead either way.
			if (!"".equals(moneyS)) {
				try {
					Integer.parseInt(moneyS);
				} catch (NumberFormatException e) {
					Log.e("CmgeSdkDemo", "money not numeric: " + moneyS);
				}
			}

			if (viewId == ResUtil.getId(getBaseContext(), "paymentBtnOne")) {
				paramsMap.put("feePointID", propsId);

				CmgeSdkManager.getInstance().pay(this,paramsMap,new CmgePayListener() {
					@Override
					public void onPayFinish(PayCallbackInfo callbackInfo) {
						Toast.makeText(CmgeSdkDemo.this,callbackInfo.toString(),Toast.LENGTH_SHORT).show();
					}
				});

			} else if (viewId == ResUtil.getId(getBaseContext(),
					"paymentBtnOneF")) {
				paramsMap.put("feePointID", propsId);

				CmgeSdkManager.getInstance().pay(this,paramsMap,new CmgePayListener() {
					@Override
					public void onPayFinish(PayCallbackInfo callbackInfo) {
						Toast.makeText(CmgeSdkDemo.this, "ＤＥＭＯ" + callbackInfo.toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else if (viewId == ResUtil.getId(getBaseContext(), "paymentBtnTwo")) {

			// The single-game pay path clears feePointID, so a value left by an earlier pay or
			// OOAP call is not sent with it.
			paramsMap.put("feePointID", "");

			CmgeSdkManager.getInstance().singleGamePay(this, paramsMap, new CmgePayListener() {
				@Override
				public void onPayFinish(PayCallbackInfo callbackInfo) {
					Toast.makeText(CmgeSdkDemo.this, callbackInfo.toString(), Toast.LENGTH_SHORT).show();
				}
			});

		} else if (viewId == ResUtil.getId(getBaseContext(), "openMBtn")) {
			// Called with the base context rather than the activity, unlike most other SDK calls
			// in this class.
			CmgeSdkManager.getInstance().openUserManagementCenter(
					getBaseContext());
		} else if (viewId == ResUtil.getId(getBaseContext(), "closefloat")){
			//自动登录
			CmgeSdkApi.getInstance().autoLogin(CmgeSdkDemo.this, new ILoginCallback() {
				@Override
				public void callback(int resultCode, String resultMsg, LoginResult loginResult) {
					Toast.makeText(CmgeSdkDemo.this,"ＤＥＭＯ" + resultMsg,Toast.LENGTH_SHORT).show();
				}
			});
		} else if (viewId == ResUtil.getId(getBaseContext(), "openfloat")){
			//显示
			CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 0, 100, true);

		} else if (viewId == ResUtil.getId(getBaseContext(), "netgameout")){
			//网游退出
			CmgeSdkManager.getInstance().onGameQuit(CmgeSdkDemo.this);
		} else if (viewId == ResUtil.getId(getBaseContext(), "singlegameout")){
			// singleGameQuit takes a callback that runs once the quit flow finishes; here it ends
			// the whole process with System.exit(0).
			CmgeSdkManager.getInstance().singleGameQuit(CmgeSdkDemo.this, new ICmgeGameQuitCallBack() {
				@Override
				public void callback() {
					System.exit(0);
				}
			});
		} else if (viewId == ResUtil.getId(getBaseContext(), "bindMBtn")) {
					// Account switch reuses the login result handling: code 0 shows the user and
					// the payment panel, -2 logs and reports leaving the module.
					CmgeSdkManager.getInstance().switchLoginAccount(
							this, new ILoginCallback() {
								@Override
								public void callback(int resultCode,
											String resultMsg,
											LoginResult loginResult) {
									if(resultCode == 0){
												showToastMsg("Demo: ["
														+ loginResult.userName
														+ "] 登录成功 ,id = "
														+ loginResult.userId);
										payLL.setVisibility(View.VISIBLE);
												CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 800, true);
									}else if(resultCode == -2){
										Log.e("cmge_sdk_login_user_quit",resultMsg);
												showToastMsg("Demo: 退出登录模块");
									} 

								}
							}, false);

		}else if(v == UserActive){
			// The number chosen here selects the event class in EventUpload: 5 active, 1 delivery,
			// 3 start guide, 4 finish guide, 2 dungeon, 6 role login.
			EventUpload(5);
		} else if (v == Delivery){
			EventUpload(1);
		} else if( v == StartGuide){
			EventUpload(3);
		}else if(v == EndGuide){
			EventUpload(4);
		}else if(v == Dungeon){
			EventUpload(2);
		}else if(v == RoleLogin){
			EventUpload(6);
		}
	}

	/**
	 * onGameQuit is sent before super.onDestroy so the SDK is told while the activity still
	 * exists; finish() also sends it, so a normal exit reaches it from both places.
	 */
	@Override
	public void onDestroy() {
	
		CmgeSdkManager.getInstance().onGameQuit(getBaseContext());
		super.onDestroy();
	}

	/**
	 * The controller is shown again on every resume unless the last successful action was the
	 * single-game account switch.
	 */
	@Override
	protected void onResume() {
		
		if(!gameType){
			CmgeSdkManager.getInstance().showDragonController(this, 0, 300, true);
		}
			super.onResume();
	}
	
	/**
	 * Hides the controller whenever the activity leaves the foreground; onResume brings it back.
	 */
	@Override
	protected void onPause() {
		
		CmgeSdkManager.getInstance().hideDragonController(getBaseContext());
		super.onPause();
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	/**
	 * Every finish, including the one from the back-press dialog, tells the SDK the game is
	 * quitting before the activity closes.
	 */
	@Override
	public void finish() {
		CmgeSdkManager.getInstance().onGameQuit(getBaseContext());
		super.finish();
	}

	/**
	 * Toasts may be requested from SDK callbacks and from the OOAP background thread, so the toast
	 * is always posted to the UI thread.
	 */
	public void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(CmgeSdkDemo.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Results from activities the SDK starts are passed to the SDK before the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		CmgeSdkManager.getInstance().onActivityResult(requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 事件点上传
	 *
	 * @param eventType
	 *            1 充值成功、2 副本进程、3 新手流程步骤、4 历史玩家新手流程步骤、5 用户活跃、6 角色登录
	 */

	public void EventUpload(int eventType){
		// Every event carries the same fixed base record (user, role, level, vip, power) plus the
		// Google app instance ID and the AppsFlyer ID read through Point.
		EventBaseData eventBaseData = new EventBaseData();
		eventBaseData.setUserId("123456");         	//账户Id
		eventBaseData.setRoleId("123456");        	//角色Id
		eventBaseData.setRoleName("546879");     	//角色名称
		eventBaseData.setRoleLevel("123");       	//角色等级
		eventBaseData.setVip("4");                  //玩家的vip等级
		eventBaseData.setPower(2000);             	//战力
		eventBaseData.setAppInstanceId(Point.getGoogleAppInstanceId(this));    //gcm_appInstance_id

		eventBaseData.setAppsflyerId(Point.getAFId(this));


		// Exactly one event object is built per call; a type outside 1 to 6 builds the base record
		// but uploads nothing. For example, EventUpload(2) sends a DungeonEventData for dungeon 1
		// on server 1, passed after 100 seconds.
		if (1 == eventType){         //充值成功
			UserDeliveryEventData userDeliveryEventData = new UserDeliveryEventData();
			userDeliveryEventData.setEventBaseData(eventBaseData);
			userDeliveryEventData.setAmountType("CYN");   //充值货币类型
			userDeliveryEventData.setBuyProductId("13");   //购买商品ID
			userDeliveryEventData.setGameZfId("13546789463");   //游戏商家充值订单号
			userDeliveryEventData.setSdkZfId("132456789");    //SDK充值订单号
			userDeliveryEventData.setExt("aodjflajgja");    //充值是额外数据
			userDeliveryEventData.setZfMn(1.0);  //充值的金额
			Point.UpLoadEventData(getBaseContext(), userDeliveryEventData);

		}else if(2 == eventType){       //副本进程
			DungeonEventData dungeonEventData = new DungeonEventData();
			dungeonEventData.setEventBaseData(eventBaseData);
			dungeonEventData.setServerId("1");    //服务器ID
			dungeonEventData.setDungeonId(1);      //副本ID
			dungeonEventData.setDungeonType(1);     //副本类型1主线2分线3特殊4其他
			dungeonEventData.setPointState(1);      //单点状态0进入1通过2失败
			dungeonEventData.setUseSecond(100);      //完成时间
			Point.UpLoadEventData(getBaseContext(), dungeonEventData);

		}else if(3 == eventType){          //新手流程步骤
			StartGuideEventData startGuideEventData = new StartGuideEventData();
			startGuideEventData.setEventBaseData(eventBaseData);
			startGuideEventData.setServerId("1");      //服务器ID
			startGuideEventData.setGuideGroup(100);     //引导分组
			startGuideEventData.setGuideStep(1);       //开始步骤
			Point.UpLoadEventData(getBaseContext(), startGuideEventData);


		}else if(4 == eventType){         //历史玩家新手流程步骤
			FinishGuideEventData finishGuideEventData = new FinishGuideEventData();
			finishGuideEventData.setEventBaseData(eventBaseData);
			finishGuideEventData.setServerId("1");        //服务器ID
			finishGuideEventData.setGuideGroup(100);       //引导分组
			finishGuideEventData.setGuideStep(1);         //开始步骤
			finishGuideEventData.setGuideState(1);        //完成状态0开始1完成
			Point.UpLoadEventData(getBaseContext(), finishGuideEventData);

		}else if(5 == eventType){          //用户活跃

			UserActiveEventData userActiveEventData = new UserActiveEventData();
			userActiveEventData.setEventBaseData(eventBaseData);
			userActiveEventData.setServerId("1");     //服务器ID
			userActiveEventData.setActiveDaily(100);          //当日活跃值
			userActiveEventData.setActiveVariable(100);      //本次活跃值
			Point.UpLoadEventData(getBaseContext(), userActiveEventData);

				}else if(6 == eventType){         //角色登录
			RoleLoginEventData roleLoginEventData = new RoleLoginEventData();
			roleLoginEventData.setEventBaseData(eventBaseData);
			roleLoginEventData.setServerId("1");              //服务器ID
			Point.UpLoadEventData(getBaseContext(), roleLoginEventData);

		}

	}

	/**
	 * Sends one click event, built from an event name and a user ID string, through Point.doCLICK.
	 */
	public void cpClickEvent(){

		ClickData clickData = new ClickData("11_001_Open","userID");
		Point.doCLICK(CmgeSdkDemo.this, clickData);
	}

}
