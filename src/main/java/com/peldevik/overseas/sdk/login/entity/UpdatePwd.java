/*
 * Describes a password change or a password recovery. It sends account, old password, new
 * password, verification code and update type under keys "a" to "e". The three-argument
 * constructor leaves verifyCode empty and updType at 1. The five-argument constructor sets both,
 * for example to UPDATE_TYPE_FIND_PASS_PHONE. buildJson writes every field without a check.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwd implements JsonParseInterface {
	/** json的输出结构名 */
	public static final String _Update_Pwd_Jason_Name = "UpdatePwd";
	
	private final String _userAccount = "a";
	private String userAccount = "";
	
	private final String _oldPassword = "b";
	private String oldPassword = "";
	
	private final String _newPassword = "c";
	private String newPassword = "";
	public final String _verifyCode = "d";
	private String verifyCode = "";
	public final String _updType = "e";
	/**
	 * The default 1 applies only to the three-argument constructor; the five-argument one
	 * overwrites it.
	 */
	private int updType = 1;

	
	/**
	 *修改密码
	 */
	public UpdatePwd(String userAccount, String oldPassword, String newPassword) {
		super();
		this.userAccount = userAccount;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	/**
	 *找回密码
	 */
    public static final int UPDATE_TYPE_FIND_PASS_PHONE = 2;

    public UpdatePwd(String userAccount, String oldPassword, String newPassword, String verifyCode, int updType) {
        super();
        this.userAccount = userAccount;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.verifyCode = verifyCode;
        this.updType = updType;
    }

    @Override
	public void parseJson(JSONObject jobj) {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject jobj;
		try {
			jobj = new JSONObject();
			jobj.put(_userAccount, userAccount);
			jobj.put(_oldPassword, oldPassword);
			jobj.put(_newPassword, newPassword);
			// Unlike most request types here there is no empty check, so the three-argument form
			// sends "d":"".
			jobj.put(_verifyCode,verifyCode);
			jobj.put(_updType,updType);
			return jobj;
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String getShortName() {
		return _Update_Pwd_Jason_Name;
	}

}
