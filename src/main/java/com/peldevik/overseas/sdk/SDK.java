/*
 * Initialises the SDK by calling Req's doGameLogin and converting the returned GameLoginResult
 * into an InitResult. On success, it also saves the service phone, QQ and email contact details
 * through DevUtil.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.peldevik.overseas.sdk.common.entity.GameLoginResult;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.login.utils.Req;

public class SDK {
    public static InitResult init(Context context) {
        // A null context returns null rather than an InitResult.
        if (context == null) return null;
        GameLoginResult loginResult = Req.getInstance(context).doGameLogin();
        // Starts as a failure with the network-or-server description, which is what a null
        // loginResult returns. resultCode 0 switches to success, and any other code stays a
        // failure but reports the server's resultDesc.
        int result = InitResult.INTT_FAILED;
        String resultDesc = InitResult.INIT_NETWORK_OR_SERVER_ERROR;
        if (loginResult != null) {
            if (loginResult.resultCode == 0) {
                result = InitResult.INIT_SUCCEEDED;
                resultDesc = InitResult.INIT_SUCCEEDED_DESC;
                DevUtil.saveContactsInfo(context, new ContactsInfo(SdkBaseInfo.getServTel(context), SdkBaseInfo.getServQQ(context), SdkBaseInfo.getServEmail(context))
                );
            } else {
                resultDesc = loginResult.resultDesc;
            }
        }
        return new InitResult(result, resultDesc);
    }
}
