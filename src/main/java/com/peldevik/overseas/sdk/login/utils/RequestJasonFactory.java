/*
 * Builds the JSON request bodies for the login, registration, account, verification-code, binding,
 * record, fee-point and splash-ad requests. One shared instance holds DevBase, DevRun and DevExt
 * objects created from the first Context. Each getter makes a new JSONObject and puts fresh
 * buildJson() output of DevBase and DevRun into it, sometimes also DevExt. Most getters also add
 * the last stored session from Session and one request entity built from the arguments. A
 * JSONException is only printed, and the object comes back with the keys put so far; only the
 * four-argument login builder can return null. getBindRelatedRequestJSON is the one getter that
 * changes the shared DevBase.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevExt;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.entity.AdSplashPicReg;
import com.peldevik.overseas.sdk.login.entity.BindInfo;
import com.peldevik.overseas.sdk.login.entity.CheckVerifyCode;
import com.peldevik.overseas.sdk.login.entity.ThirdLoginBindEntity;
import com.peldevik.overseas.sdk.login.entity.UpdatePwd;
import com.peldevik.overseas.sdk.login.entity.UserLogin;
import com.peldevik.overseas.sdk.login.entity.UserReg;
import com.peldevik.overseas.sdk.login.entity.VerifyInfo;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 封装登录服务器请求JSON数据（已经包含DevBase与DevRun的封装）。
 * </pre>
 */
public class RequestJasonFactory {
	
	/**
	 * Single shared instance, created on the first getInstance call and never replaced or cleared
	 * by this class, so the Context given then stays referenced by it.
	 */
	private static RequestJasonFactory rqJsonFactory = null;
	
	/**
	 * Sections reused by every builder; buildJson() is called on them anew for each request, and
	 * nothing is cached here.
	 */
	private DevBase devBase;
	private DevRun devRun;
	private DevExt devExt;
	private Context cxt;
	
	
	/**
	 * Private, so instances come only from getInstance; the three sections are built once from
	 * this Context.
	 */
	private RequestJasonFactory(Context cxt) {
		super();
		this.devBase = null;
		this.cxt = cxt;
		this.devBase = new DevBase(cxt);
		this.devRun = new DevRun();
		this.devExt = new DevExt(cxt);
	}

	/**
	 * 返回RequestJsonFactory的单例。
	 * @param cxt
	 * @return
	 */
	public static synchronized RequestJasonFactory getInstance(Context cxt) {
		// Only the first caller's Context builds the sections; later calls keep the existing
		// DevBase, DevRun and DevExt and only pass their Context to setFirstImsi.
		if (rqJsonFactory == null) {
			rqJsonFactory = new RequestJasonFactory(cxt);
		} else {
			// 已有实例时更新imsi的初始值
			rqJsonFactory.devBase.setFirstImsi(cxt);
		}
		return rqJsonFactory;
	}
	
	/**
	 * 返回GameLogin服务的JSONObject对象。请求JSON数据。
	 * @return
	 */
	public JSONObject getGameLoginRequestJSON() {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			// Unlike the other builders, the keys here are the literal names DevBase, DevRun and
			// DevExt rather than getShortName(), and no session or user entity is added.
			jtm.put("DevBase", devBase.buildJson());
			jtm.put("DevRun", devRun.buildJson());
			jtm.put("DevExt", devExt.buildJson());
		} catch (JSONException e) {
			// A failed put is only printed; jtm was assigned before any put, so the method still
			// returns it with the keys put so far, never null.
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回GeneratedAccount服务的JSONObject对象。请求JSON数据。
	 * @return
	 */
	public JSONObject getGeneratedAccountRequestJSON() {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			// Only the base and run sections, keyed by their own short names; no DevExt and no
			// session.
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回Login服务的JSONObject对象。请求JSON数据。
	 * @param loginName
	 * @param loginPwd
	 * @param loginType
	 * @return
	 */
	public JSONObject getLoginRequestJSON(String loginName,
			String loginPwd, int loginType) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// The three-argument UserLogin is built and put without a null check, unlike the
			// four-argument overload below.
			jtm.put("UserLogin", new UserLogin(loginName, loginPwd, loginType).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	public JSONObject getLoginRequestJSON(String loginName,
			String loginPwd, String loginPhone, int loginType) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			JSONObject userLoginObj = new UserLogin(loginName,
					loginPwd, loginPhone, loginType).buildJson();
			// If UserLogin.buildJson() returns null the whole request is abandoned and null is
			// returned, even though the device sections were already put, so callers of this
			// overload must check for null.
			if (userLoginObj == null) {
				return null;
			}
			jtm.put("UserLogin", userLoginObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回Register服务的JSONObject对象。请求JSON数据。
	 * @param os
	 * @param userName
	 * @param pwd
	 * @return
	 */
	public JSONObject getRegisterRequestJSON(String os, String userName,
			String pwd) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// Registration is one of three builders that also carry DevExt, here ahead of the
			// UserReg entity.
			jtm.put(this.devExt.getShortName(), this.devExt.buildJson());
			jtm.put("UserReg", new UserReg(os, userName, pwd).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回OneKeyGame服务的JSONObject对象。请求JSON数据。
	 * @return
	 */
	public JSONObject getOneKeyGameRequestJSON() {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// Same three device sections as the register body, but with no user entity and no
			// session.
			jtm.put(this.devExt.getShortName(), this.devExt.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
		
	/**
	 * 返回RecordUser服务的JSONObject对象。请求JSON数据。
	 * @param pay 支付信息，为空时不写入
	 * @return
	 */
	public JSONObject getRecordUserJSON(Pay pay) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// Attaches the last stored session; pay is optional and, when null, the body has no
			// payment section at all rather than an empty one.
			jtm.put("Session", Session.getLastSessionAsJason());
			if(pay != null){
				jtm.put(pay.getShortName(), pay.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回ValidUser服务的JSONObject对象。请求JSON数据。
	 * @return
	 */
	public JSONObject getValidUserRequestJSON() {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// The body is just the two device sections and the stored session; no user fields are
			// added.
			jtm.put("Session", Session.getLastSessionAsJason());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * Same shape as getRecordUserJSON, with the optional fee-point list under its own short name
	 * in place of a payment.
	 */
	public JSONObject getFeePointJSON(FeePointList feePointList) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			if(feePointList != null){
				jtm.put(feePointList.getShortName(), feePointList.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回ModifyPassword服务的JSONObject对象。请求JSON数据。
	 * @param userName
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	public JSONObject getModifyPasswordRequestJSON(String userName,
			String oldPwd, String newPwd) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			// Old-password variant; the verification-code variant further down puts its UpdatePwd
			// under the same key.
			jtm.put("UpdatePwd", new UpdatePwd(userName, oldPwd, newPwd).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回绑定ModifyBind服务的JSONObject对象。请求JSON数据。
	 * @param appId
	 * @param bindExternal
	 * @param bindExternalPSW
	 * @param bindMode 为1时将android_bind设置为0
	 * @param phone
	 * @return
	 */
	public JSONObject getBindRelatedRequestJSON(String appId, String bindExternal,
			String bindExternalPSW, int bindMode, String phone) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			// Mode 1 changes the shared DevBase before it is serialized; nothing in this class
			// sets it back, so the value stays on the singleton's DevBase for later builders.
			if (bindMode == 1) {
				this.devBase.setAndroidBind(0);
			}
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			jtm.put("BindInfo", new BindInfo(appId, bindExternal, bindExternalPSW, bindMode, phone).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
		
	/**
	 * 返回闪屏广告的曝光与点击状态上报json
	 * @return
	 */
	public JSONObject getAdSplashPicRequestJSON(String openStatus, String clickStatus){
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			// No session is attached here: only the device sections and the ad open and click
			// statuses.
			jtm.put("AdSplashPic", new AdSplashPicReg(openStatus, clickStatus).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回第三方绑定服务的JSONObject对象。请求JSON数据。
	 * @param type
	 * @param tpaccesstoken
	 * @param bindType
	 * @param thirdTokenName
	 * @param thirdAutoToken
	 * @param thrdNick
	 * @param extinfo
	 * @return
	 */
	public JSONObject getSilentLoginThirdBindJSON(int type, long tpaccesstoken, 
			int bindType, String thirdTokenName, String thirdAutoToken,
			String thrdNick, String extinfo) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			// tpaccesstoken arrives as a long and is passed to ThirdLoginBindEntity unchanged,
			// with the other arguments in their declared order.
			jtm.put("ThirdLoginBind", new ThirdLoginBindEntity(type, tpaccesstoken, 
					bindType, thirdTokenName, thirdAutoToken, thrdNick, extinfo).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回验证码服务的JSONObject对象。请求JSON数据。
	 * @param accountName
	 * @param phoneNum
	 * @param verifyCodeType
	 * @return
	 */
	public JSONObject getVerifyCodeRequestJSON(String accountName, String phoneNum, int verifyCodeType) {
		// Delegates with a null email, so callers without an email share the four-argument
		// builder.
		return getVerifyCodeRequestJSON(accountName, phoneNum, verifyCodeType, null);
	}
	
	public JSONObject getVerifyCodeRequestJSON(String accountName, String phoneNum,
			int verifyCodeType, String email) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			jtm.put("VerifyCode", new VerifyInfo(accountName, phoneNum, verifyCodeType, email).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 通过验证码修改密码。返回ModifyPassword服务的JSONObject对象。请求JSON数据。
	 * @param phoneNum
	 * @param newPwd
	 * @param verifyCode
	 * @param email
	 * @param verfiyCodeType
	 * @return
	 */
	public JSONObject getModifyPasswordRequestJSON(String phoneNum, String newPwd,
			String verifyCode, String email, int verfiyCodeType) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			// Overload chosen by argument types: five parameters ending in an int select this
			// verification-code path, three strings select the old-password path above.
			jtm.put("UpdatePwd", new UpdatePwd(phoneNum, newPwd, verifyCode, email, verfiyCodeType).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
	/**
	 * 返回校验验证码服务的JSONObject对象。请求JSON数据。
	 * @param accountName
	 * @param phoneNum
	 * @param verifyCode
	 * @param verifyCodeType
	 * @return
	 */
	public JSONObject getCheckVerifyCodeRequestJSON(String accountName, String phoneNum,
			String verifyCode, int verifyCodeType) {
		JSONObject jtm = null;
		try {
			jtm = new JSONObject();
			jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
			jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
			jtm.put("Session", Session.getLastSessionAsJason());
			// CheckVerifyCode takes the type before the code, so the last two arguments are
			// swapped relative to this method's parameter order.
			jtm.put("CheckVerifyCode", new CheckVerifyCode(accountName, phoneNum, verifyCodeType, verifyCode).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jtm;
	}
	
}
