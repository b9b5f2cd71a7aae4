/*
 * Holds one order as it is built: the cart lines, promotion state, delivery address or take-away
 * establishment, chosen day and hour, payment method and extra options. Prices flow from each
 * ProductCart's getPriceAllUnits into getTotalPriceWithDiscounts. That method then subtracts the
 * discount kept in the nested Promotions object, whose getters Order forwards. Promotions,
 * ExtraInfo and Option are non-static inner classes, so each instance is tied to an enclosing
 * object. getDeepCopy round-trips the whole object graph through Gson JSON to get an independent
 * copy.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Order {

    /**
     * Starts as an empty list, so a new order totals 0 and lines can be appended through
     * getProductsCarts.
     */
    private List<ProductCart> productCarts = new ArrayList<>();
    /**
     * Starts non-null, so setPromotionalCode and the forwarding getters work before any promotions
     * are set.
     */
    private Promotions promotions = new Promotions();
    private Address addressDelivery;
    private Establishment establishmentTakeAway;
    private String hour;
    private String day;
    private String monthAndYear;
    private ExtraInfo paymentMethod;
    private List<ExtraInfo> extrasInfo;
    private String observations;
    private boolean orderNow = true;
    private String dayOfWeek;
    private String month;
    private String rawDay;
    private boolean applyLoyaltyPoints = false;
    private boolean removeLoyaltyPoints = false;
    private String timeZone;
    /**
     * Stored as given by the setter; nothing in this class derives it from
     * getTotalPriceWithDiscounts.
     */
    private double totalPriceWithDiscountsPlusFinalCharges;

    public Order() {
        timeZone = Calendar.getInstance().getTimeZone().getDisplayName();
    }

    public boolean orderNow() {
        return orderNow;
    }

    public void setOrderNow(boolean orderNow) {
        this.orderNow = orderNow;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }

    /**
     * Writes into the current Promotions object, so a later clearAppliedPromotions discards the
     * code along with everything else.
     */
    public void setPromotionalCode(String promotionalCode) {
        promotions.promotionalCode = promotionalCode;
    }

    public List<ProductCart> getProductsCarts() {
        return productCarts;
    }

    public List<Promotion> getAppliedPromotions() {
        return promotions.getAppliedPromotions();
    }

    public List<Promotion> getPromotionsToApply() {
        return promotions.getPromotionsToApply();
    }

    public List<Promotion> getPendingPromotions() {
        return promotions.getPendingPromotions();
    }

    public double getValueDiscountApplied() {
        return promotions.getValueDiscountApplied();
    }

    public boolean isShowDiscount() {
        return promotions.isShowDiscount();
    }

    /**
     * Replaces the whole Promotions object, so the promotional code, discount value, payment
     * methods and showDiscount flag are reset as well, not only the applied list.
     */
    public void clearAppliedPromotions() {
        promotions = new Promotions();
    }

    /**
     * The Promotions getters return an empty list in place of a null list, so the result is the
     * sum of the three sizes, e.g. 2 applied + 1 to apply + 0 pending = 3.
     */
    public int getTotalPromotions() {
        return (getAppliedPromotions() == null && getPromotionsToApply() == null && getPendingPromotions() == null) ? 0 :
                getAppliedPromotions().size() + getPromotionsToApply().size() + getPendingPromotions().size();
    }

    public void setAddressDelivery(Address addressDelivery) {
        this.addressDelivery = addressDelivery;
    }

    public Address getAddressDelivery() {
        return addressDelivery;
    }

    public void setEstablishmentTakeAway(Establishment establishmentTakeAway) {
        this.establishmentTakeAway = establishmentTakeAway;
    }

    public Establishment getEstablishmentTakeAway() {
        return establishmentTakeAway;
    }

    /**
     * Sums each line's getPriceAllUnits, which already includes extras and units, then subtracts
     * the promotion discount once. Lines of 22 and 10 with a discount of 5 give 27. The result is
     * not clamped at zero. With a null list, 0 is returned without subtracting the discount.
     */
    public double getTotalPriceWithDiscounts() {
        double totalPrize = 0;
        if (productCarts != null) {
            for (ProductCart productCart : productCarts) {
                totalPrize += productCart.getPriceAllUnits();
            }
            totalPrize -= getValueDiscountApplied();
        }
        return totalPrize;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Returns an empty string instead of null when no day is set, while getRawDay can still return
     * null.
     */
    public String getDay() {
        return day != null ? day : "";
    }

    public String getRawDay() {
        return rawDay;
    }

    /**
     * Keeps day and rawDay in step, both taken from the same Establishment.Day; a null day clears
     * both.
     */
    public void setDay(Establishment.Day aDay) {
        if (aDay == null) {
            rawDay = null;
            day = null;
        } else {
            rawDay = aDay.getRawDay();
            day = aDay.getDay();
        }
    }

    public String getMonthAndYear() {
        return monthAndYear;
    }

    public void setPaymentMethod(ExtraInfo paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public ExtraInfo getPaymentMethod() {
        return paymentMethod;
    }

    public void setExtrasInfo(List<ExtraInfo> extrasInfo) {
        this.extrasInfo = extrasInfo;
    }

    public List<ExtraInfo> getExtrasInfo() {
        return extrasInfo;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    /**
     * Serializes this order to JSON and parses it back, so the copy is built from new objects and
     * edits to it do not reach this order.
     */
    public Order getDeepCopy() {
        return new Gson().fromJson(new Gson().toJson(this), Order.class);
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getMonth() {
        return month;
    }

    public void setTotalPriceWithDiscountsPlusFinalCharges(double totalPriceWithDiscountsPlusFinalCharges) {
        this.totalPriceWithDiscountsPlusFinalCharges = totalPriceWithDiscountsPlusFinalCharges;
    }

    public void setApplyLoyaltyPoints(boolean apply) {
        applyLoyaltyPoints = apply;
    }

    public void setRemoveLoyaltyPoints(boolean remove) {
        removeLoyaltyPoints = remove;
    }

    /**
     * Holds the promotion lists and the discount value that getTotalPriceWithDiscounts subtracts.
     * For a null field, the list getters hand back a fresh empty list, so anything added to that
     * returned list is not kept.
     */
    public class Promotions {
        private String promotionalCode;
        List<Promotion> appliedPromotions;
        List<Promotion> promotionsToApply;
        List<Promotion> pendingPromotions;
        double valueDiscountApplied;
        List<ExtraInfo> paymentMethods;
        boolean showDiscount;

        /**
         * Empty lists and a zero discount are also the state that clearAppliedPromotions restores.
         */
        public Promotions() {
            appliedPromotions = new ArrayList<>();
            promotionsToApply = new ArrayList<>();
            pendingPromotions = new ArrayList<>();
            valueDiscountApplied = 0;
        }

        public List<Promotion> getAppliedPromotions() {
            return appliedPromotions == null ? new ArrayList<>() : appliedPromotions;
        }

        public List<Promotion> getPromotionsToApply() {
            return promotionsToApply == null ? new ArrayList<>() : promotionsToApply;
        }

        public List<Promotion> getPendingPromotions() {
            return pendingPromotions == null ? new ArrayList<>() : pendingPromotions;
        }

        public double getValueDiscountApplied() {
            return valueDiscountApplied;
        }

        public List<ExtraInfo> getPaymentMethods() {
            return paymentMethods;
        }

        public boolean isShowDiscount() {
            return showDiscount;
        }
    }

    /**
     * Describes a choosable item used both as the order's payment method and in its extras list,
     * with optional sub-options and payment-type flags.
     */
    public class ExtraInfo {

        private int id;
        private String name;
        private Option selectedOption;
        private List<Option> options;
        private boolean isPayPal;
        private boolean isOnlinePayment;
        private boolean isRealex;
        private String nameAssociatedOptions;

        public String getName() {
            return name != null ? name : "";
        }

        public String getNameAssociatedOptions() {
            return nameAssociatedOptions != null ? nameAssociatedOptions : "";
        }

        public List<Option> getOptions() {
            return options != null ? options : new ArrayList<>();
        }

        public boolean hasOptions() {
            return !getOptions().isEmpty();
        }

        public void setSelectedOption(Option selectedOption) {
            this.selectedOption = selectedOption;
        }

        /**
         * When nothing was set, it picks the first option and stores it, so later calls keep
         * returning that one. With no options and nothing set, it returns null.
         */
        public Option getSelectedOption() {
            if (selectedOption != null) {
                return selectedOption;
            } else {
                if (!getOptions().isEmpty()) {
                    selectedOption = getOptions().get(0);
                }
                return selectedOption;
            }
        }

        public boolean isPayPal() {
            return isPayPal;
        }

        public boolean isOnlinePayment() {
            return isOnlinePayment;
        }

        public boolean isRealex() {
            return isRealex;
        }

        public class Option {
            private int id;
            private String value;
            private double charge;

            public String getValue() {
                return value != null ? value : "";
            }

            public double getCharge() {
                return charge;
            }
        }
    }
}
