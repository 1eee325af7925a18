/*
 * Holds an account, a password and a user ID, either given to the constructor or read from JSON
 * keys "a", "b" and "c". The getters return null until one of those has set them. buildJson
 * returns null, so this type is only read.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class UserAccountInfoEntity implements JsonParseInterface {
	
	/** 用户账号 */
	private String userAccount = null;
	
	/** 用户密码 */
	private String userPassword = null;
	
	/** 用户ID */
	private String userId = null;
	
	/** 构造函数 */
	public UserAccountInfoEntity() {
		super();
	}
	
	public UserAccountInfoEntity(String userAccount, String userPassword, String userId) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.userId = userId;
	}

	/**
	 * 解析匹配用户账号、密码信息的JSON对象
	 * 
	 * @param obj 待解析的JSON对象
	 */
	@Override
	public void parseJson(JSONObject obj) {
		if (obj == null) {
			// A null object leaves earlier values in place.
			return;
		}
		
		try {
			// optString with a default of "" turns missing keys into empty strings. After a
			// successful parse, absent fields therefore read as "" rather than null.
			userAccount = obj.optString( "a", "" );
			userPassword = obj.optString( "b", "" );
			userId = obj.optString( "c", "" );
		}
		catch (Exception localException) {
		}
	}
	
	/** 获取用户账号 */
	public String getUserAccount() {
		return userAccount;
	}
	
	/** 获取用户密码 */
	public String getUserPassword() {
		return userPassword;
	}
	
	/** 获取用户ID */
	public String getUserId() {
		return userId;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "UserAccountInfo";
	}

}
