// Stand-in for Google Play Billing Library (5.x-7.x) com.android.billingclient.api.BillingClient.
// Connects at once; products come from a catalogue the run or test fills (Testing.addProduct); a launched
// purchase answers USER_CANCELED unless a test calls Testing.setNextPurchaseSucceeds(true) or
// Testing.addOwnedPurchase. Results are delivered on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchaseSucceeds;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Calls a test (or, for the catalogue, a run) makes to set up the store. */
    public static final class Testing {
        public static synchronized void addProduct(String productId, String productType, String title,
                                                   String description, long priceAmountMicros, String currencyCode) {
            catalogue.put(productId, new ProductDetails(productId, productType, title, description, priceAmountMicros, currencyCode));
        }

        public static synchronized void setNextPurchaseSucceeds(boolean succeeds) {
            nextPurchaseSucceeds = succeeds;
        }

        public static synchronized Purchase addOwnedPurchase(String productId, String productType) {
            Purchase p = newPurchase(productId, productType, null);
            owned.add(p);
            return p;
        }

        public static synchronized List<Purchase> getOwnedPurchases() {
            return new ArrayList<>(owned);
        }

        public static synchronized void reset() {
            catalogue.clear();
            owned.clear();
            nextPurchaseSucceeds = false;
        }
    }

    private static Purchase newPurchase(String productId, String productType, String accountId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.0000-0000-0000-" + (++orderCount));
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            Purchase p = new Purchase(json.toString(), "");
            p.productType = productType;
            return p;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        synchronized (Testing.class) {
            for (QueryProductDetailsParams.Product p : params.products) {
                ProductDetails d = catalogue.get(p.productId);
                if (d != null && d.getProductType().equals(p.productType)) {
                    list.add(d);
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(result(code), code == BillingResponseCode.OK ? list : new ArrayList<ProductDetails>());
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (Testing.class) {
            for (Purchase p : owned) {
                if (p.productType.equals(params.productType)) {
                    list.add(p);
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(result(code), code == BillingResponseCode.OK ? list : new ArrayList<Purchase>());
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        ProductDetails d = params.productDetailsParams.get(0).productDetails;
        int code;
        Purchase bought = null;
        synchronized (Testing.class) {
            code = nextPurchaseSucceeds ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
            for (Purchase p : owned) {
                if (p.getProducts().contains(d.getProductId())) {
                    code = BillingResponseCode.ITEM_ALREADY_OWNED;
                }
            }
            if (code == BillingResponseCode.OK) {
                nextPurchaseSucceeds = false;
                bought = newPurchase(d.getProductId(), d.getProductType(), params.obfuscatedAccountId);
                owned.add(bought);
            }
        }
        final int finalCode = code;
        final List<Purchase> purchases = bought == null ? null : new ArrayList<Purchase>();
        if (bought != null) {
            purchases.add(bought);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(finalCode), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        synchronized (Testing.class) {
            for (Purchase p : owned) {
                if (ready && p.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(p);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int finalCode = code;
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result(finalCode), params.purchaseToken);
            }
        });
    }
}
