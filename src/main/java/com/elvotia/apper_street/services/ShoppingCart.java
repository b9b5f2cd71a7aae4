/*
 * Holds the app's single in-progress Order as a singleton bean and is where its products,
 * promotions, fulfilment choice, schedule and charges are changed. Product changes go through the
 * add and remove methods, which then call doOnAdded or doOnRemoved to post UPDATE on the default
 * EventBus. They also post COLLAPSE when the cart goes from empty to non-empty, and HIDE when it
 * becomes empty. Fulfilment is either a delivery Address or a take-away Establishment; each setter
 * clears the other, and the schedule and establishment queries read whichever one is set. getOrder
 * creates the Order on first use and clear drops it.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.Promotion;
import com.elvotia.apper_street.services.api.PopulableService;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.Persistence;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;

/**
 * Singleton scope means every injection point shares this one cart, so a change made from any
 * screen is seen by all of them.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ShoppingCart implements PopulableService<Order.Promotions> {

    @App
    protected ApperApp app;
    @Bean
    protected GlobalCache cache;
    @Bean
    protected Persistence persistence;
    @Bean
    protected Establishments establishments;
    @Bean
    protected Appearance appearance;

    /**
     * am and pm are the suffixes appended by getDateTimeFormatted when the establishment does not
     * use a 24-hour clock.
     */
    @StringRes
    protected String am;
    @StringRes
    protected String pm;
    /**
     * These two hold integer resource values that are passed to appearance.getTextById to fetch
     * the minimum-order message and the word placed before the hour in getDateTimeFormatted.
     */
    @IntegerRes
    protected int text_valid_min_order;
    @IntegerRes
    protected int text_at_time;

    /**
     * Created on first use by getOrder; clear sets it back to null so the next call starts a fresh
     * Order.
     */
    private Order order;
    /**
     * Kept outside the Order, so clear does not reset it.
     */
    private String nonce;

    /**
     * Every accessor in this class goes through here, so callers never see a null order.
     */
    public Order getOrder() {
        if (order == null)
            order = new Order();
        return order;
    }

    public List<ProductCart> getProductsCarts() {
        return getOrder().getProductsCarts();
    }

//section BUY

    public void addProductWithSectionsAsProductCart(ProductCart productCart) {
        // Appends without merging, unlike addProductOrIncrementUnitsByOne, so the same product can
        // appear in several entries; the empty check is taken before the add so COLLAPSE is posted
        // only on the change from empty to non-empty.
        boolean showShoppingCart = !hasProducts();
        getProductsCarts().add(productCart);
        doOnAdded(showShoppingCart);
    }

    /**
     * Looks up an entry by product id; if one is found its quantity goes up by one, otherwise a
     * new ProductCart for the product is appended with whatever starting quantity ProductCart
     * gives it.
     */
    public void addProductOrIncrementUnitsByOne(Product product) {
        boolean showShoppingCart = !hasProducts();

        ProductCart productCart = productAlreadyAdded(product);
        if (productCart != null) {
            productCart.incrementQuantityByOne();
            doOnAdded(showShoppingCart);
        } else {
            productCart = new ProductCart();
            productCart.setProduct(product);
            getProductsCarts().add(productCart);
            doOnAdded(showShoppingCart);
        }
    }

    public void incrementUnitsByOne(ProductCart productCart) {
        productCart.incrementQuantityByOne();
        // Passes false because the entry is already in the cart, so the cart cannot have been
        // empty.
        doOnAdded(false);
    }

    /**
     * Does nothing when no entry with this product id exists.
     */
    public void removeProductOrReduceUnitsByOne(Product product) {
        ProductCart productCart = productAlreadyAdded(product);
        if (productCart != null) {
            removeProductOrReduceUnitsByOne(productCart);
        }
    }

    public void removeProductOrReduceUnitsByOne(ProductCart productCart) {

        productCart.reduceQuantityByOne();

        // An entry whose quantity reaches zero is dropped, and HIDE is posted once the summed
        // units of all entries reach zero; a cart holding one entry with one unit loses that entry
        // and posts UPDATE then HIDE.
        if (productCart.howMuchUnitsAdded() == 0)
            getProductsCarts().remove(productCart);

        doOnRemoved(howMuchProducts() == 0);
    }

    public void removeProduct(ProductCart productCart) {
        getProductsCarts().remove(productCart);
        doOnRemoved(howMuchProducts() == 0);
    }

    /**
     * Returns the count as text for display, "0" when the product is absent.
     */
    public String getUnitsAddedProduct(Product product) {
        ProductCart productCart = productAlreadyAdded(product);
        return productCart == null ? "0" : String.valueOf(productCart.howMuchUnitsAdded());
    }

    /**
     * Linear search by product id that returns the first match or null; when one product has
     * several entries, only the first is found.
     */
    @Nullable
    private ProductCart productAlreadyAdded(Product product) {
        ProductCart productAdded = null;
        for (ProductCart productCart : getProductsCarts()) {
            if (productCart.getProduct().getId() == product.getId()) {
                productAdded = productCart;
                break;
            }
        }
        return productAdded;
    }

    /**
     * Same id search as productAlreadyAdded, keyed on the product inside the given entry.
     */
    @Nullable
    private ProductCart productCartAlreadyAdded(ProductCart productCart) {
        ProductCart productAdded = null;
        for (ProductCart cart : getProductsCarts()) {
            if (cart.getProduct().getId() == productCart.getProduct().getId()) {
                productAdded = cart;
                break;
            }
        }
        return productAdded;
    }

    /**
     * Both helpers persist first and always post UPDATE, then post HIDE or COLLAPSE only when
     * their flag is set.
     */
    private void doOnRemoved(boolean hideShoppingCart) {
        persisChanges();
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);
        if (hideShoppingCart)
            EventBus.getDefault().post(ShoppingCartActions.HIDE);
    }

    private void doOnAdded(boolean showShoppingCart) {
        persisChanges();
        EventBus.getDefault().post(ShoppingCartActions.UPDATE);
        if (showShoppingCart)
            EventBus.getDefault().post(ShoppingCartActions.COLLAPSE);
    }

    public double getValueDiscountApplied() {
        return getOrder().getValueDiscountApplied();
    }

    public double getTotalPriceWithDiscounts() {
        return getOrder().getTotalPriceWithDiscounts();
    }

    /**
     * Merges another order into the current one: each entry is added to an existing entry with the
     * same product id via plusUnitsProductCart, or appended as it is.
     */
    public void addNewOrderToCurrentOrder(Order aOrder) {

        // Works on the object returned by getDeepCopy, so the entries appended are those of that
        // object and not of aOrder.
        Order order = aOrder.getDeepCopy();
        boolean showShoppingCart = !hasProducts();

        for (ProductCart productCart : order.getProductsCarts()) {
            ProductCart productCartAlreadyAdded = productCartAlreadyAdded(productCart);
            if (productCartAlreadyAdded != null)
                productCartAlreadyAdded.plusUnitsProductCart(productCart);
            else
                getProductsCarts().add(productCart);
        }
        doOnAdded(showShoppingCart);
    }

    public boolean hasProducts() {
        return !getProductsCarts().isEmpty();
    }

    /**
     * Sums quantities, not entries: two entries of 2 and 3 units give 5.
     */
    public int howMuchProducts() {
        int howMuchProducts = 0;
        for (ProductCart productCart : getProductsCarts()) {
            howMuchProducts += productCart.howMuchUnitsAdded();
        }
        return howMuchProducts;
    }

    /**
     * Membership here uses ProductCart's equals on the list, not the product id search.
     */
    public boolean areThereUnitsForThisProduct(ProductCart productCart) {
        return getProductsCarts().contains(productCart);
    }

//section ORDER

    @Override
    public boolean populate(Order.Promotions promotions) {
        // Stores the promotions on the order and forwards their payment methods to the cache; it
        // always reports success.
        getOrder().setPromotions(promotions);
        cache.updatePaymentMethodsFromPromotions(promotions.getPaymentMethods());
        return true;
    }

    public List<Promotion> getPromotionsToApply() {
        return getOrder().getPromotionsToApply();
    }

    public List<Promotion> getPromotionsPending() {
        return getOrder().getPendingPromotions();
    }

    public List<Promotion> getAppliedPromotions() {
        return getOrder().getAppliedPromotions();
    }

    /**
     * Adds to the order's applied list directly, with no duplicate check, persistence or events.
     */
    public void addPromotionAsApplied(Promotion promotion) {
        getOrder().getAppliedPromotions().add(promotion);
    }

    public void setPromotionalCode(String promotionalCode) {
        getOrder().setPromotionalCode(promotionalCode);
    }

    public void setApplyLoyaltyPoints(boolean apply) {
        getOrder().setApplyLoyaltyPoints(apply);
    }

    public void setRemoveLoyaltyPoints(boolean remove) {
        getOrder().setRemoveLoyaltyPoints(remove);
    }

    public void clearAllPromotion() {
        getOrder().clearAppliedPromotions();
    }

    /**
     * Delivery and take-away exclude each other: setting one clears the other, which is what
     * isForTakeAway relies on.
     */
    void setAddressDelivery(Address addressDelivery) {
        getOrder().setAddressDelivery(addressDelivery);
        getOrder().setEstablishmentTakeAway(null);
        persisChanges();
    }

    void setEstablishmentTakeAway(Establishment establishmentTakeAway) {
        getOrder().setEstablishmentTakeAway(establishmentTakeAway);
        getOrder().setAddressDelivery(null);
        persisChanges();
    }

    public Establishment getEstablishmentTakeAway() {
        return getOrder().getEstablishmentTakeAway();
    }

    public Order.ExtraInfo getPaymentMethodSelected() {
        return getOrder().getPaymentMethod();
    }

    public void setPaymentMethodSelected(Order.ExtraInfo paymentMethod) {
        getOrder().setPaymentMethod(paymentMethod);
        persisChanges();
    }

    public void setExtrasInfo(List<Order.ExtraInfo> extrasInfo) {
        getOrder().setExtrasInfo(extrasInfo);
        persisChanges();
    }

    /**
     * True only when a take-away establishment is set; with neither choice set it reports
     * delivery.
     */
    public boolean isForTakeAway() {
        return getOrder().getEstablishmentTakeAway() != null;
    }

    public Address getAddressDelivery() {
        return getOrder().getAddressDelivery();
    }

    //section ESTABLISHMENT INFO

    public List<String> getAvailableDays() {
        // These schedule queries dereference the chosen side without checks, so a take-away
        // establishment, or a delivery address with an associated establishment, must be set
        // first.
        return isForTakeAway() ? getEstablishmentTakeAway().getAvailableDays() : getAddressDelivery().getAvailableDays();
    }

    public boolean canOrderNow() {
        return isForTakeAway() ? getEstablishmentTakeAway().canOrderNow() :
                getAddressDelivery().getAssociatedEstablishment().canOrderNow();
    }

    public boolean is24HoursFormat() {
        return isForTakeAway() ? getEstablishmentTakeAway().is24() :
                getAddressDelivery().getAssociatedEstablishment().is24();
    }

    public boolean orderNow() {
        return getOrder().orderNow();
    }

    public void setOrderNow(boolean now) {
        getOrder().setOrderNow(now);
    }

    public List<String> getAvailableHoursByDay(String nameDay, boolean isForTakeAway) {
        // The source is chosen from the stored order; the isForTakeAway argument is only passed
        // through.
        return isForTakeAway() ? getEstablishmentTakeAway().getAvailableHoursByDay(nameDay, isForTakeAway) :
                getAddressDelivery().getAvailableHoursByDay(nameDay, isForTakeAway);
    }

    public void setDay(String day) {
        Establishment establishment = isForTakeAway() ? getEstablishmentTakeAway() :
                getAddressDelivery().getAssociatedEstablishment();
        // Stores whatever getDayByDayName returns for the given name in the current establishment.
        getOrder().setDay(establishment.getDayByDayName(day));
        persisChanges();
    }

    public String getDay() {
        return getOrder().getDay();
    }

    public String getHour() {
        // Returns an empty string instead of null when no hour has been chosen.
        return getOrder().getHour() != null ? getOrder().getHour() : "";
    }

    public void setHour(String hour) {
        getOrder().setHour(hour);
        persisChanges();
    }

    public int getIdForCurrentEstablishmentSelected() {
        // Returns 0 when the selected side has no establishment or address.
        return (isForTakeAway()) ?
                (getEstablishmentTakeAway() != null ? getEstablishmentTakeAway().getId() : 0) :
                (getAddressDelivery() != null ? getAddressDelivery().getIdAssociatedEstablishment() : 0);
    }

    public void launchCallPhoneToEstablishment(Context context) {

        // For take-away with no establishment set the dialer opens with an empty number; for
        // delivery with no address nothing is launched.
        if (isForTakeAway()) {
            String telephone = getEstablishmentTakeAway() != null ? getEstablishmentTakeAway().getPhone() : "";
            launchCallIntent(context, telephone);
        } else {
            if (getAddressDelivery() != null) {
                Address address = getAddressDelivery();
                // For delivery the phone comes from the first nearest take-away result by zip code
                // and country; with no result the dialer opens without a number.
                establishments.getNearestEstablishmentsTakeawayZipCodeAndCountryOrUser(address.getZipCode(), address.getCountry(), new Establishments.Callback<List<Establishment>>() {
                    @Override
                    public void onComplete(List<Establishment> establishments) {
                        String tlf = establishments.isEmpty() ? "" : establishments.get(0).getPhone();
                        launchCallIntent(context, tlf);
                    }
                });
            }
        }
    }

    private void launchCallIntent(Context context, String phone) {
        // ACTION_DIAL opens the dialer prefilled with the number rather than placing the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        context.startActivity(callIntent);
    }

    public void setObservations(String observations) {
        getOrder().setObservations(observations);
    }

    /**
     * Returns an empty string when the total is enough or the order is take-away, otherwise the
     * minimum-order message with its first "__" replaced by the minimum; a minimum of 15.0 and a
     * discounted total of 12.5 give the message containing "15.0". With no associated
     * establishment the minimum stays 0, so the check passes.
     */
    public String isCurrentOrderAmountEnough() {
        String minorOrderValidationError = "";
        if (!isForTakeAway()) {
            double amountMin = 0;

            if (getAddressDelivery() != null && getAddressDelivery().getAssociatedEstablishment() != null)
                amountMin = getAddressDelivery().getAssociatedEstablishment().getMinimumOrderAmount();

            if (getTotalPriceWithDiscounts() < amountMin) {
                minorOrderValidationError = appearance.getTextById(text_valid_min_order);
                minorOrderValidationError = minorOrderValidationError.replaceFirst("__", String.valueOf(amountMin));
            }
        }
        return minorOrderValidationError;
    }

    public void clearAddressDelivery() {
        getOrder().setAddressDelivery(null);
    }

    public void clearEstablishmentTakeaway() {
        getOrder().setEstablishmentTakeAway(null);
    }

    /**
     * Drops the whole order, including address, promotions and schedule, without posting events;
     * the nonce is kept.
     */
    public void clear() {
        order = null;
    }


    public void persisChanges() {
        // Currently a no-op.
    }

    /**
     * Both the day and the hour must have been chosen, since each is split without a null check.
     */
    public String getDateTimeFormatted() {
        String delivereyString = appearance.getTextById(text_at_time);

        // The stored day is split on "-"; its first part is capitalised and its second part
        // follows it, so the day text needs both parts.
        String[] arrayDay = getOrder().getDay().split("-");
        String day = arrayDay[0].trim().substring(0, 1).toUpperCase() + arrayDay[0].trim().substring(1);

        // Only the start of the hour range is kept: "20:00 - 20:30" gives "20:00", and its leading
        // number 20 picks the suffix.
        String hora = getOrder().getHour().split("-")[0].trim();
        int hora_aux = Integer.parseInt(hora.split(":")[0]);
        String ampm = "";
        if (!is24HoursFormat()) {
            // The suffix is chosen from the hour before conversion, so 20 gives pm and 9 gives am.
            ampm = " " + (hora_aux >= 12 ? pm : am);
        }
        hora = is24HoursFormat() ? hora : appearance.convertHourFromPmToAm(hora);
        return day + " " + arrayDay[1].trim() + " " + delivereyString.toLowerCase() + " " + hora + ampm;
    }

    // returns extra cost depending on the user's delivery zone
    public double getExtraChargeZone() {
        // Zero for take-away, or when no address, establishment or matching zone exists; otherwise
        // the zone computes its charge from the discounted total.
        Address addressDelivery = getAddressDelivery();
        Establishment establishment = addressDelivery == null ? null : addressDelivery.getAssociatedEstablishment();
        Establishment.SupportedZipCode.Zone zone = establishment == null ? null : establishment.getZoneForZipCode(
                addressDelivery.getZipCode(), addressDelivery.getZoneZipCode()
        );
        return !isForTakeAway() && zone != null ? zone.getExtraCharge(getTotalPriceWithDiscounts()) : 0;
    }

    // returns extra cost depending on the option selected in the payment method
    public double getExtraChargePaymentMethod() {
        // Zero unless a payment method with a selected option is set.
        return (getOrder().getPaymentMethod() != null && getOrder().getPaymentMethod().getSelectedOption() != null) ?
                getOrder().getPaymentMethod().getSelectedOption().getCharge() : 0;
    }

    // returns amount with discount if apply and
    // the possible extra cost associated with zone and payment method
    public double getTotalPriceWithDiscountsPlusFinalCharges() {
        // For example, 20.0 discounted plus 1.5 for the payment method plus 2.0 for the zone gives
        // 23.5.
        return getTotalPriceWithDiscounts() + getExtraChargePaymentMethod() + getExtraChargeZone();
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
