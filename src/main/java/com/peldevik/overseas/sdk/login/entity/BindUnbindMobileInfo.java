/*
 * Carries a phone bind or unbind request. The constructor fills account, phone, verification code
 * and operation type, and buildJson writes all four under keys "a" to "d". Unlike BindInfo, which
 * reports under the same name "BindInfo", it skips the empty-value checks, so an empty string is
 * sent as "".
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUnbindMobileInfo implements JsonParseInterface {
    public static final String _Bind_Unbind_Mobile_Info_Jason_Name = "BindInfo";
    public final String _userAccount = "a";
    public String userAccount = "";
    public final String _mobilePhone = "b";
    public String mobilePhone = "";
    public final String _verifyCode = "c";
    public String verifyCode = "";
    public final String _operType = "d";
    public int operType = 0;

    public BindUnbindMobileInfo(String userAccount, String mobilePhone,String verifyCode,int operType) {
        this.userAccount = userAccount;
        this.mobilePhone = mobilePhone;
        this.verifyCode = verifyCode;
        this.operType = operType;
    }

    /**
     * OP_TYPE_BIND and OP_TYPE_UNBIND are the values meant for operType, but buildJson does not
     * check that operType is one of them.
     */
    public static final int OP_TYPE_BIND = 1;
    public static final int OP_TYPE_UNBIND = 2;

    @Override
    public JSONObject buildJson() {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put(_userAccount,userAccount);
            jobj.put(_mobilePhone,mobilePhone);
            jobj.put(_verifyCode,verifyCode);
            jobj.put(_operType,operType);
        } catch (JSONException e) {
            e.printStackTrace();
            // Set to null so the failure path still leaves through the single return below, and
            // callers see null on error.
            jobj = null;
        }
        return jobj;
    }

    @Override
    public String getShortName() {
        return _Bind_Unbind_Mobile_Info_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
