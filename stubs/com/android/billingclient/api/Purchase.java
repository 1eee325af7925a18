// Stand-in for Google Play Billing Library com.android.billingclient.api.Purchase: read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;
    String productType;

    /**
     * The signature is ignored here, while the library's Purchase keeps it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
