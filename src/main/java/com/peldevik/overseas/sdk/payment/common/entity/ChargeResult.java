/*
 * Builds an outbound payment-result report: callers set each field, then buildJson writes them
 * under the short keys "a" to "f", "j" and "k". parseJson is empty, so this type is never filled
 * from JSON. The key constants are public, so other code can read a built object by the same keys.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResult implements JsonParseInterface {

    public static final String _paymentId = "a";
    public static final String _orderId = "b";
    public static final String _statusCode = "c";
    public static final String _resultCode = "d";
    public static final String _desc = "e";
    public static final String _thirdOrderId = "f";
    public static final String _currency = "j";
    public static final String _money = "k";

    private int paymentId;
    private String orderId;
    private String statusCode;
    private String resultCode;
    private String desc;
    private String thirdOrderId;
    private String currency;
    /**
     * An int, so a report without a setMoney call carries 0.
     */
    private int money;

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    @Override
    public void parseJson(JSONObject json) {


    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = new JSONObject();
            // paymentId and money are primitives and always appear in the output. A string field
            // left null is omitted, because org.json removes a key whose value is null.
            json.put(_paymentId, paymentId);
            json.put(_orderId, orderId);
            json.put(_statusCode, statusCode);
            json.put(_resultCode, resultCode);
            json.put(_desc, desc);
            json.put(_thirdOrderId, thirdOrderId);
            json.put(_currency, currency);
            json.put(_money, money);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only if a put throws JSONException, so a caller must handle null rather than a
        // partial object.
        return null;
    }

    @Override
    public String getShortName() {
        return "ChargeResult";
    }

}
