/*
 * A dialog with two single-choice lists: the cart's available days, and the hours for the checked
 * day in the cart's take-away mode. bind stores the wanted day and hour and whether a confirm
 * button shows. initViews fills the days list and selects the wanted day or else the first.
 * selectDay reloads the hours and keeps the current hour if that day offers it, otherwise it takes
 * the first. onDismiss reports the last day and hour to the optional Listener.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.ShoppingCart;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Day and hour of the order, from the cart's available days and hours. With the confirm button
 * the choice goes to the ListenerConfirm; without it, choosing an hour closes the dialog. The
 * Listener gets the choice however the dialog closes.
 */
@EFragment(R.layout.dialog_choose_day_hour)
public class DialogFragmentPreselectionOrderChooseDayHour extends AppCompatDialogFragment {

    @ViewById
    protected TextView tv_title, tv_confirm;
    @ViewById
    protected ListView lv_days, lv_hours;

    @Bean
    protected Appearance appearance;
    @Bean
    protected ShoppingCart shoppingCart;

    @IntegerRes
    protected int text_select_when, text_confirm;

    /**
     * Holds the current choice, which starts as the values from bind and changes with each tap.
     */
    private String day, hour;
    private boolean withConfirmButton;
    private List<String> days, hours;
    private Listener listener;
    private ListenerConfirm listenerConfirm;

    /**
     * A null or unavailable day or hour selects the first available one.
     */
    public void bind(String day, String hour, boolean withConfirmButton) {
        this.day = day;
        this.hour = hour;
        this.withConfirmButton = withConfirmButton;
    }

    public void setOnDismissListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(ListenerConfirm listenerConfirm) {
        this.listenerConfirm = listenerConfirm;
    }

    @AfterViews
    protected void initViews() {
        tv_title.setText(appearance.getTextById(text_select_when));
        tv_confirm.setText(appearance.getTextById(text_confirm));
        tv_confirm.setVisibility(withConfirmButton ? View.VISIBLE : View.GONE);
        days = shoppingCart.getAvailableDays();
        lv_days.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, days));
        // At least one day must be available, because get(0) throws on an empty list.
        selectDay(days.contains(day) ? day : days.get(0));
    }

    private void selectDay(String day) {
        this.day = day;
        lv_days.setItemChecked(days.indexOf(day), true);
        // The hours depend on both the day and the cart's take-away flag, so they are fetched
        // again for each day.
        hours = shoppingCart.getAvailableHoursByDay(day, shoppingCart.isForTakeAway());
        lv_hours.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, hours));
        // The hour survives a day change only if the new day offers it: with 20:00 chosen, it
        // stays when the new day lists 20:00, otherwise the day's first hour is taken. An empty
        // hours list throws here.
        hour = hours.contains(hour) ? hour : hours.get(0);
        lv_hours.setItemChecked(hours.indexOf(hour), true);
    }

    @ItemClick
    protected void lv_days(int position) {
        selectDay(days.get(position));
    }

    @ItemClick
    protected void lv_hours(int position) {
        hour = hours.get(position);
        // With the confirm button, a tap only records the hour, and tv_confirm closes the dialog.
        if (!withConfirmButton) {
            dismiss();
        }
    }

    @Click
    protected void tv_confirm() {
        dismiss();
        // listenerConfirm must be set whenever the confirm button is shown, because it is called
        // without a null check.
        listenerConfirm.onConfirm(day, hour);
    }

    /**
     * The dialog can close by an hour pick, by confirm, or by back and outside taps. Each way
     * passes through here, so the Listener gets the current day and hour even when nothing was
     * confirmed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(day, hour);
        }
    }

    public interface Listener {
        void onDismiss(String day, String hour);
    }

    public interface ListenerConfirm {
        void onConfirm(String day, String hour);
    }
}
