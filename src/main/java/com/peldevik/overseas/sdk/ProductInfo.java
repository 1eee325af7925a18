/*
 * Describes one purchasable product for a fee point. It is created from the fee point id and the
 * store product id, then filled from Google Play Billing ProductDetails by update. Until update
 * runs, every other field is null or 0. update can be called again to refresh the values from
 * newer details.
 */
package com.peldevik.overseas.sdk;

import com.android.billingclient.api.ProductDetails;

import java.util.Objects;

public class ProductInfo {
    private int feePointId;
    private String productId;
    private String type;
    private String price;
    private long price_amount_micros;
    private String price_currency_code;
    private String title;
    private String description;


    public ProductInfo(int feePointId, String productId) {
        this.feePointId = feePointId;
        this.productId = productId;
    }


    //提供刷新功能
    public void update(ProductDetails productDetails) {
        type = productDetails.getProductType();
        // requireNonNull throws NullPointerException when the product has no one-time purchase
        // offer. In that case type has already been overwritten, but the remaining fields keep
        // their earlier values.
        price = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice();
        // Stores the price in hundredths of the currency unit: 1,990,000 micros (a price of 1.99)
        // divided by 10000 gives 199.
        price_amount_micros = (int) (productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000L);
        price_currency_code = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        title = productDetails.getTitle();
        description = productDetails.getDescription();
    }


    public int getFeePointId() {
        return feePointId;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }


    /**
     * Returns the value stored by update, for example 199 for a price of 1.99.
     */
    public long getPriceAmountMicros() {
        return price_amount_micros;
    }

    public String getPriceCurrencyCode() {
        return price_currency_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "feePointId=" + feePointId +
                ", productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", price_amount_micros=" + price_amount_micros +
                ", price_currency_code='" + price_currency_code + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
