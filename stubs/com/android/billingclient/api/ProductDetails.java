// Stand-in for Google Play Billing Library com.android.billingclient.api.ProductDetails. An "inapp"
// product has a one-time offer; a "subs" product has one subscription offer with one pricing phase.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(String productId, String productType, String title, String description, long micros, String currency) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        this.oneTime = subs ? null : new OneTimePurchaseOfferDetails(micros, currency);
        // A subscription always gets one offer, whose token is the product id, and one pricing
        // phase. Play sends its own opaque offer tokens and may list several offers.
        this.subscriptionOffers = subs ? Collections.singletonList(new SubscriptionOfferDetails(productId, new PricingPhase(micros, currency))) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "', title='" + title + "'}";
    }

    static String format(long micros, String currency) {
        // The price text is built here in US style: 1990000 micros in USD gives "$1.99". The
        // library returns the formatted string that Play sends.
        NumberFormat f = NumberFormat.getCurrencyInstance(Locale.US);
        f.setCurrency(Currency.getInstance(currency));
        return f.format(micros / 1000000.0);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long micros;
        private final String currency;

        OneTimePurchaseOfferDetails(long micros, String currency) {
            this.micros = micros;
            this.currency = currency;
        }

        public String getFormattedPrice() {
            return format(micros, currency);
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.phases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final long micros;
        private final String currency;

        PricingPhase(long micros, String currency) {
            this.micros = micros;
            this.currency = currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
