/*
 * Holds the app's configuration and content payload in memory as one Data object and mirrors it to
 * disk through Persistence under KEY. populate installs a fresh payload and writes it out. The
 * getters read through getSafetyWrapperJSON, which loads the stored copy whenever data is still
 * null, for example after a restart. The mutators change one field of the in-memory Data and
 * rewrite the whole object, so every update persists all other fields as well. As a singleton
 * bean, every service injecting it shares the same Data.
 */
package com.elvotia.apper_street.services;

import android.support.annotation.Nullable;

import com.elvotia.apper_street.appearance.Color;
import com.elvotia.apper_street.appearance.Text;
import com.elvotia.apper_street.models.Banner;
import com.elvotia.apper_street.models.Behaviour;
import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.DictionaryLetter;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.FacebookConnection;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Recipe;
import com.elvotia.apper_street.models.Tutorials;
import com.elvotia.apper_street.services.api.PopulableService;
import com.elvotia.apper_street.utilities.Persistence;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GlobalCache implements PopulableService<GlobalCache.Data> {

    /**
     * Storage key for the whole serialized Data, used by every write and by the lazy load.
     */
    private static final String KEY = "WrapperJSON";
    @Bean
    protected Persistence persistence;
    private Data data;

    @Override
    public boolean populate(Data data) {
        this.data = data;
        return this.data.texts != null &&
               this.data.colors != null &&
               this.data.template != null &&
               this.persistence.JSONToDisk(this.data, KEY);
    }

    /**
     * Shape of the stored payload, written and read as JSON by Persistence; the outer class reads
     * and sets its private fields directly.
     */
    public class Data {
                      private String    template;
                      private String    clientPayPalId;
                      private String    tokenBrainTreePayments;
                      private boolean   isPayPalLive;
                      private boolean   isGlobalPaymentsLive;
                      private String    ISOCurrency;
                      private List<Color> colors;
                      private List<Text> texts;
                      private List<Text> textsGoogleAnalytics;
                      private List<Banner> banners;
                      private List<Banner> bannersAll;
                      private List<Category> categories;
                      private List<Establishment> establishments;
                      private List<Order.ExtraInfo> extrasInfoOrder;
                      private List<Order.ExtraInfo> paymentMethods;
                      private Customer customer;
                      private List<Recipe> recipes;
                      private List<DictionaryLetter> dictionary;
                      private List<Notification> notifications;
                      private Tutorials            tutorials;
                      private FacebookConnection   facebookConnection;
                      private Behaviour behaviour;
                      private String placeHolderSelectableArea;
                      private String placeHolderNonSelectableArea;
    }


    /**
     * Works on this.data without the lazy load, so it expects populate or an earlier getter to
     * have filled it. A null customer is ignored and reported as false; otherwise the result is
     * that of the disk write.
     */
    boolean setCustomer(Customer _customer) {
        if (_customer != null ) {
            this.data.customer = _customer;
            return persistence.JSONToDisk(this.data, KEY);
        }
        return false;
    }

    /**
     * Goes through the lazy load, so it also works right after a restart; when nothing is stored
     * it does nothing.
     */
    void removeCustomerFromLogout() {
        if (this.getSafetyWrapperJSON() != null) {
            this.getSafetyWrapperJSON().customer = null;
            this.persistence.JSONToDisk(this.data, KEY);
        }
    }

    String getNameTemplate() {
        return getSafetyWrapperJSON().template;
    }

    String getClientPayPalId() {
        return getSafetyWrapperJSON().clientPayPalId;
    }

    public String getTokenBrainTreePayments() {
        return getSafetyWrapperJSON().tokenBrainTreePayments;
    }

    String getISOCurrency() {
        return getSafetyWrapperJSON().ISOCurrency;
    }

    List<Color> getColors() {
        return getSafetyWrapperJSON().colors;
    }

    List<Text> getText() {
        return getSafetyWrapperJSON() != null ? getSafetyWrapperJSON().texts : null;
    }

    List<Text> getTextGoogleAnalytics() {
        return getSafetyWrapperJSON().textsGoogleAnalytics;
    }

    List<Banner> getBanners() {
        return getSafetyWrapperJSON().banners;
    }

    List<Banner> getBannersAll() {
        return getSafetyWrapperJSON().bannersAll;
    }

    List<Category> getCategories() {
        return getSafetyWrapperJSON().categories;
    }

    @Nullable
    Customer getCustomer() {
        return getSafetyWrapperJSON() != null ? getSafetyWrapperJSON().customer : null;
    }

    List<Establishment> getEstablishments() {
        return getSafetyWrapperJSON().establishments;
    }

    List<Order.ExtraInfo> getPaymentMethods() {
        return getSafetyWrapperJSON().paymentMethods;
    }

    /**
     * Like setCustomer, this writes into this.data directly, and it drops the result of the disk
     * write.
     */
    public void updatePaymentMethodsFromPromotions(List<Order.ExtraInfo> paymentMethods) {
        this.data.paymentMethods = paymentMethods;
        persistence.JSONToDisk(this.data, KEY);
    }

    List<Order.ExtraInfo> getExtrasInfoOrder() {
        return getSafetyWrapperJSON().extrasInfoOrder;
    }

    List<Recipe> getRecipes() {
        return getSafetyWrapperJSON().recipes;
    }

    List<DictionaryLetter> getDictionary() {
        return getSafetyWrapperJSON().dictionary;
    }

    List<Notification> getNotifications() {
        return getSafetyWrapperJSON().notifications;
    }


    Tutorials getTutorials() {
        // A missing tutorials entry yields a new empty Tutorials on each call instead of null;
        // that object is not stored back into data.
        return this.getSafetyWrapperJSON().tutorials == null ? new Tutorials(): this.getSafetyWrapperJSON().tutorials;
    }

    public FacebookConnection getFacebookConnection() {
        return this.getSafetyWrapperJSON().facebookConnection;
    }

    @Nullable
    Behaviour geBehaviour() {
        return getSafetyWrapperJSON().behaviour;
    }


    /**
     * Loads the persisted copy under KEY on first use. Only getCustomer, getText and
     * removeCustomerFromLogout guard against a null result; the other getters dereference it
     * directly.
     */
    private Data getSafetyWrapperJSON() {
        // A null result from disk leaves data null, so the next call reads the disk again.
        if (this.data == null) {
            this.data = this.persistence.JSONFromDisk(Data.class, KEY);
        }
        return this.data;
    }


    public boolean getPaypalLive() { return this.getSafetyWrapperJSON().isPayPalLive; }

    public boolean getGlobalPaymentsLive() {
        return this.getSafetyWrapperJSON().isGlobalPaymentsLive;
    }
}
