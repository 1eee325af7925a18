/*
 * Builds the registration request, mapping the chosen account, the password and a generated
 * account onto keys "a", "b" and "c". Each value is sent only when non-null and non-empty, so
 * UserReg("", "", "g1") produces {"c":"g1"}. A JSON error gives null, and parseJson does nothing.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReg implements JsonParseInterface {
	/** json的输出结构名 */
	public static final String _User_Reg_Jason_Name = "UserReg";

	private final String _userAccount = "a";
	private String userAccount = "";
	
	private final String _password = "b";
	private String password = "";
	
	private final String _generatedUserAccount = "c";
	private String generatedUserAccount = "";


    public UserReg(String userAccount, String password, String generatedUserAccount) {
        this.userAccount = userAccount;
        this.password = password;
        this.generatedUserAccount = generatedUserAccount;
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
			
			if (null != generatedUserAccount && !"".equals(generatedUserAccount)) {
				jobj.put(_generatedUserAccount, generatedUserAccount);
			}
			return jobj;
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		// Null tells the caller that building the JSON failed.
		return null;
	}

	@Override
	public String getShortName() {
		return _User_Reg_Jason_Name;
	}

	public void parseJson(JSONObject jobj){
		return;
	}
}
