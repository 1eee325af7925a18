/*
 * Reads the third-party open id and the list of linked accounts from the "ThirdLoginBindResp"
 * sub-object; both stay null until parsed and are read through the two getters.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.entity.UserAccountInfoEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ThirdLoginBindRespResult implements JsonParseInterface {
	/** 第三方登录（绑定账号） */
	private String thirdOpenId = null;
	private List<UserAccountInfoEntity> userAccountInfo = null;

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (null == jsonObject)
			return;
		JSONObject bindInfo = (JSONObject) jsonObject.opt(getShortName());
		if (bindInfo == null)
			return;
		try {
			// Set before the array is parsed, so an exception below still leaves the open id
			// filled in.
			thirdOpenId = bindInfo.optString("b", "");
			String json = bindInfo.optString("a", null);
			Logger.print_red("bindInfo:" + bindInfo);

			UserAccountInfoEntity[] objectArray = (UserAccountInfoEntity[]) JsonUtil.parseJSonArrayNotShortName(UserAccountInfoEntity.class, json);
			// A null or empty array leaves any earlier list in place; otherwise the list is a
			// fixed-size view backed by the parsed array.
			if (objectArray != null && objectArray.length > 0) {
				userAccountInfo = null;
				userAccountInfo = Arrays.asList(objectArray);
			}
		} catch (Exception e) {}
	}
	
	public List<UserAccountInfoEntity> getUserAccountInfo() {
		return userAccountInfo;
	}

	public String getThirdOpenId() {
		return thirdOpenId;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "ThirdLoginBindResp";
	}
}
