/*
 * Gives the rest of the app one access point to the customer whose record lives in GlobalCache.
 * Nearly every getter and setter goes through getCustomer, which falls back to a locally held
 * placeholder Customer while the cache has none, so those calls never see a null customer.
 * Choosing a delivery address or a takeaway establishment also sets the customer's takeaway flag
 * and pushes the choice into ShoppingCart, and populate and syncShoppingCart replay the stored
 * choice into the cart. Favorites are toggled locally first, then sent to Api and reverted if the
 * call fails.
 */
package com.elvotia.apper_street.services;

import android.support.annotation.Nullable;

import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.models.Creation;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.services.api.PopulableService;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.ui.UserActions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;

@EBean(scope = EBean.Scope.Singleton)
public class CurrentCustomer implements PopulableService<Customer> {


    @App
    ApperApp app;

    @Bean
    protected GlobalCache cache;

    @Bean
    protected ShoppingCart shoppingCart;


    @Bean
    protected Api api;

    @Bean
    protected Establishments establishments;

    @Bean
    protected Products products;

    @Bean
    protected CustomToast customToast;


    /**
     * Placeholder returned by getCustomer while the cache holds no customer; it is created lazily
     * and set back to null in logOut, so the next session without a cached customer starts from a
     * fresh Customer.
     */
    private Customer tempCustomer;


    public boolean isLogged() {

        // A cached customer whose id is 0 still counts as logged out.
        return cache.getCustomer() != null && cache.getCustomer().getId() != 0;
    }

    @Override
    public boolean populate(Customer customer) {

        // The cart is synced only when the cache accepted the customer; a false result from
        // setCustomer leaves the cart untouched and is returned to the caller.
        boolean is_populated = cache.setCustomer(customer);
        if (is_populated) syncShoppingCart();
        return is_populated;
    }

    public boolean exitsNameCreation(String newName) {

        return false;
    }


    public boolean hasMoreThanOneAddress() {
        return getCustomer().getAddresses().size() > 1;
    }


    public boolean exitsNameAddress(String newName) {
        // A null address list means no name can clash; names are compared exactly, case included,
        // with String.equals.
        if (getCustomer().getAddresses() != null) {
            for (Address a : getCustomer().getAddresses()) {
                if (a.getAddressName().equals(newName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void logOut() {

        // The placeholder is dropped along with the cached customer, so the next getCustomer
        // builds a new empty Customer rather than returning the old one.
        tempCustomer = null;


        cache.removeCustomerFromLogout();

        // Posted only after the cache is cleared, so LOGOUT subscribers that read CurrentCustomer
        // already see the logged-out state.
        EventBus.getDefault().post(UserActions.LOGOUT);
    }

    public boolean needToCompleteCurrentSelectedAddress() {
        // Takeaway mode involves no delivery address, so nothing needs completing; otherwise only
        // an address that is set, deliverable and missing mandatory fields needs completing.
        if (wasLastTypeSelectedTakeaway()) return false;
        Address address = getCurrentSelectedAddressForDelivery();
        return address != null && address.isAvailableDelivery() && !address.hasCustomerCompletedMandatoryFields();
    }


    public Customer getCustomer() {

        // The cached customer wins when present; otherwise tempCustomer is created on first use
        // and reused, so repeated calls before a customer is cached return the same object.
        return cache.getCustomer() != null ? cache.getCustomer() :
                tempCustomer == null ?
                        tempCustomer = new Customer() :
                        tempCustomer;
    }

    public boolean isConnectedWithFB() {
        return getCustomer().isConnectedWithFB();
    }


    public int getId() {

        return getCustomer().getId();
    }

    public List<Creation> getCreations() {
        return getCustomer().getCreations();
    }

    public void setCreations(List<Creation> creations) {
        getCustomer().setCreations(creations);
    }

    public List<Integer> getIdsFavorites() {
        return getCustomer().getIdsFavorites();
    }

    public void setIdsFavorites(List<Integer> idsFavorites) {
        getCustomer().setIdsFavorites(idsFavorites);
    }

    public List<String> getAddressesAsStringArray() {


        List<Address> adresses = getCustomer().getAddresses();
        List<String> res = new ArrayList<String>(adresses.size());
        for (Address a : adresses) {
            res.add(a.getAddressName());
        }

        return res;

    }

    public List<Address> getAddresses() {
        return getCustomer().getAddresses();
    }


    public List<String> getAddressesNames() {

        List<String> adresses_names = new ArrayList<>();
        for (Address a : getAddresses()) {
            adresses_names.add(a.getAddressName());
        }
        return adresses_names;
    }

    /**
     * Returns the first address whose name equals the argument exactly; a name matching no address
     * throws, so callers should pass a name taken from getAddressesNames or the address list.
     */
    public Address getAddressByAddressName(String address_name) {
        for (Address a : getAddresses()) {
            if (a.getAddressName().equals(address_name)) {
                return a;
            }
        }

        throw new RuntimeException("getAddressByAddressName not address matches with name " + address_name);
    }

    /**
     * Returns the index of the address whose name equals the selected delivery address's name, or
     * 0 when the list is null, nothing is selected or no name matches; e.g. names [Home, Work]
     * with Work selected gives 1.
     */
    public int getPositionCurrentAddressSelected() {

        List<Address> adresses_cus = getCustomer().getAddresses();

        int i = 0;
        int r = 0;

        if (adresses_cus != null) {


            for (Address c : adresses_cus) {


                Address current = getCustomer().getCurrentSelectedAddressForDelivery();


                if (current != null && c.getAddressName().equals(current.getAddressName())) {

                    r = i;
                    break;
                }

                i++;
            }
        }


        return r;
    }


    public String getLastName() {
        return getCustomer().getLastName();
    }

    public String getName() {
        return getCustomer().getName();
    }

    public String getEmail() {
        return getCustomer().getEmail();
    }

    @Nullable
    public Address getCurrentSelectedAddressForDelivery() {
        return getCustomer().getCurrentSelectedAddressForDelivery();
    }

    public String getAddressNameCurrentSelectedAddressForDelivery() {
        Address address = getCurrentSelectedAddressForDelivery();
        // Empty string rather than null when nothing is selected, so callers can display or
        // compare the result directly.
        return address == null ? "" : address.getAddressName();
    }


    @Nullable
    public Establishment getCurrentSelectedEstablishmentForTakeaway() {
        return getCustomer().getCurrentSelectedEstablishmentForTakeaway();
    }

    @Nullable
    public Establishment getCurrentSelectedEstablishmentForDelivery() {
        Address address_delivery = getCurrentSelectedAddressForDelivery();
        // The delivery establishment is not stored on the customer but read from the selected
        // address, so it is null whenever no address is selected.
        return address_delivery == null ? null : address_delivery.getAssociatedEstablishment();
    }


    public Address getDeepCopyCurrentSelectedAddress() {


        // With no selection, the first saved address, or a new blank Address if there are none,
        // becomes the selection; this writes to the customer directly, so unlike
        // setCurrentSelectedAddressForDelivery it changes neither the takeaway flag nor the cart.
        if (getCustomer().getCurrentSelectedAddressForDelivery() == null) {
            Address address = getAddresses().isEmpty() ? new Address() : getAddresses().get(0);
            getCustomer().setCurrentSelectedAddressForDelivery(address);
        }
        return getCustomer().getCurrentSelectedAddressForDelivery().getDeepCopy();
    }

    public void addAddressToListing(Address address) {

        // Addresses are keyed by name: a new name is appended, an existing one is passed to
        // updateAddress.
        if (!exitsNameAddress(address.getAddressName())) {
            getCustomer().addNewAddress(address);
        } else {
            getCustomer().updateAddress(address);
        }
    }

    public void removeAddress(Address address) {
        getCustomer().removeAddress(address);
    }

    public void setCurrentSelectedAddressForDelivery(Address currentSelectedAddressForDelivery) {


        // A null address or one not available for delivery switches the mode to takeaway; only a
        // deliverable address selects delivery. The address, null included, is then stored and
        // sent to the cart either way.
        if (currentSelectedAddressForDelivery != null && currentSelectedAddressForDelivery.isAvailableDelivery()) {
            typeSelectedTakeaway(false);
        } else {
            typeSelectedTakeaway(true);
        }

        getCustomer().setCurrentSelectedAddressForDelivery(currentSelectedAddressForDelivery);

        shoppingCart.setAddressDelivery(currentSelectedAddressForDelivery);


    }

    public void setCurrentSelectedEstablishmentForTakeaway(Establishment currentSelectedEstablishmentForTakeaway) {
        getCustomer().setCurrentSelectedEstablishmentForTakeaway(currentSelectedEstablishmentForTakeaway);
        shoppingCart.setEstablishmentTakeAway(currentSelectedEstablishmentForTakeaway);

    }

    public void clearPreselectionOrder(boolean isLogOut) {
        // After clearing the address selection, both setters run with null, which also clears the
        // cart's establishment and address and, through the null address, leaves the mode set to
        // takeaway.
        getCustomer().clearCurrentSelectedAddress();
        setCurrentSelectedEstablishmentForTakeaway(null);
        setCurrentSelectedAddressForDelivery(null);

        // On logout the cart contents are kept; any other call also empties the cart.
        if (!isLogOut) {
            shoppingCart.clear();
        }
    }

    public void syncShoppingCart() {
        // Only the selection for the current mode is pushed to the cart; the cart field for the
        // other mode is left as it was.
        if (wasLastTypeSelectedTakeaway()) {
            shoppingCart.setEstablishmentTakeAway(getCurrentSelectedEstablishmentForTakeaway());
        } else {
            shoppingCart.setAddressDelivery(getCurrentSelectedAddressForDelivery());

        }
    }

    public List<Notification> getNotifications() {
        return getCustomer().getNotifications();
    }

    public String getBirthdateFormatted() {
        return getCustomer().getBirthdateFormatted(app);
    }

    public int getBirthYear() {
        return getCustomer().getBirthYear();
    }

    public int getBirthMonth() {
        return getCustomer().getBirthMonth();
    }

    public int getBirthDay() {
        return getCustomer().getBirthDay();
    }

    public boolean hasAddress() {
        return !getCustomer().getAddresses().isEmpty();
    }

    public boolean hasLastOrders() {
        return getCustomer().getLastOrders() != null && !getCustomer().getLastOrders().isEmpty();
    }

    public List<Order> getLastOrders() {
        return getCustomer().getLastOrders();
    }

    public boolean wasLastTypeSelectedTakeaway() {
        return getCustomer().wasLastTypeSelectedTakeaway();
    }

    public void typeSelectedTakeaway(boolean typeSelectedTakeaway) {
        getCustomer().typeSelectedTakeaway(typeSelectedTakeaway);
    }

    public String getZipCodeDependsOnTypeSelected() {
        // Takeaway mode reads the zip code stored on the establishment when it was chosen,
        // delivery mode reads the address's zip code; a missing selection yields "".
        return wasLastTypeSelectedTakeaway() ?
                getCurrentSelectedEstablishmentForTakeaway() == null ? "" : getCurrentSelectedEstablishmentForTakeaway().getZipCodeSetWhenCustomerChoseThisForTakeaway()
                : getCurrentSelectedAddressForDelivery() == null ? "" : getCurrentSelectedAddressForDelivery().getZipCode();
    }

    public String getCountryDependsOnTypeSelected() {
        return wasLastTypeSelectedTakeaway() ?
                getCurrentSelectedEstablishmentForTakeaway() == null ? "" : getCurrentSelectedEstablishmentForTakeaway().getCountry()
                : getCurrentSelectedAddressForDelivery() == null ? "" : getCurrentSelectedAddressForDelivery().getCountry();
    }

    public String getZoneZipCodeDependsOnTypeSelected() {
        // Unlike the two methods above, this ignores the mode and always reads from the delivery
        // address.
        return getCurrentSelectedAddressForDelivery() != null ? getCurrentSelectedAddressForDelivery().getZoneZipCode() : "";
    }

    public boolean isThisProductFavorite(Product product) {
        // Linear scan over int ids; an empty favorites list gives false.
        for (int id : getCustomer().getIdsFavorites()) {
            if (product.getId() == id) return true;
        }

        return false;
    }

    public void makeUnmakeFavorite(final Product product, final FavoriteListener favoriteListener) {


        // A non-cancelable loading dialog blocks input until the API callback dismisses it.
        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");


        // The prior state is kept so the callback can undo the local change or report the new
        // state.
        final boolean isThisProductFavorite = isThisProductFavorite(product);

        if (isThisProductFavorite) {
            // An Integer object is passed so List.remove(Object) deletes the value instead of
            // treating the id as an index; e.g. id 7 in [3, 7] removes the 7, not the element at
            // position 7.
            getCustomer().getIdsFavorites().remove(new Integer(product.getId()));
        } else {
            getCustomer().getIdsFavorites().add(product.getId());
        }
        // The local list is already changed when the update request is made.
        api.profileCreateOrUpdate(ActionApi.UPDATE_FAVORITES, new Api.Callback() {
            @Override
            public void onResponse(boolean isSuccess, final String msg) {

               dialogFragment.dismiss();
                // On failure the local change is reversed and the message shown; e.g. adding id 7
                // and then failing removes 7 again. On success the listener gets the new state,
                // true when the product was just added.
                if(!isSuccess){
                    customToast.show(msg);
                    if (!isThisProductFavorite) {
                        getCustomer().getIdsFavorites().remove(new Integer(product.getId()));
                    } else {
                        getCustomer().getIdsFavorites().add(product.getId());
                    }
                }else{
                    favoriteListener.onSuccess(!isThisProductFavorite);
                }

            }
        });


    }

    public boolean isPreselectionOrderStillValid() {


        // A preselection is valid only if the establishment for the current mode, the takeaway
        // choice or the one tied to the delivery address, is set and still known to
        // Establishments.
        if (wasLastTypeSelectedTakeaway()) {
            Establishment establishment = getCurrentSelectedEstablishmentForTakeaway();
            return establishment == null ? false : establishments.exitsEstablishment(establishment);
        } else {
            Establishment establishment = getCurrentSelectedEstablishmentForDelivery();
            return establishment == null ? false : establishments.exitsEstablishment(establishment);
        }
    }

    public boolean isFreeMeatActive() {
        return getCustomer().isFreeMeatActive();
    }

    public void setIsFreeMeatActive(boolean freeMeat) {
        getCustomer().setIsFreeMeatActive(freeMeat);
    }

    public boolean isMale() {
        return getCustomer().isMale();
    }

    public void setIsMale(boolean isMale) {
        getCustomer().setIsMale(isMale);
    }


    public List<Product> getFavoriteProducts() {

        List<Product> products_to_show = new ArrayList<Product>();


        // With free-meat mode on, only favorites that are free-meat products are kept; otherwise
        // every favorite from products.getAll is returned, in that list's order.
        for (Product product : products.getAll()) {
            if (isThisProductFavorite(product)) {
                if (isFreeMeatActive()) {
                    if (product.isFreeMeat()) {
                        products_to_show.add(product);
                    }
                } else {
                    products_to_show.add(product);
                }

            }

        }

        return products_to_show;
    }

    /**
     * Runs on the UI thread; fetch loads each allergen's normal and selected icon into Picasso's
     * cache without displaying them, so later loads of those URLs can be served from the cache.
     */
    @UiThread
    public void downloadAllergensIcons(){
        if(getCustomer()!= null && getCustomer().getAllergens() != null ){
            for(AllergenCustomer a : getCustomer().getAllergens()){
                Picasso.with(app).load(a.getImageURL()).fetch();
                Picasso.with(app).load(a.getImageURLSelected()).fetch();
            }
        }

    }

    public void updateAllergens( List<AllergenCustomer> aAllergens){
        getCustomer().updateAllergens(aAllergens);

    }

    public int getLoyaltyPoints(){
        return getCustomer().getLoyaltyPoints();
    }

    public double getLoyaltyDiscount(){
        return getCustomer().getLoyaltyPrice();
    }

    public int getLoyaltyRule(){
        return getCustomer().getLoyaltyRule();
    }


    /**
     * Callback for makeUnmakeFavorite, called only when the server update succeeds, with true if
     * the product is now a favorite.
     */
    public interface FavoriteListener {
        public void onSuccess(boolean is_favorite);

    }
}
