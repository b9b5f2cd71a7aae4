/*
 * The "when" step: a two-option selector, now or later, that writes the choice into the shopping
 * cart and tells the host whether an order can start. "Now" is accepted only when the cart says it
 * can order now; the step then shows the takeaway or delivery time. "Later" picks the first
 * available day and its first hour, and a dialog lets the user change them; the date field shows
 * the cart's formatted result. Dimming goes through the base alpha and also rebinds the selector,
 * which accepts taps only while the step is active.
 */
package com.elvotia.apper_street.fragments.preselection_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour;
import com.elvotia.apper_street.dialogs.DialogFragmentPreselectionOrderChooseDayHour_;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Establishment;
import com.elvotia.apper_street.services.Establishments;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentWhen extends FragmentBasePreselectionOrder {

    /**
     * Indices follow the order of the titles in setUpExclusiveOptionWhen: now first,
     * later second.
     */
    private static final int INDEX_NOW = 0;
    private static final int INDEX_LATER = 1;

    @ViewById
    protected ExclusiveOptionView eov_when;
    @ViewById
    protected View vg_aux_info_now;
    @ViewById
    protected TextView tv_now_info;
    @ViewById
    protected BindFormEditText et_date;
    @ViewById
    protected View vg_date;
    @ViewById
    protected View vg_change_date;

    @IntegerRes
    protected int text_not_order_now;
    @IntegerRes
    protected int text_now;
    @IntegerRes
    protected int text_later;
    @IntegerRes
    protected int text_time_for_take_away;
    @IntegerRes
    protected int text_when_want_order;


    @Bean
    protected Establishments establishments;

    /**
     * The last chosen day and hour, handed to the picker dialog as its starting values.
     */
    private String daySelected;
    private String hourSelected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().preselectionOrderWhenFragment();
    }

    @AfterViews
    protected void initViews() {
        // The step starts active only while the customer's preselection is still valid.
        boolean areViewsActives = currentCustomer.isPreselectionOrderStillValid();

        if (areViewsActives) {
            // This must run before vg_now or vg_later, because the rebind it triggers resets the
            // selector to "now" and hides the info row.
            setVisibilityViews(true);

            // Restores "now" only if it was the previous choice and is still possible. Otherwise
            // it falls back to "later".
            if (shoppingCart.orderNow() && shoppingCart.canOrderNow()) {
                vg_now();
            } else {
                vg_later();
            }
        }
        //oculto el when
        else {
            setVisibilityViews(false);
        }
    }

    public void show() {
        // Does nothing until this step's view exists, which can happen because the host's add
        // transaction is committed asynchronously.
        if (getView() != null) {
            setVisibilityViews(true);

            boolean orderNow = shoppingCart.canOrderNow() && shoppingCart.orderNow();

            if (orderNow) {
                vg_now();
            } else {
                vg_later();
            }
        }
    }

    public void hide() {
        if (getView() != null) {
            setVisibilityViews(false);
        }
    }

    //pedido para mas tarde
    private void vg_later() {
        eov_when.setSelectedItem(INDEX_LATER);
        shoppingCart.setOrderNow(false);
        vg_aux_info_now.setVisibility(View.VISIBLE);
        showNowLabelInfo(false, "");
        // Needs a listener attached before this runs, as the host does right after adding the
        // step.
        listener.canStartOrder(true);

        List<String> availableDays = shoppingCart.getAvailableDays();

        // Needs at least one available day, and at least one hour for that day; get(0) throws on
        // an empty list.
        String dayZero = availableDays.get(0);
        // The hours depend on whether the order is for takeaway.
        List<String> availableHours = shoppingCart.getAvailableHoursByDay(dayZero, shoppingCart.isForTakeAway());
        String hourZero = availableHours.get(0);

        updateDayAndHour(dayZero, hourZero);
    }

    @Click
    protected void vg_change_date() {
        // Taps are ignored while the step is dimmed.
        if (areViewActives()) {
            DialogFragmentPreselectionOrderChooseDayHour dialog = new DialogFragmentPreselectionOrderChooseDayHour_();
            dialog.bind(daySelected, hourSelected, false);
            dialog.setOnDismissListener(new DialogFragmentPreselectionOrderChooseDayHour.Listener() {
                @Override
                public void onDismiss(String aDaySelected, String aHourSelected) {
                    daySelected = aDaySelected;
                    hourSelected = aHourSelected;
                    // Writes the dialog's choice into the cart and refreshes the date field.
                    updateDayAndHour(daySelected, hourSelected);
                }
            });
            dialog.show(getChildFragmentManager(), "vg_aux_info_now");
        }
    }

    //pedido ahora
    private void vg_now() {
        eov_when.setSelectedItem(INDEX_NOW);

        // The selector still shows "now", but the cart's order-now flag is left as it was and the
        // host is told ordering cannot start.
        if (!shoppingCart.canOrderNow()) {
            showNowLabelInfo(true, appearance.getTextById(text_not_order_now));
            listener.canStartOrder(false);
        } else {

            listener.canStartOrder(true);

            shoppingCart.setOrderNow(true);
            vg_aux_info_now.setVisibility(View.GONE);

            if (currentCustomer.wasLastTypeSelectedTakeaway()) {
                // With no takeaway establishment selected, the time is empty, and showTimeLabel
                // then shows nothing.
                String takeAwayTime = currentCustomer.getCurrentSelectedEstablishmentForTakeaway() == null
                        ? ""
                        : currentCustomer.getCurrentSelectedEstablishmentForTakeaway().getTakeAwayTime();
                showTimeLabel(takeAwayTime);
            } else {
                loadDeliveryZoneTimeForCurrentSelectedZone();
            }
        }
    }

    private void loadDeliveryZoneTimeForCurrentSelectedZone() {

        Establishment establishment = currentCustomer.getCurrentSelectedEstablishmentForDelivery();
        Address address = currentCustomer.getCurrentSelectedAddressForDelivery();
        String deliveryTime = establishments.getDeliveryZoneTime(establishment, address);

        showTimeLabel(deliveryTime);
    }

    private void showTimeLabel(String time) {
        // With an empty time nothing is shown, and the info row keeps the GONE state set just
        // before.
        if (!TextUtils.isEmpty(time)) {
            vg_aux_info_now.setVisibility(View.VISIBLE);
            // Each "__" in the text is replaced by the time. For example, a time of "20" puts 20
            // wherever "__" appears.
            showNowLabelInfo(true, appearance.getTextById(text_time_for_take_away).replace("__", time));
        }
    }

    private void showNowLabelInfo(boolean show, String text) {
        // The info row becomes visible in both branches; show only chooses between the text label
        // and the date row.
        vg_aux_info_now.setVisibility(View.VISIBLE);

        if (show) {
            tv_now_info.setText(text);
            tv_now_info.setVisibility(View.VISIBLE);
            vg_date.setVisibility(View.GONE);
        } else {
            tv_now_info.setVisibility(View.GONE);
            vg_date.setVisibility(View.VISIBLE);
        }
    }

    private void updateDayAndHour(String daySelected, String hourSelected) {
        this.daySelected = daySelected;
        this.hourSelected = hourSelected;
        shoppingCart.setDay(daySelected);
        shoppingCart.setHour(hourSelected);

        // The field shows the cart's formatted value, so it reflects what the cart stored rather
        // than the raw strings.
        et_date.setText(shoppingCart.getDateTimeFormatted());
    }

    @Override
    protected void setVisibilityViews(boolean showViews) {
        // Alpha is set first; the selector rebind below depends only on the flag.
        super.setVisibilityViews(showViews);
        setUpExclusiveOptionWhen(showViews);
    }

    //eov
    private void setUpExclusiveOptionWhen(boolean clicable) {
        String title = appearance.getTextById(text_when_want_order);
        List<String> splittedTitles = new ArrayList<>();
        splittedTitles.add(appearance.getTextById(text_now).toUpperCase());
        splittedTitles.add(appearance.getTextById(text_later).toUpperCase());
        int index = INDEX_NOW;
        ExclusiveOptionView.ValueListener listener = null;

        vg_aux_info_now.setVisibility(View.GONE);
        showNowLabelInfo(false, "");

        // Only an active step gets a selection listener. When inactive, null is passed and the
        // last argument is the opposite of clicable.
        if (clicable) {
            listener = new ExclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String value) {
                    if (position == INDEX_NOW) {
                        vg_now();
                    } else {
                        // Choosing "later" fills the first day and hour, then opens the picker at
                        // once so the user can change them.
                        vg_later();
                        //si selecciono mas tarde abro el selector de dia
                        vg_change_date();
                    }
                }
            };

            vg_aux_info_now.setVisibility(View.VISIBLE);
        }

        // The index passed is always INDEX_NOW, so each rebind resets the selector until vg_now or
        // vg_later sets it again.
        eov_when.bindValues(title, splittedTitles, index, listener, !clicable);
    }
}
