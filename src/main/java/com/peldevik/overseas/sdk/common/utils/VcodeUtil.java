/*
 * Requests verification codes for a phone number, reports a resend countdown to the caller's
 * Handler, and converts bitmaps to and from Base64 text. doVerifyCode checks the number with
 * Checker and the network with NetworkImpl, then runs Req's doVerifyCode in an SdkAsyncTask while
 * a waiting dialog is shown. When resultCode is 0 it starts a CountDownTimer that sends the
 * seconds left; failures and the end of the countdown send 0. The task and timer are kept in
 * fields so stopGetVCode can cancel them.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.results.VerifyCodeResult;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.io.ByteArrayOutputStream;

public class VcodeUtil {
    public static boolean SHOW_VCODE = false;
    /**
     * Countdown length in seconds, static so a change affects every instance; 60 becomes a 60,000
     * ms timer ticking every 1,000 ms.
     */
    public static int time = 60;
    /**
     * Replaced only when a request succeeds, so failure branches may cancel a timer left from an
     * earlier request.
     */
    private CountDownTimer ctimer;
    SdkAsyncTask<Result> syncTask = null;

    /**
     * Its id, 1 to 5, is the value sent through Req's doVerifyCode.
     */
    public enum RVCODE_TYPE {
        RVCODE_BIND_PHONE_TYPE(1),// 绑定标记
        RVCODE_REG_PHONE_TYPE(2),
        RVCODE_FIND_PHONE_TYPE(3),//找回密码
        MOBILE_AUTHENTUCATION(4),
        MOBILE_LOGIN_TYPE(5);// 动态短信（手机号快速登陆）

        public int id;

        private RVCODE_TYPE(int id) {
            this.id = id;
        }
    };

    /**
     * Invalid Base64, including null input, is caught and logged and gives null; BitmapFactory
     * also returns null for bytes it can't decode.
     */
    public static Bitmap string2Bitmap(String imdata){
        Bitmap m = null;
        try {
            byte[] bitmapArray = Base64.decode(imdata, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            m = bitmap;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return m;
    }

    /**
     * PNG ignores the quality value of 100 because it is lossless. Base64 DEFAULT output contains
     * line breaks, and string2Bitmap decodes that form back to a bitmap.
     */
    public String bitmap2String(Bitmap bitmap){
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        byte[] b = outStream.toByteArray();
        String imdata = Base64.encodeToString(b, Base64.DEFAULT);
        return imdata;
    }

    /**
     * Either field can be null before the first request or when no countdown started. Cancelling
     * the timer does not run onFinish, so no final 0 is sent.
     */
    public void stopGetVCode(){
        if(syncTask != null){
            syncTask.cancel(true);
        }

        if(ctimer != null){
            ctimer.cancel();
        }
    }


    /**
     * The value travels as an Integer in obj, with what set to msgkey; a null handler means no
     * updates are sent.
     */
    private void handBack(Handler handler, int msgkey, int value){
        if(handler == null){
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = msgkey;
        msg.obj = new Integer(value);
        handler.sendMessage(msg);
    }

    /**
     * An invalid number shows Checker's message and a missing network shows the no-network string.
     * Each case sends 0 without making a request, so the caller can reset its state.
     */
    public void doVerifyCode(final BaseActivity baseActivity, final String username, final String phone, final RVCODE_TYPE type, final Handler handler, final int msgtype){
        String result = Checker.checkPhoneNumber(phone, baseActivity);
        if(!result.equals(Checker.IS_OK)){
            baseActivity.showToastMsg(result);
            handBack(handler, msgtype, 0);
            return ;
        }
        if (!NetworkImpl.isNetworkConnected(baseActivity)) {
            baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "slyx_no_netwrok_connected")));
            handBack(handler, msgtype, 0);
            return;
        }
        syncTask = new SdkAsyncTask<Result>() {
            @Override
            protected Result doInBackground() {
                return Req.getInstance(baseActivity).doVerifyCode(username, phone,type.id);
            }

            @Override
            protected void onPostExecute(final Result result) {
                baseActivity.cancelWaitingDialog();
                Logger.print_red("Getting VCODE response is received");
                if (result != null) {
                    VerifyCodeResult tmpResult = (VerifyCodeResult) result;
                    if (tmpResult.resultCode == 0) {
                        baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "cmge_get_vcode_succeeded")));

                        // Each tick sends whole seconds left, truncated: with 59,400 ms left it
                        // sends 59.
                        ctimer = new CountDownTimer(time * 1000,1000) {
                            public void onTick(long millisUntilFinished){
                                handBack(handler, msgtype, (int) ((millisUntilFinished / 1000)));
                            }
                            public void onFinish(){
                                handBack(handler, msgtype, 0);
                            }
                        }.start();
                    } else {
                        // The server message is shown only if non-empty; 0 is sent either way.
                        if (tmpResult.resultDesc != null && !"".equals(tmpResult.resultDesc)) {
                            baseActivity.showToastMsg(tmpResult.resultDesc);
                        }
                        handBack(handler, msgtype, 0);
                        if (ctimer != null) {
                            ctimer.cancel();
                        }
                    }
                } else {
                    baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "slyx_netwrok_error")));
                    if (ctimer != null) {
                        ctimer.cancel();
                    }
                    handBack(handler, msgtype, 0);
                    if (ctimer != null) {
                        ctimer.cancel();
                    }
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return baseActivity;
            }

            // Only stops the timer and closes the dialog; no 0 reaches the handler on
            // cancellation.
            protected void onCancelled() {
                if(ctimer != null) {
                    ctimer.cancel();
                }
                baseActivity.cancelWaitingDialog();
            }

        };
        syncTask.execute();
        baseActivity.showWaitingDialog();
    }


    /**
     * Same flow as the overload above, except areaCode is passed as an extra argument to Req's
     * doVerifyCode.
     */
    public void doVerifyCode(final BaseActivity baseActivity, final String username, final String phone, final RVCODE_TYPE type, final Handler handler, final int msgtype, final String areaCode){
        String result = Checker.checkPhoneNumber(phone, baseActivity);
        if(!result.equals(Checker.IS_OK)){
            baseActivity.showToastMsg(result);
            handBack(handler, msgtype, 0);
            return ;
        }
        if (!NetworkImpl.isNetworkConnected(baseActivity)) {
            baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "slyx_no_netwrok_connected")));
            handBack(handler, msgtype, 0);
            return;
        }
        syncTask = new SdkAsyncTask<Result>() {
            @Override
            protected Result doInBackground() {
                return Req.getInstance(baseActivity).doVerifyCode(username, phone,type.id,areaCode);
            }

            @Override
            protected void onPostExecute(final Result result) {
                baseActivity.cancelWaitingDialog();
                Logger.print_red("Getting VCODE response is received");
                if (result != null) {
                    VerifyCodeResult tmpResult = (VerifyCodeResult) result;
                    if (tmpResult.resultCode == 0) {
                        baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "cmge_get_vcode_succeeded")));

                        ctimer = new CountDownTimer(time * 1000,1000) {
                            public void onTick(long millisUntilFinished){
                                handBack(handler, msgtype, (int) ((millisUntilFinished / 1000)));
                            }
                            public void onFinish(){
                                handBack(handler, msgtype, 0);
                            }
                        }.start();
                    } else {
                        if (tmpResult.resultDesc != null && !"".equals(tmpResult.resultDesc)) {
                            baseActivity.showToastMsg(tmpResult.resultDesc);
                        }
                        handBack(handler, msgtype, 0);
                        if (ctimer != null) {
                            ctimer.cancel();
                        }
                    }
                } else {
                    baseActivity.showToastMsg(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(baseActivity, "slyx_netwrok_error")));
                    if (ctimer != null) {
                        ctimer.cancel();
                    }
                    handBack(handler, msgtype, 0);
                    if (ctimer != null) {
                        ctimer.cancel();
                    }
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return baseActivity;
            }

            protected void onCancelled() {
                if(ctimer != null) {
                    ctimer.cancel();
                }
                baseActivity.cancelWaitingDialog();
            }

        };
        syncTask.execute();
        baseActivity.showWaitingDialog();
    }
}
