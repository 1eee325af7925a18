/*
 * Gives the SDK two static Google Play entry points. startForFirst turns a string parameter map
 * into a CpPaymentInfo and opens PurchaseActivity. getGoogleSku fetches fee points from the server
 * on a worker thread, then creates a BillingManager. Its onPurchasesUpdated callback queries
 * product details, split into INAPP and SUBS requests. Each answer merges into ProductInfo
 * objects. When the last pending request ends, the manager is destroyed and the list goes to
 * mCallBack. All state is static, and a live billingManager blocks a new query.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.peldevik.overseas.sdk.IFeeInfoCallBack;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.FeePoint;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointListResp;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePayUtil {
    /**
     * Recreated on each product query and filled by the detail responses; this list is what
     * mCallBack finally receives.
     */
    private static List<ProductInfo> productInfos;
    /**
     * Keyed by Google product id, so detail responses can be matched back to fee points.
     */
    private static HashMap<String,ProductInfo> map;
    /**
     * Only the latest caller's callback is kept; a second getGoogleSku call replaces it, even
     * while an earlier query is still running.
     */
    private static IFeeInfoCallBack mCallBack;
    /**
     * Non-null while a query runs, which is the condition queryGoogleSkuList uses to refuse a
     * second one; count tracks outstanding detail requests.
     */
    static BillingManager billingManager;
    static int count;
    public static void startForFirst(final Context context, HashMap<String,String> paramsMap, CmgePayListener payListener){
        // A null map ends at once with statusCode -1 and the generic failure text, if a listener
        // was given.
        if(paramsMap == null){
            PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
            payCallbackInfo.statusCode = -1;
            payCallbackInfo.feePointId = "";
            payCallbackInfo.desc = context.getResources().getString(ResUtil.getStringId(context, "cmge_pay_fail"));
            if(payListener != null){
                payListener.onPayFinish(payCallbackInfo);
            }
            return;
        }
        CpPaymentInfo cpPaymentInfo = new CpPaymentInfo();
        // Missing keys simply yield null fields; note the fee point key is spelled "feePointID".
        cpPaymentInfo.setServerId(paramsMap.get("serverId"));
        cpPaymentInfo.setRoleId(paramsMap.get("roleId"));
        cpPaymentInfo.setFeePointId(paramsMap.get("feePointID"));
        cpPaymentInfo.setTitleStr(paramsMap.get("title"));
        cpPaymentInfo.setServer(paramsMap.get("server"));
        cpPaymentInfo.setRole(paramsMap.get("role"));
        cpPaymentInfo.setGoodsDes(paramsMap.get("goodsDes"));
        cpPaymentInfo.setGoodsName(paramsMap.get("goodsName"));
        cpPaymentInfo.setCallBackInfo(paramsMap.get("callBackInfo"));
        cpPaymentInfo.setArea(paramsMap.get("area"));
        PurchaseActivity.startForFirst(context, cpPaymentInfo,payListener);
    }

    public static void getGoogleSku(final Activity activity,List<Integer> feePointIds, IFeeInfoCallBack callBack) {
        mCallBack = callBack;
        final FeePointList feePointList = new FeePointList(feePointIds);
        // The server request runs off the calling thread; the callback is then invoked from this
        // worker or from billing callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Req req = Req.getInstance(activity);
                FeePointListResp feePointListResp = req.doFeePointList(feePointList);
                if(feePointListResp!=null){
                    //loading google sku
                    queryGoogleSkuList(activity,feePointListResp);
                } else{
                    Log.e("GooglePayUtil", "doFeePointList fail");
                    // Server failure is reported as code -1 with an empty list.
                    mCallBack.callback(-1, new ArrayList<ProductInfo>());
                }
            }
        }).start();
    }

    public static void queryGoogleSkuList(final Activity activity, final FeePointListResp feePointListResp) {
        // With a query already running this returns without calling back; the callback set at 274
        // will instead receive the running query's result.
        if(billingManager != null){
            return;
        }
        billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            
            @Override
            public void onBillingClientSetupFinished() {
                Log.d("GooglePayUtil", "onBillingClientSetupFinished");
            }

            @Override
            public void onConsumeFinished(String token, int result) {
                Log.d("GooglePayUtil", "onConsumeFinished");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                Log.d("GooglePayUtil", "onPurchasesUpdated");
                // Product details are requested only once the manager reports onPurchasesUpdated.
                queryformFeeinfo(new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        Log.d("GooglePayUtil", "onSkuDetailsResponse list "+list);
                        if(billingResult ==null) {
                            return;
                        }
                        // A non-OK response adds nothing but still counts down through
                        // destroyBillingManager.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            fillingProductInfo(list);
                        }
                        destroyBillingManager();
                    }
                });
            }

            @Override
            public void onBuyFail(int errcode) {
                Log.d("GooglePayUtil", "onBuyFail");
            }

            private void fillingProductInfo(List<ProductDetails> list) {
                for(final ProductDetails productDetails :list){
                    // Returned products not present in map are ignored.
                    final ProductInfo productInfo = map.get(productDetails.getProductId());
                    if(productInfo != null){
                        productInfo.update(productDetails);
                        productInfos.add(productInfo);
                    }
                }
            }

            private void queryformFeeinfo(final ProductDetailsResponseListener listener) {
                productInfos = new ArrayList<ProductInfo>();
                // With no fee points there is nothing to query, so the flow ends at once with an
                // empty list.
                if(feePointListResp.getFeePoints() == null || feePointListResp.getFeePoints().size() == 0){
                    destroyBillingManager();
                    return;
                }
                map = new HashMap<String, ProductInfo>();
                List<QueryProductDetailsParams.Product> skuStringListIn = new ArrayList<>();
                List<QueryProductDetailsParams.Product> skuStringListSub = new ArrayList<>();
                for(FeePoint f :feePointListResp.getFeePoints()){
                    // Every fee point is mapped, but only non-empty product ids are queried, typed
                    // SUBS when getSubscribe is 1 and INAPP otherwise.
                    map.put(f.getGoogleAppId(),new ProductInfo(f.getFeePointId(),f.getGoogleAppId()));
                    if(!TextUtils.isEmpty(f.getGoogleAppId())){
                        if(f.getSubscribe() == 1){
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(f.getGoogleAppId()).setProductType(BillingClient.ProductType.SUBS).build();
                            skuStringListSub.add(product);
                        } else{
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(f.getGoogleAppId()).setProductType(BillingClient.ProductType.INAPP).build();
                            skuStringListIn.add(product);
                        }
                    }
                }
                // Up to two asynchronous requests go out. With both lists non-empty, count becomes
                // 2; the first answer drops it to 1 with no callback, and the second drops it to 0
                // and triggers the final callback.
                if(skuStringListIn.isEmpty() == false){
                    querySkuDetails(skuStringListIn,listener);
                }
                if(skuStringListSub.isEmpty() == false){
                    querySkuDetails(skuStringListSub,listener);
                }
                // No queryable product ids, so the flow finishes immediately.
                if(skuStringListIn.isEmpty() && skuStringListSub.isEmpty()){
                    destroyBillingManager();
                }
            }
        });
    }
    private static void querySkuDetails(List<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener listener) {
        Log.d("GooglePayUtil", "querySkuDetails");
        // Incremented before the asynchronous call so the count is already correct when the
        // response arrives.
        count ++;
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        billingManager.getBillingClient().queryProductDetailsAsync(queryProductDetailsParams ,listener);
    }
    private static void destroyBillingManager(){
        count --;
        if(billingManager != null)
        {
            Log.d("GooglePayUtil", "count == "+count);
            // Only the last pending request tears down the manager; clearing billingManager lets
            // the next getGoogleSku start a new query.
            if(count <= 0){
                billingManager.destroy();
                billingManager = null;
                // Reports code 0 with whatever was collected, even if one of the requests did not
                // return OK.
                mCallBack.callback(0,productInfos);
            }
        }
    }
}
