/*
 * Builds the login request: account "a", password "b", login type "c" and an optional business
 * token "e". Strings are sent only when non-null and non-empty, and loginType is left out when it
 * equals Integer.MIN_VALUE. A non-blank token makes buildJson return null unless loginType is 10.
 * Callers must therefore treat null as a rejected combination as well as a JSON error.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin implements JsonParseInterface {
	/** json的输出结构名 */
	public static final String _User_Login_Jason_Name = "UserLogin";
	
	private final String _userAccount = "a";
	private String userAccount = "";
	
	private final String _password = "b";
	private String password = "";
	
	private final String _loginType = "c";
	private int loginType = Integer.MIN_VALUE;

	private final String _tokenForBusiness="e";

	/**
	 * Stays "" with the three-argument constructor, so that form never reaches the login-type
	 * check.
	 */
	private String tokenForBusiness="";

    public UserLogin(String userAccount, String password, int loginType) {
        this.userAccount = userAccount;
        this.password = password;
        this.loginType = loginType;
    }

	public UserLogin(String userAccount, String password,String tokenForBusiness, int loginType) {
		this.userAccount = userAccount;
		this.password = password;
		this.loginType = loginType;
		this.tokenForBusiness=tokenForBusiness;
	}


	@Override
	public JSONObject buildJson() {
		JSONObject jobj;
		try {
			jobj = new JSONObject();
			if (null != userAccount && !"".equals(userAccount)) {
				jobj.put(_userAccount, userAccount);
			}

			if (null != password && !"".equals(password)) {
				jobj.put(_password, password);
			}

			if (loginType != Integer.MIN_VALUE) {
				jobj.put(_loginType, loginType);
			}

			// a business token is only accepted together with login type 10
			if(null != tokenForBusiness && !tokenForBusiness.trim().equals("")){
				// Example: token "t" with loginType 10 adds "e":"t". With loginType 3 the whole
				// request becomes null, even though keys were already added.
				if(10 != this.loginType){
					return null;
				}
				jobj.put(_tokenForBusiness,tokenForBusiness);
			}

			return jobj;
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String getShortName() {
		return _User_Login_Jason_Name;
	}

	public void parseJson(JSONObject jobj){
		return;
	}

}
