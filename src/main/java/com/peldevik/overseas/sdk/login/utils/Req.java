/*
 * Sends every login, account and payment call of the SDK to the platform backend. Each method asks
 * RequestJasonFactory or PayRequestJasonFactory for a request JSONObject, logs it, and posts its
 * text through GetDataImpl to a URL taken from an RID constant: getUrl for account calls and
 * getPayUrl for payment calls. Most methods then parse the reply into a result type with JsonUtil
 * and return null when the reply string is null, while the payment methods that return String hand
 * back the raw reply unparsed. The only shared state is the static application context, set once
 * through getInstance and passed to every factory and to GetDataImpl on each call, so getInstance
 * must run before any request method.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.configs.RequestURL.RID;
import com.peldevik.overseas.sdk.common.entity.GameLoginResult;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.results.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.results.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.results.ThirdBindUseridsResult;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.results.UserRegisterResult;
import com.peldevik.overseas.sdk.login.results.VerifyCodeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyle;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointListResp;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameCharge;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONObject;

/**
 * <p>
 * 平台数据交流后台的工具类
 */
public class Req {
	/**
	 * Single shared instance. It is built only when it is still null or when the static context
	 * has been cleared.
	 */
	private static Req instance;
	/**
	 * Written only by the constructor and read by every request method, which passes it to the
	 * factories and to GetDataImpl. Because it is public and static, code elsewhere can null it,
	 * and the next getInstance call then builds a fresh Req.
	 */
	public static Context context;

	// 单例模式
	private Req(Context context) {
		// Storing the application context keeps the static field from holding the caller's own
		// Activity or Service. A null argument throws NullPointerException here, so no instance is
		// created.
		Req.context = context.getApplicationContext();

	}

	/**
	 * Synchronized so two threads cannot both see a null instance and build two objects. The
	 * argument is used only when a new instance is made. For example, a first call with Activity A
	 * and a later call with Activity B both return the object holding A's application context.
	 */
	public synchronized static Req getInstance(Context context) {
		if (instance == null || Req.context == null) {
			instance = new Req(context);
		}
		return instance;
	}

	// 检测该用户是否有效
	public Result doValidUser() {
		// The valid-user request takes no arguments, so all its fields come from whatever state
		// RequestJasonFactory holds for this context.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context)
				.getValidUserRequestJSON();
		Logger.print_red("doValidUser() - Request_Jason",
				requestJSONObject.toString());
		String url = RID.VALID_USER.getUrl();
		Logger.print_red("doValidUser() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		// A null reply ends the call before logging or parsing. Callers must treat null as "no
		// answer", which is separate from a parsed Result that reports a server-side error.
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doValidUser() - Response_Jason_String", responseString);
		// The reply text is mapped onto Result with the same parse helper that every typed method
		// here uses, except doFeePointList.
		Result result = (Result)JsonUtil.parseJSonObjectNotShortName(Result.class, responseString);
		return result;
	}

	// 登陆到游戏
	public GameLoginResult doGameLogin() {
		// Same build, post and parse sequence as doValidUser, but against the GAME_LOGIN address,
		// and the reply is mapped onto GameLoginResult.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getGameLoginRequestJSON();
		Logger.print_red("doGameLogin() - Request_Jason", requestJSONObject.toString());
		String url = RID.GAME_LOGIN.getUrl();
		Logger.print_red("doGameLogin() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doGameLogin() - Response_Jason_String",
				responseString);
		GameLoginResult result = (GameLoginResult)JsonUtil.parseJSonObjectNotShortName(GameLoginResult.class, responseString);
		return result;
	}

	// 登陆
	public UserLoginResult doUserLogin(String userName, String password, int loginType) {
		// This factory method may return null. In that case no network request is made and the
		// caller gets null, the same outcome as a failed request.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getLoginRequestJSON(userName, password, loginType);
		if(requestJSONObject == null) {
			return null;
		}
		// String.valueOf is used for logging even though the null case has already returned, so
		// this line always logs the JSON text. Unlike most methods, the URL is not logged here.
		Logger.print_red("doUserLogin() - Request_Jason", String.valueOf(requestJSONObject));
		String url = RID.USER_LOGIN.getUrl();
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doUserLogin() - Response_Jason_String", responseString);
		UserLoginResult result = (UserLoginResult)JsonUtil.parseJSonObjectNotShortName(UserLoginResult.class, responseString);
		return result;
	}
	
	//登陆
	public UserLoginResult doUserLogin(String userName,String password,String uc_token,int loginType){
		JSONObject requestJSONObject;
		if(uc_token == null || uc_token.trim().equals("")) {
			requestJSONObject = RequestJasonFactory.getInstance(context).getLoginRequestJSON(userName, password,loginType);
		} else {
			requestJSONObject = RequestJasonFactory.getInstance(context).getLoginRequestJSON(userName, password, uc_token,loginType);
		}
		// Either factory call may yield null. Returning early here skips the network call
		// entirely.
		if(requestJSONObject == null) {
			return null;
		}
		Logger.print_red("doUserLogin() - Request_Jason", String.valueOf(requestJSONObject));
		String url = RID.USER_LOGIN.getUrl();
		String responseString = GetDataImpl.getInstance(context).doRequest(url,requestJSONObject.toString());
		if (responseString == null) {
			return null;
		}
		Logger.print_red("doUserLogin() - Response_Jason_String", responseString);
		UserLoginResult result = (UserLoginResult)JsonUtil.parseJSonObjectNotShortName(UserLoginResult.class, responseString);
		return result;
	}

	// 生成随机账号
	public GeneratedAccountResult doGeneratedAccount(){
		// Needs no input from the caller. The request comes entirely from the factory, and the
		// reply is parsed into GeneratedAccountResult.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getGeneratedAccountRequestJSON();
		Logger.print_red("doGeneratedAccount() - Request_Jason", requestJSONObject.toString());
		String url = RID.GET_GENERATED_ACCOUNT.getUrl();
		Logger.print_red("doGeneratedAccount() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doGeneratedAccount() - Response_Jason_String",
				responseString);
		GeneratedAccountResult result = (GeneratedAccountResult)JsonUtil.parseJSonObjectNotShortName(GeneratedAccountResult.class, responseString);
		return result;
	}

	// 根据预注册过来的用户名密码注册
	public UserRegisterResult doUserRegister(String userId, String userPass, String nickName){
		// Registers with the user id, password and nickname passed in, and posts them to
		// USER_REGISTER.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getRegisterRequestJSON(userId, userPass, nickName);
		Logger.print_red("doUserRegister() - Request_Jason", requestJSONObject.toString());
		String url = RID.USER_REGISTER.getUrl();
		Logger.print_red("doUserRegister() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		
		// The reply is logged and parsed directly after the request, with no early return before
		// this point.
		Logger.print_red("doUserRegister() - Response_Jason_String", responseString);
		UserRegisterResult result = (UserRegisterResult)JsonUtil.parseJSonObjectNotShortName(UserRegisterResult.class, responseString);
		return result;
	}

	// 一键游戏
	public OneKeyGameResult doOneKeyGame() {
		// Argument-free request to ONE_KEY_GAME. A null reply gives null, and otherwise the reply
		// is parsed into OneKeyGameResult.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getOneKeyGameRequestJSON();
		Logger.print_red("doOneKeyGame() - Request_Jason", requestJSONObject.toString());
		String url = RID.ONE_KEY_GAME.getUrl();
		Logger.print_red("doOneKeyGame() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doOneKeyGame() - Response_Jason_String", responseString);
		OneKeyGameResult result = (OneKeyGameResult)JsonUtil.parseJSonObjectNotShortName(OneKeyGameResult.class, responseString);
		return result;
	}
	
	// 广告闪屏图片
	public Result doAdSplashPic(String packageName, String appUserId) {
		// Sends the package name and app user id. The reply is kept as a generic Result rather
		// than a dedicated type, so callers read any extra fields through Result.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getAdSplashPicRequestJSON(packageName, appUserId);
		Logger.print_red("doAdSplashPic() - Request_Jason", requestJSONObject.toString());
		String url = RID.AD_SPLASH_PIC.getUrl();
		Logger.print_red("doAdSplashPic() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url, requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doAdSplashPic() - Response_Jason_String", responseString);
		Result result = (Result)JsonUtil.parseJSonObjectNotShortName(Result.class,responseString);
		return result;
	}
	
	//修该密码
	public ModifyPasswordResult doModifyPassword(String userId, String oldPassword, String newPassword){
		// Three-argument password change. The overload at doModifyPassword(userid, oldPwd, newPwd,
		// mobile, operType) reaches the same MODIFY_PASSWORD address with a different factory
		// call.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getModifyPasswordRequestJSON(userId, oldPassword, newPassword);
		Logger.print_red("doModifyPassword() - Request_Jason", requestJSONObject.toString());
		String url = RID.MODIFY_PASSWORD.getUrl();
		Logger.print_red("doModifyPassword() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doModifyPassword() - Response_Jason_String", responseString);
		ModifyPasswordResult result = (ModifyPasswordResult)JsonUtil.parseJSonObjectNotShortName(ModifyPasswordResult.class, responseString);
		return result;
	}
	
	//邮箱绑定
	public BindRelatedResult doAccountBindToEmail(String userId, String password, String email){
		// Uses the shared bind-related builder with an empty code and the fixed operation type 3.
		// The password goes in the last slot, which doBindUnbindPhone fills with extInfo. The
		// email, find-password and phone methods all post to BIND_RELATED, and only the arguments
		// passed here tell them apart.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getBindRelatedRequestJSON(userId, email, "", 3,password);
		Logger.print_red("doAccountBindToEmail - Request_Jason", requestJSONObject.toString());
		String url = RID.BIND_RELATED.getUrl();
		Logger.print_red("doAccountBindToEmail - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doAccountBindToEmail - Response_Jason_String", responseString);
		BindRelatedResult result = (BindRelatedResult)JsonUtil.parseJSonObjectNotShortName(BindRelatedResult.class, responseString);
		return result;
	}
	
	//通过邮箱找回密码
	public BindRelatedResult doFindPasswrodByEmail(String email){
		// Only the email carries data. The user id, code and last argument are empty strings, and
		// the operation type is the fixed value 5, unlike the 3 used for email binding.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getBindRelatedRequestJSON("", email, "", 5, "");
		Logger.print_red("doFindPasswrodByEmail - Request_Jason", requestJSONObject.toString());
		String url = RID.BIND_RELATED.getUrl();
		Logger.print_red("doFindPasswrodByEmail - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doFindPasswrodByEmail - Response_Jason_String", responseString);
		BindRelatedResult result = (BindRelatedResult)JsonUtil.parseJSonObjectNotShortName(BindRelatedResult.class, responseString);
		return result;
	}
	
	/***
	 * 获取支付列表信息
	 */
	public String doPaymentList(ChargeStyle cs){
		// Returns the raw reply string, or null if GetDataImpl gave null, without parsing, so
		// callers must parse it themselves. The URL comes from getPayUrl instead of getUrl.
		JSONObject requestJSONObject = PayRequestJasonFactory.getInstance(context).getPaylistRequestJSON(cs);
		Logger.print_red("请求支付列表 Request_Jason："+requestJSONObject.toString());
		String url = RID.GET_PAYLIST.getPayUrl();
		Logger.print_red("Request_Url:" + url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		// The reply is logged before being returned, including when it is null.
		Logger.print_red(responseString);
		return responseString;
	}
	
	/**
	 * 充值
	 */
	public String doChargeCard(Pay pay,Charge charge){
		// Builds the charge request from both Pay and Charge through PayRequestJasonFactory. Like
		// doPaymentList, it returns the unparsed reply or null.
		JSONObject requestJSONObject = PayRequestJasonFactory.getInstance(context).getChargeRequestJSON(pay,charge);
		Logger.print_red("非卡类获取订单号 Request_Jason："+requestJSONObject.toString());
		String url = RID.GET_CHARGE.getPayUrl();
		Logger.print_red("Request_Url：" + url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		Logger.print_red("response:  >>>>> " + responseString);
		return responseString;
	}
	
	/**
	 * 充值结果返回
	 */
	public String dochargeResult(Pay pay,ChargeResult chargeResult){
		// Logs through Logger.d instead of print_red, and returns the raw reply from the
		// RETURN_CHARGERESULT payment address.
		JSONObject requestJSONObject = PayRequestJasonFactory.getInstance(context).getChargeResultJSON(pay,chargeResult);
		Logger.d("支付返回结果 Request_Jason："+requestJSONObject.toString());
		String url = RID.RETURN_CHARGERESULT.getPayUrl();
		Logger.d("Request_Url："+url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				requestJSONObject.toString());
		Logger.d("rsp："+responseString);
		return responseString;
	}

	/**
	 * Takes a request body that is already serialized, so no factory is involved. When isOfficial
	 * is true it posts to the same RETURN_CHARGERESULT payment URL as dochargeResult. When false,
	 * it posts to a fixed literal address instead of an RID value.
	 */
	public String doChargeResult(String json, boolean isOfficial){
		Logger.d("支付返回结果 Request_Jason："+json);
		String url = isOfficial ? RID.RETURN_CHARGERESULT.getPayUrl() : "http://pay.example/";
		Logger.d("Request_Url："+url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,
				json);
		Logger.d("rsp："+responseString);
		return responseString;
	}

	//mycard充值
	public MyCardIngameChargeResult doMyCardIngameCharge(Pay pay,MyCardIngameCharge myCardIngameCharge){
		// Combines Pay and MyCardIngameCharge into one payment request. A null reply gives null,
		// and otherwise the reply is parsed into MyCardIngameChargeResult.
		JSONObject requestJSONObject = PayRequestJasonFactory.getInstance(context).getMyCardIngameChargeRequestJSON(pay, myCardIngameCharge);
		Logger.print_red("doMyCardIngameCharge() - Request_Jason", requestJSONObject.toString());
		String url = RID.MYCARD_INGAME_CHARGE.getPayUrl();
		Logger.print_red("doMyCardIngameCharge() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doMyCardIngameCharge() - Response_Jason_String", responseString);
		MyCardIngameChargeResult result = (MyCardIngameChargeResult)JsonUtil.parseJSonObjectNotShortName(MyCardIngameChargeResult.class, responseString);
		return result;
	}
	
	/**
	 * 给后台报角色
	 */
	public Result doRecordUserRole(Pay pay) {
		// The request is built by the account factory, RequestJasonFactory, but sent to the
		// payment-side URL from getPayUrl. When changing the address, both factories and both URL
		// kinds are in play.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getRecordUserJSON(pay);
		Logger.print_red("doRecordUserRole() - Request_Jason", requestJSONObject.toString());
		String url = RID.RECORD_USERROLE.getPayUrl();
		Logger.print_red("doRecordUserRole() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url,requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doRecordUserRole() - Response_Jason_String", responseString);
		Result result = (Result)JsonUtil.parseJSonObjectNotShortName(Result.class, responseString);
		return result;
	}

	/**
	 * 获取计费点列表
	 * @param feePointList
	 */
	public FeePointListResp doFeePointList(FeePointList feePointList){
		// Uses JsonUtil.parseJSonObject, not the NotShortName variant the other typed methods use,
		// so FeePointListResp goes through a different parse path.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getFeePointJSON(feePointList);
		Logger.print_red("doFeePointList() - Request_Jason", requestJSONObject.toString());
		String url = RID.FEE_POINT_LIST.getPayUrl();
		Logger.print_red("doFeePointList() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url, requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doFeePointList() - Response_Jason_String",responseString);
		FeePointListResp result = (FeePointListResp)JsonUtil.parseJSonObject(FeePointListResp.class, responseString);
		return result;
	}

	/*
	第三方行为接口
  */
	//第三方用户静默登陆
	public ThirdBindUseridsResult doSilentThirdBind(int thirdPartyType, long appId, int resultCode, String msg, String userId, String sign, String extInfo){
		// Forwards all seven third-party values unchanged to the factory and posts them to
		// THIRD_LONGIN_BIND. The reply is parsed into ThirdBindUseridsResult.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getSilentLoginThirdBindJSON(thirdPartyType, appId, resultCode, msg, userId, sign, extInfo);
		Logger.print_red("doSilentLoginThirdBind() - Request_Jason", requestJSONObject.toString());
		String url = RID.THIRD_LONGIN_BIND.getUrl();
		Logger.print_red("doSilentLoginThirdBind() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url, requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doSilentLoginThirdBind() - Response_Jason_String", responseString);
		ThirdBindUseridsResult result = (ThirdBindUseridsResult)JsonUtil.parseJSonObjectNotShortName(ThirdBindUseridsResult.class, responseString);
		return result;
	}

	//获取第三方绑定的账号信息
	public ThirdBindUseridsResult getThirdBindAcccountInfo(int thirdPartyType, long appId, int resultCode, String msg, String userId, String sign, String extInfo){
		// Builds the same request, posts to the same THIRD_LONGIN_BIND address and parses into the
		// same type as doSilentThirdBind, so the two methods behave identically. Its log lines
		// also carry the doSilentLoginThirdBind tag.
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getSilentLoginThirdBindJSON(thirdPartyType, appId, resultCode, msg, userId, sign, extInfo);
		Logger.print_red("doSilentLoginThirdBind() - Request_Jason", requestJSONObject.toString());
		String url = RID.THIRD_LONGIN_BIND.getUrl();
		Logger.print_red("doSilentLoginThirdBind() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url, requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doSilentLoginThirdBind() - Response_Jason_String", responseString);
		ThirdBindUseridsResult result = (ThirdBindUseridsResult)JsonUtil.parseJSonObjectNotShortName(ThirdBindUseridsResult.class, responseString);
		return result;
	}

	/**
	 * RID.GET_VERIFY_CODE.getUrl() is evaluated twice, once for the log and once for the request,
	 * rather than stored in a local variable.
	 */
	public VerifyCodeResult doVerifyCode(String str,String cc, int type){
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getVerifyCodeRequestJSON(str, cc, type);
		Logger.print_red("doVerifyCode() - Request_Jason", requestJSONObject.toString());
		Logger.print_red("doVerifyCode() - Request_Url", RID.GET_VERIFY_CODE.getUrl());
		String responseString = GetDataImpl.getInstance(context).doRequest(RID.GET_VERIFY_CODE.getUrl(), requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doVerifyCode() - Response_Jason_String", responseString);
		VerifyCodeResult result = (VerifyCodeResult)JsonUtil.parseJSonObjectNotShortName(VerifyCodeResult.class, responseString);
		return result;
	}

	/**
	 * Same as the three-argument doVerifyCode, except that userId is added to the request through
	 * the four-argument factory method. The address and the VerifyCodeResult parsing are
	 * unchanged.
	 */
	public VerifyCodeResult doVerifyCode(String str,String cc, int type, String userId){
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getVerifyCodeRequestJSON(str, cc, type,userId);
		Logger.print_red("doVerifyCode() - Request_Jason", requestJSONObject.toString());
		Logger.print_red("doVerifyCode() - Request_Url", RID.GET_VERIFY_CODE.getUrl());
		String responseString = GetDataImpl.getInstance(context).doRequest(RID.GET_VERIFY_CODE.getUrl(), requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doVerifyCode() - Response_Jason_String", responseString);
		VerifyCodeResult result = (VerifyCodeResult)JsonUtil.parseJSonObjectNotShortName(VerifyCodeResult.class, responseString);
		return result;
	}

	/**
	 * Passes operationType and extInfo through unchanged. This is the general form of the
	 * BIND_RELATED call, of which doAccountBindToEmail and doFindPasswrodByEmail are
	 * fixed-argument cases.
	 */
	public BindRelatedResult doBindUnbindPhone(String userId,String phone,String code,int operationType, String extInfo){
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getBindRelatedRequestJSON(userId, phone, code, operationType, extInfo);
		Logger.print_red("doBindUnbindPhone() - Request_Jason", requestJSONObject.toString());
		Logger.print_red("doBindUnbindPhone() - Request_Url", RID.BIND_RELATED.getUrl());
		String responseString = GetDataImpl.getInstance(context).doRequest(RID.BIND_RELATED.getUrl(), requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doBindUnbindPhone() - Response_Jason_String", responseString);
		BindRelatedResult result = (BindRelatedResult)JsonUtil.parseJSonObjectNotShortName(BindRelatedResult.class, responseString);
		return result;
	}

	/**
	 * Adds the mobile number and an operation type to the password-change request. It uses the
	 * same MODIFY_PASSWORD address and ModifyPasswordResult parsing as the three-argument
	 * overload.
	 */
	public ModifyPasswordResult doModifyPassword(String userid,String oldPwd,String newPwd, String mobile, int operType){
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getModifyPasswordRequestJSON(userid, oldPwd, newPwd,mobile,operType);
		Logger.print_red("doModifyPassword() - Request_Jason", requestJSONObject.toString());
		Logger.print_red("doModifyPassword() - Request_Url", RID.MODIFY_PASSWORD.getUrl());
		String responseString = GetDataImpl.getInstance(context).doRequest(RID.MODIFY_PASSWORD.getUrl(), requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		Logger.print_red("doModifyPassword() - Response_Jason_String", responseString);
		ModifyPasswordResult result = (ModifyPasswordResult) JsonUtil.parseJSonObjectNotShortName(ModifyPasswordResult.class, responseString);
		return result;
	}

	/**
	 * Sends the code to CHECK_VERIFY_CODE along with the same str, cc and type values that
	 * doVerifyCode takes, and parses the reply into a generic Result.
	 */
	public Result doCheckVerifyCodeResult(String str,String cc, String code, int type){
		JSONObject requestJSONObject = RequestJasonFactory.getInstance(context).getCheckVerifyCodeRequestJSON(str, cc, code, type);
		Logger.print_red("doCheckVerifyCodeResult() - Request_Jason", requestJSONObject.toString());
		String url = RID.CHECK_VERIFY_CODE.getUrl();
		Logger.print_red("doCheckVerifyCodeResult() - Request_Url", url);
		String responseString = GetDataImpl.getInstance(context).doRequest(url, requestJSONObject.toString());
		if (null == responseString) {
			return null;
		}
		// The reply is logged under the doModifyPassword() tag, so log searches for this call must
		// use that name.
		Logger.print_red("doModifyPassword() - Response_Jason_String", responseString);
		Result result = (Result)JsonUtil.parseJSonObjectNotShortName(Result.class, responseString);
		return result;
	}
}
