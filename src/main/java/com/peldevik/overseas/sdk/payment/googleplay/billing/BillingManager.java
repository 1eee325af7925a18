/*
 * Runs Google Play Billing for the SDK and reports every result through one
 * BillingUpdatesListener. The constructor builds the client and starts connecting. When setup
 * returns OK, the listener gets onBillingClientSetupFinished, then one onPurchasesUpdated with the
 * owned in-app and subscription purchases. initiatePurchaseFlow looks up the product, records its
 * price and currency, and opens the Play purchase screen. The purchase result arrives later
 * through the client's PurchasesUpdatedListener. consumeAsync forwards the consume result, and
 * destroy ends the connection.
 */
package com.peldevik.overseas.sdk.payment.googleplay.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the Play BillingClient for the SDK: connects, reports owned purchases once ready, buys,
 * consumes and queries products, and keeps the price of the product being bought.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";

    /** Play public key from the server's GooglePlayConfig. */
    public static String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Kept only to launch the billing flow from initiatePurchaseFlow.
     */
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /** Price of the product being bought, in hundredths of its currency. */
    private int mCurrentPrice = 0;
    /**
     * Price and currency are 0 and empty before the first initiatePurchaseFlow. Each call
     * overwrites them, so they describe the last product looked up. A product with neither kind of
     * offer leaves the previous values in place.
     */
    private String mCurrentPriceCurrencyCode = "";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onConsumeFinished(String token, int result);

        /**
         * Takes a BillingResponseCode, such as USER_CANCELED from the purchase screen or
         * ITEM_UNAVAILABLE when the product lookup finds nothing.
         */
        void onBuyFail(int responseCode);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.d(TAG, "onPurchasesUpdated " + billingResult.getResponseCode());
                // Anything but OK with a list goes to onBuyFail. That includes a user cancel, and
                // an OK result whose list is null, which then carries the OK code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    mBillingUpdatesListener.onPurchasesUpdated(purchases);
                } else {
                    mBillingUpdatesListener.onBuyFail(billingResult.getResponseCode());
                }
            }
        }).enablePendingPurchases().build();
        // The connection is started once, here; a disconnect is only logged.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
                // A failed setup is not reported: the listener gets neither the setup call nor a
                // purchase list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /** Owned one-time products, then subscriptions, reported together. */
    private void queryPurchases() {
        // Shared by both callbacks. The SUBS query starts only inside the INAPP callback, so the
        // list is complete when onPurchasesUpdated runs. That call happens once, even if both
        // queries fail and the list is empty.
        final List<Purchase> owned = new ArrayList<>();
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            owned.addAll(purchases);
                        }
                        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                            owned.addAll(purchases);
                                        }
                                        // Owned purchases come through the same method as new
                                        // purchases, so the listener handles both alike.
                                        mBillingUpdatesListener.onPurchasesUpdated(owned);
                                    }
                                });
                    }
                });
    }

    public void initiatePurchaseFlow(String productId, String type, final String payload) {
        querySkuDetailsAsync(productId, type, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    // For example, OK with an empty list reports ITEM_UNAVAILABLE, while a failed
                    // lookup passes its own code.
                    mBillingUpdatesListener.onBuyFail(code != BillingClient.BillingResponseCode.OK ? code : BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    return;
                }
                // Only the first product returned is bought.
                ProductDetails details = list.get(0);
                BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                if (details.getOneTimePurchaseOfferDetails() != null) {
                    // Micros divided by 10000 give hundredths: 1990000 micros becomes 199. The int
                    // holds prices up to 21474836.47.
                    mCurrentPrice = (int) (details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000);
                    mCurrentPriceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                } else if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                    // Subscriptions use the first offer, whose token the flow needs, and the price
                    // of that offer's first pricing phase.
                    ProductDetails.SubscriptionOfferDetails offer = details.getSubscriptionOfferDetails().get(0);
                    params.setOfferToken(offer.getOfferToken());
                    ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(0);
                    mCurrentPrice = (int) (phase.getPriceAmountMicros() / 10000);
                    mCurrentPriceCurrencyCode = phase.getPriceCurrencyCode();
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(params.build()))
                        .setObfuscatedAccountId(payload)
                        .build();
                // OK here only means the purchase screen opened; the purchase itself arrives in
                // the client's PurchasesUpdatedListener.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, flowParams);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBuyFail(result.getResponseCode());
                }
            }
        });
    }

    public void consumeAsync(String purchaseToken) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // Passes on the token the library hands back, with the response code, whatever the
                // result.
                mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode());
            }
        });
    }

    /**
     * Queries one product of the given type and hands the raw response to listener.
     */
    public void querySkuDetailsAsync(String productId, String productType, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    public int getCurrentPrice() {
        return mCurrentPrice;
    }

    public String getcurrentPriceCurrencyCode() {
        return mCurrentPriceCurrencyCode;
    }

    /**
     * Ends the connection. Only the constructor connects, so a new BillingManager is needed
     * afterwards.
     */
    public void destroy() {
        mBillingClient.endConnection();
    }
}
