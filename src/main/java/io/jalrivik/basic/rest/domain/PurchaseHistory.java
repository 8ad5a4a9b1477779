/*
 * Read-only record of one past order: its items, totals, how it was collected and paid, its date,
 * status, rewards and currency, and the charges applied. Nested classes group the charge, tax,
 * delivery and collection details. Every reference field starts null and has no setter, and each
 * getter returns the held object or list itself, so a change made through it reaches this record.
 */
package io.jalrivik.basic.rest.domain;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistory {

    private List<PurchaseOrderItem> purchaseEntries;
    private String transactionId;
    /**
     * Totals are doubles, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double totalAmount;
    private double subTotalAmount;
    private double totalProductDiscountAmount;
    /**
     * Both are plain strings rather than the CollectionMethod and PaymentMethod enums, so they
     * must be compared as strings.
     */
    private String collectionMethod;
    private String paymentMethod;
    private String purchaseDate;
    private String purchaseStatus;
    /**
     * Declared as ArrayList, unlike the List of entries, and handed out as is.
     */
    private ArrayList<PurchaseHistoryReward> rewards;
    private Currency currency;
    private Charge promo;
    private Charge serviceCharge;
    private Charge tip;
    private Charge discount;
    private TaxInfo taxInfo;
    private DeliveryInfo deliveryInfo;
    private DeliveryCharge deliveryCharge;
    private CollectionInfo collectionInfo;

    public List<PurchaseOrderItem> getPurchaseEntries() {
        return purchaseEntries;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public double getTotalProductDiscountAmount() {
        return totalProductDiscountAmount;
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public ArrayList<PurchaseHistoryReward> getRewards() {
        return rewards;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Charge getPromo() {
        return promo;
    }

    public Charge getServiceCharge() {
        return serviceCharge;
    }

    public Charge getTip() {
        return tip;
    }

    public Charge getDiscount() {
        return discount;
    }

    public TaxInfo getTaxInfo() {
        return taxInfo;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public DeliveryCharge getDeliveryCharge() {
        return deliveryCharge;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    /**
     * Only the currency symbol is carried.
     */
    public static class Currency {

        private String symbol;

        public String getSymbol() {
            return symbol;
        }
    }

    /**
     * A promo, service charge, tip or discount: its percentage and amount.
     */
    public static class Charge {

        private double percentage;
        private double amount;

        public double getPercentage() {
            return percentage;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * Inherits percentage and amount from Charge and adds the tax types.
     */
    public static class TaxInfo extends Charge {

        private TaxTypes taxTypes;

        public TaxTypes getTaxTypes() {
            return taxTypes;
        }
    }

    /**
     * The collector name and the requested delivery time, both strings; CollectionInfo mirrors it
     * with a requested collection time.
     */
    public static class DeliveryInfo {

        private String collectorName;
        private String requestedDeliveryTime;

        public String getCollectorName() {
            return collectorName;
        }

        public String getRequestedDeliveryTime() {
            return requestedDeliveryTime;
        }
    }

    /**
     * Unlike Charge, the amount here is a String, not a double, so it must be parsed before any
     * arithmetic.
     */
    public static class DeliveryCharge {

        private String amount;

        public String getAmount() {
            return amount;
        }
    }

    public static class CollectionInfo {

        private String collectorName;
        private String requestedCollectionTime;

        public String getCollectorName() {
            return collectorName;
        }

        public String getRequestedCollectionTime() {
            return requestedCollectionTime;
        }
    }
}
