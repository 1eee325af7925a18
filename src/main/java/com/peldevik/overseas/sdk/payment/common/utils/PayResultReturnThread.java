/*
 * Reports a payment's charge result on a background thread until the reply parses as a Result with
 * resultCode 0, or until five attempts have failed. It waits one minute after each failure. The
 * Pay, ChargeResult and Context are set at construction and only read in run.
 */
package com.peldevik.overseas.sdk.payment.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

public class PayResultReturnThread extends Thread {
    private Pay pay;
    private ChargeResult chargeResult;
    private Context mContext;

    public PayResultReturnThread(Context context, Pay pay, ChargeResult chargeResult) {
        this.pay = pay;
        this.chargeResult = chargeResult;
        mContext = context;
    }

    @Override
    public void run() {
        boolean flag = false;
        int count = 0;
        // A failure is a null parse or any nonzero code. Trace: if attempts one to four fail,
        // count reaches 4. The fifth failure sleeps again, count becomes 5 and the loop ends, so
        // the worst case runs about five minutes. The first success ends the loop at once, with no
        // sleep.
        while (!flag) {
            String string = Req.getInstance(mContext).dochargeResult(pay, chargeResult);
            Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, string);
            if (result != null && result.resultCode == 0) {
                flag = true;
            } else {
                try {
                    Thread.sleep(60 * 1000);//暂停一分钟
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
                if (count == 5)//最多提交五次
                    flag = true;
            }
        }
    }
}
