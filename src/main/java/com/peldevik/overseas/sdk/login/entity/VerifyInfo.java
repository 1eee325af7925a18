/*
 * Requests a verification code, sending account "a", phone "b", code type "c" and area code "d"
 * under the name "VerifyCode". Unlike the other request types, buildJson checks strings only for
 * null, so empty strings are sent as "". vType is always written. The key constants are public
 * static, so other code can read the same letters.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyInfo implements JsonParseInterface {
	/** json的输出结构名 */
    public static final String _Verify_Info_Jason_Name = "VerifyCode";

	// 以下是外部字段
    public static final String _userAccount = "a";
    private String userAccount = "";
    public static final String _mobilePhone = "b";
    private String mobilePhone = "";
    public static final String _areaCode = "d";
    private String areaCode = "";
    public static final String _vType = "c";
    /**
     * The constructor always overwrites this default of 1.
     */
    private int vType = 1;

	public VerifyInfo(final String userAccount,final String mobilePhone,final int vType,final String areaCode) {
        super();
        this.userAccount = userAccount;
        this.mobilePhone = mobilePhone;
        this.vType = vType;
        this.areaCode = areaCode;
    }

    @Override
	public void parseJson(JSONObject jobj) {
		return;
	}

	@Override
	public JSONObject buildJson() {
        try {
			JSONObject jobj = new JSONObject();

            if (null != userAccount) {
				jobj.put(_userAccount, userAccount);
			}

            if (null != mobilePhone) {
				jobj.put(_mobilePhone, mobilePhone);
			}

            // Written without a check, so vType 0 goes out as "c":0.
            jobj.put(_vType, vType);

            if (null != areaCode) {
                jobj.put(_areaCode, areaCode);
            }
			
			return jobj;
		} catch (JSONException e) {
            e.printStackTrace();
            // Returns null on a JSON error so callers can detect it.
            return null;
		}
	}

	@Override
	public String getShortName() {
        return _Verify_Info_Jason_Name;
	}

}
