/*
 * Builds the request that binds a third-party login to an account or registers one, using the
 * literal keys "a" to "g". bindType, userId and operateType are sent only when greater than zero.
 * Strings are sent only when non-null and non-empty. So a zero or negative number is treated as
 * unset. All values come from the constructor, and parseJson is empty.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 第三方登陆绑定或注册用户对象
 */
public class ThirdLoginBindEntity implements JsonParseInterface {
	public static final String NAME = "ThirdLoginBind";
	
	private int bindType;
	private String openId = "";
	private String groupId = "";
	private String userAccount = "";
	private long userId;
	private int operateType;
	private String userPassword = "";
	
	
	/**
	 * 第三方登陆绑定或注册用户对象构造函数
	 * 
	 * @param bindType 登陆渠道
	 * @param userId 用户ID
	 * @param operateType 操作类型
	 * @param openId 唯一标识
	 * @param groupId 分组标识
	 * @param userAccount 用户账号
	 * @param userPassword 用户密码
	 */
	public ThirdLoginBindEntity(int bindType, long userId,
			int operateType, String openId, String groupId, String userAccount, String userPassword) {
		super();
		this.bindType = bindType;
		this.userId = userId;
		this.operateType = operateType;
		this.openId = openId;
		this.groupId = groupId;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
	}

	@Override
	public void parseJson(JSONObject jobj) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject json;

		try {
			json = new JSONObject();
			// Example: bindType 0, userId 0, operateType 2 and openId "x", with other strings
			// empty, yields {"b":"x","f":2}.
			if (bindType > 0) {
				json.put("a", bindType);
			}
			if (openId != null && !"".equals(openId)) {
				json.put("b", openId);
			}
			if (groupId != null && !"".equals(groupId)) {
				json.put("c", groupId);
			}
			if (userAccount != null && !"".equals(userAccount)) {
				json.put("d", userAccount);
			}
			if (userId > 0) {
				// userId is a long, so IDs beyond the int range reach the JSON intact.
				json.put("e", userId);
			}
			if (operateType > 0) {
				json.put("f", operateType);
			}
			if (userPassword != null && !"".equals(userPassword)) {
				json.put("g", userPassword);
			}
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String getShortName() {
		return NAME;
	}

}
