/*
 * Builds the JSON bodies for pay-server requests. Every body holds the DevBase, DevRun and last
 * Session sections first, then the sections of the request at hand under their short names. One
 * instance is shared. The first getInstance call creates it from its context, and each later call
 * only passes the new context to setFirstImsi on the kept DevBase.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyle;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameCharge;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 封装支付服务器请求JSON数据（已经包含DevBase、DevRun与Session的封装）。
 * </pre>
 */
public class PayRequestJasonFactory {

    /**
     * Created lazily by getInstance and never reset, so the DevBase and DevRun made for it serve
     * every later request.
     */
    private static PayRequestJasonFactory payJsonFactory = null;

    private DevBase devBase;
    private DevRun devRun;

    private PayRequestJasonFactory(Context cxt) {
        this.devBase = new DevBase(cxt);
        this.devRun = new DevRun();
    }

    /**
     * Synchronized so that two threads cannot both see null and create two instances.
     */
    public static synchronized PayRequestJasonFactory getInstance(Context cxt) {
        if (payJsonFactory == null) {
            payJsonFactory = new PayRequestJasonFactory(cxt);
        } else {
            payJsonFactory.devBase.setFirstImsi(cxt);
        }
        return payJsonFactory;
    }

    /**
     * DevBase, DevRun (which sets the request id the URL carries) and the last Session, then the
     * given sections under their short names.
     */
    private JSONObject build(JsonParseInterface... parts) {
        JSONObject jtm = new JSONObject();
        try {
            jtm.put(this.devBase.getShortName(), this.devBase.buildJson());
            jtm.put(this.devRun.getShortName(), this.devRun.buildJson());
            jtm.put("Session", Session.getLastSessionAsJason());
            // Null sections are skipped, so a caller may pass null for an optional part. A part
            // whose short name repeats an earlier key replaces that entry, as JSONObject.put does.
            for (JsonParseInterface part : parts) {
                if (part != null) {
                    jtm.put(part.getShortName(), part.buildJson());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is returned, never null.
            e.printStackTrace();
        }
        return jtm;
    }

    /** 支付列表请求 */
    public JSONObject getPaylistRequestJSON(ChargeStyle chargeStyle) {
        return build(chargeStyle);
    }

    /** 下单请求 */
    public JSONObject getChargeRequestJSON(Pay pay, Charge charge) {
        return build(pay, charge);
    }

    /** 充值结果上报，ChargeResult位于顶层 */
    public JSONObject getChargeResultJSON(Pay pay, ChargeResult chargeResult) {
        return build(pay, chargeResult);
    }

    /** MyCard点卡支付请求 */
    public JSONObject getMyCardIngameChargeRequestJSON(Pay pay, MyCardIngameCharge myCardIngameCharge) {
        return build(pay, myCardIngameCharge);
    }
}
