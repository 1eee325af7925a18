/*
 * Bridges game code and the third-party payment activity: startForFirst copies the game's string
 * map into a CpPaymentInfo and launches PayProxyActivity. The lazily created singleton fetches
 * payment plugins from CmgePayTool and attaches the callback that receives their results.
 */
package com.peldevik.overseas.sdk.payment.thirdpay;

import android.content.Context;
import android.content.res.Resources;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.CmgePayTool;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;

import java.util.HashMap;

public class ThirdPayUtils {

    private static ThirdPayUtils instance;

    private ThirdPayUtils() {
    }

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public synchronized static ThirdPayUtils getInstance() {
        if (instance == null) {
            instance = new ThirdPayUtils();
        }

        return instance;
    }

    /**
     * 获取渠道支付实例并设置回调
     * @param mPayType
     * @param callBack
     * @return
     */
    public ICmgeThirdPay getICmgeThirdPay(PayType mPayType, ICmgeThirdPay.ICmgeThirdPayCallBack callBack){
        // Returns null when CmgePayTool has no plugin for the type; the callback is only attached
        // to a plugin that was found.
        ICmgeThirdPay icmgeThirdPay = CmgePayTool.getICmgeThirdPay(mPayType);
        if (icmgeThirdPay != null){
            icmgeThirdPay.setCallBack(callBack);
        }
        return icmgeThirdPay;
    }

    /**
     * 根据游戏传入的参数开始计费
     *
     * @param activity
     * @param msgMap
     * @param pListener
     */
    public static void startForFirst(Context activity, HashMap<String,String> msgMap, CmgePayListener pListener){
        //提供的msgMap参数对象为空
        if(msgMap == null){
            // A null map fails at once with status -1 and the localized cmge_pay_fail text,
            // without launching the activity; a null listener gets nothing.
            PayCallbackInfo info = new PayCallbackInfo();
            //TODO 错误码待确认
            info.statusCode = -1;
            info.feePointId = "";
            Resources mresources = activity.getResources();
            String payFailure = mresources.getString(ResUtil.getStringId(activity, "cmge_pay_fail"));
            info.desc = payFailure;
            if(pListener != null){
                pListener.onPayFinish(info);
            }
            return;
        }
        //严格来说，此处应该做一次对msgMap的数据校验
        CpPaymentInfo payInfo = new CpPaymentInfo();
        // Values are copied without checks, so missing keys give null fields; the fee point key is
        // spelled feePointID.
        payInfo.setServerId(msgMap.get("serverId"));
        payInfo.setRoleId(msgMap.get("roleId"));
        payInfo.setFeePointId(msgMap.get("feePointID"));
        payInfo.setTitleStr(msgMap.get("title"));
        payInfo.setServer(msgMap.get("server"));
        payInfo.setRole(msgMap.get("role"));
        payInfo.setGoodsDes(msgMap.get("goodsDes"));
        payInfo.setGoodsName(msgMap.get("goodsName"));
        payInfo.setCallBackInfo(msgMap.get("callBackInfo"));
        payInfo.setArea(msgMap.get("area"));
        PayProxyActivity.startThirdPay(activity, payInfo, pListener);
    }

    public static void payOnly(int _payMethod){
    }

}
