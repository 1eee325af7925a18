/*
 * Packages a verification-code check: account, phone or email, code type and the code itself,
 * under keys "a", "b", "c" and "d". buildJson writes a string only when it is non-null and
 * non-empty, and writes the type only when it is non-zero. It returns null if the JSON library
 * throws. Nothing is parsed back.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyCode implements JsonParseInterface {

    public static final String _Check_Verify_Code_Jason_Name = "CheckVerifyCode";
    /** 用户账号 */
    private final String _userAccount = "a";
    private String userAccount;
    /**手机号或邮箱账号*/
    private final String _mobile = "b";
    private String mobile;
    /**验证码*/
    private final String _verifyCode = "d";
    private String verifyCode;
    /**验证码类型*/
    private final String _vtype = "c";
    private int vtype;

    /**
     * The arguments run account, mobile, vtype, code, which matches key letters a to d, even
     * though the verifyCode field is declared before vtype.
     */
    public CheckVerifyCode(String userAccount,String mobile,int vtype,String verifyCode) {
        this.userAccount = userAccount;
        this.mobile = mobile;
        this.vtype = vtype;
        this.verifyCode = verifyCode;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj;
        try {
            obj = new JSONObject();
            if (this.userAccount != null && !"".equals(this.userAccount)) {
                obj.put(_userAccount, this.userAccount);
            }
            if (this.mobile != null && !"".equals(this.mobile)) {
                obj.put(_mobile, this.mobile);
            }
            if (this.verifyCode != null && !"".equals(this.verifyCode)) {
                obj.put(_verifyCode, this.verifyCode);
            }
            // Zero counts as an unset type, so vtype 0 sends no "c" key. An int never equals the
            // empty string, so only the zero test decides.
            if (this.vtype != 0 && !"".equals(this.vtype)) {
                obj.put(_vtype, this.vtype);
            }
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getShortName() {
        return _Check_Verify_Code_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }
}
