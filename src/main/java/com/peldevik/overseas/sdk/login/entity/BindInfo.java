/*
 * Builds the outgoing JSON for a bind, unbind or password-recovery request. It maps account, bind
 * target, verification code, operation type and password onto keys "a" through "e". All values
 * come from the constructor and are public fields. buildJson drops strings that are null or empty,
 * and drops operType when it equals Integer.MIN_VALUE, which marks "unset". parseJson does
 * nothing.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfo implements JsonParseInterface {
	/** json的输出结构名 */
	public static final  String _Bind_Info_Jason_Name = "BindInfo";

    public static final int BIND_ERROR_EMAIL_ALREDY_USED = 435;

	// 用于标识后台的绑定类型
	/**绑定手机号*/
	public static final int OP_TYPE_BIND_PHONE = 1;
	/**解绑手机号*/
	public static final int OP_TYPE_UNBIND_PHONE = 2;
	/**绑定邮件*/
	public static final int OP_TYPE_BIND_EMAIL = 3;
	/**找回密码绑定*/
    public static final int OP_TYPE_BIND_FIND_PASSWORD = 5;
	
	public String userAccount = "";
	public String bindInfo = "";
	public String verifyCode = "";
	/**
	 * Integer.MIN_VALUE is the "unset" marker: a caller passing it gets no key "d", while any
	 * other code, including 0, is sent.
	 */
	public int operType = Integer.MIN_VALUE;
	public String passWord="";

//	  以下是外部头部字段
    private final String _userAccount = "a";
    private final String _bindInfo = "b";
    private final String _verifyCode = "c";
    private final String _operType = "d";
    private final String _passWord = "e";

    public BindInfo(String userAccount, String bindInfo, String verifyCode,int operType,String passWord) {
        this.userAccount = userAccount;
        this.bindInfo = bindInfo;
        this.verifyCode = verifyCode;
        this.operType = operType;
        this.passWord = passWord;
    }

    @Override
	public JSONObject buildJson() {
		JSONObject jobj;
		try {
			jobj = new JSONObject();
			
			if (null != userAccount && !"".equals(userAccount)) {
				jobj.put(_userAccount, userAccount);
			}

			if (null != bindInfo && !"".equals(bindInfo)) {
				jobj.put(_bindInfo, bindInfo);
			}

            if (null != verifyCode && !"".equals(verifyCode)) {
				jobj.put(_verifyCode, verifyCode);
			}
			
			// Example: operType 3 (OP_TYPE_BIND_EMAIL) writes "d":3, while Integer.MIN_VALUE
			// leaves "d" out entirely.
			if (operType != Integer.MIN_VALUE) {
				jobj.put(_operType, operType);
			}

			// With OP_TYPE_BIND_FIND_PASSWORD a password is usually given; with an empty one, key
			// "e" is simply absent.
			if (passWord != null && !"".equals(passWord)) {
                jobj.put(_passWord, passWord);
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
		return _Bind_Info_Jason_Name;
	}

	public void parseJson(JSONObject jobj){
		return;
	}

   
}
