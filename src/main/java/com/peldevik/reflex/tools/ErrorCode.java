/*
 * Enumerates login and network result codes, each pairing a number with a short text read through
 * getters.
 */
package com.peldevik.reflex.tools;

public enum ErrorCode {
	/**
	 *成功
	 */
	SUCCESS(0,"SUCCESS"),
	/**
	 * NET 错误
	 */
	NET_ERROR(200000,"NET ERROR"),
	
	/**
	 * 非正常结束
	 */
	TFB_LOGIN_CANCEL(200011,"FACEBOOK LOGIN CANCEL"),
	TGC_LOGIN_CANCEL(200012,"GAMECENTER LOGIN CANCEL"),
	TGL_LOGIN_CANCEL(200013,"GOOGLE LOGIN CANCEL"),
	TLE_LOGIN_CANCEL(200014,"LINE LOGIN CANCEL"),
	TTW_LOGIN_CANCEL(200015,"TWWIT LOGIN CANCEL"),
	TVK_LOGIN_CANCEL(200016,"VK LOGIN CANCEL"),
	
	/**
	 * These init codes share their texts with the cancel entries above, so only the number tells
	 * the two cases apart.
	 */
	TFB_INIT_FAIL(200031,"FACEBOOK LOGIN CANCEL"),
	TGC_INIT_FAIL(200032,"GAMECENTER LOGIN CANCEL"),
	TGL_INIT_FAIL(200033,"GOOGLE LOGIN CANCEL"),
	TLE_INIT_FAIL(200034,"LINE LOGIN CANCEL"),
	TTW_INIT_FAIL(200035,"TWWIT LOGIN CANCEL"),
	TVK_INIT_FAIL(200036,"VK LOGIN CANCEL"),
    HW_INIT_FAIL(200037,"HW LOGIN CANCEL"),
    
	TGL_WEB_INIT_FAIL(200038,"GOOGLE WEB LOGIN CANCEL"),
	
	VIVO_INIT_FAIL(200039,"VIVO LOGIN CANCEL"),
	
	QOO_INIT_FAIL(200040,"QOO LOGIN CANCEL"),
	/**
	 * 错误回送
	 */
	TFB_LOGIN_FAIL(200021,"FACEBOOK LOGIN FAIL"),
	TGC_LOGIN_FAIL(200022,"GAMECENTER LOGIN FAIL"),
	TGL_LOGIN_FAIL(200023,"GOOGLE LOGIN FAIL"),
	TLE_LOGIN_FAIL(200024,"LINE LOGIN FAIL"),
	TTW_LOGIN_FAIL(200025,"TWWIT LOGIN FAIL"),
	TVK_LOGIN_FAIL(200026,"VK LOGIN FAIL"),
	
	/**
	 * 账号登录失败
	 */
	CLOGIN_USERID_ERR(200100,"CLOGIN USERID ERR"),
	CLOGIN_PARAM_ERR(200101,"CLOGIN PARAM ERR"),
	CLOGIN_NO_ACCOUNT(200102,"CLOGIN NO ACCOUNT");
	
	/**
	 * Set once by the constructor and never changed by the shown code.
	 */
	int errorCode = 0;
	String desc = null;
	ErrorCode(int errorCode,String desc)
	{
		this.errorCode = errorCode;
		this.desc = desc;
	}
	 public int getErrorCodeI()
	 {
		 return this.errorCode;
	 }
	 
	 public String getErrorCodeS()
	 {
		 // Concatenation gives the decimal form, for example 200011 becomes "200011" and SUCCESS
		 // gives "0".
		 return "" + this.errorCode;
	 }
	 
	 public String getDecsString()
	 {
		 return this.desc;
	 }
}
