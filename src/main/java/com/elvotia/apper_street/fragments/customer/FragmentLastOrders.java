/*
 * Shows a customer's past orders as a horizontal strip of order dates above the selected order's
 * product list and discounted total. When the views are ready, the first past order becomes
 * currentOrder, its products and total are drawn, and the date adapter gets a listener that swaps
 * currentOrder and redraws the product list when another date is tapped. currentOrder is the state
 * shared by that listener and the order-again dialog, whose positive button adds the selected
 * order to the shopping cart. The nested date adapter keeps its own selected index and repaints
 * every row on each tap.
 */
package com.elvotia.apper_street.fragments.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.adapters.ProductCartLastOrderAdapter;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentDoubleChoice_;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment
public class FragmentLastOrders extends FragmentBase {

    @ViewById protected View vg_root;
    @ViewById protected RecyclerView rv_date_last_orders;
    @ViewById protected RecyclerView rv_products_last_orders;
    @ViewById protected TextView tv_total;

    @Bean protected ProductCartLastOrderAdapter adapter;
    @Bean protected DatesAdapter datesAdapter;
    @Bean protected ShoppingCart shoppingCart;

    /**
     * These hold resource integers used as text ids, turned into strings through
     * appearance.getTextById and appearance.getTextGoogleAnalyticsById.
     */
    @IntegerRes protected int text_add_last_order_warning;
    @IntegerRes protected int text_ga_screen_last_orders;

    /**
     * The order whose products and total are on screen and which order-again copies; it stays null
     * until setUpExclusiveDaysOrders runs.
     */
    private Order currentOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the active appearance template, so the inflater and container
        // arguments are not used.
        return appearance.getTemplate().fragmentLastOrders();
    }

    /**
     * Runs once the views are bound; layout managers must be set here before
     * setUpExclusiveDaysOrders attaches the adapters.
     */
    @AfterViews protected void initViews(){
        rv_date_last_orders.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_products_last_orders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_products_last_orders.setHasFixedSize(true);
        setUpExclusiveDaysOrders();
    }

    private void setUpExclusiveDaysOrders(){
        // Needs at least one past order: an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        currentOrder = currentCustomer.getLastOrders().get(0);
        setUpProductsLastOrder();
        // Index 0 is passed as the default selection so that the highlighted date matches the
        // currentOrder chosen just above.
        setUpRecyclerViewDates(currentCustomer.getLastOrders(), 0, new ExclusiveOptionView.ValueListener() {
            @Override
            public void onSelected(View clickedOptionView, int optionPosition, String option) {
                // optionPosition indexes the same list handed to the date adapter, so the tapped
                // date and the shown order always match; the option string is not read.
                currentOrder = currentCustomer.getLastOrders().get(optionPosition);
                setUpProductsLastOrder();
            }
        });
    }

    private void setUpRecyclerViewDates(List<Order> lastOrders, int defaultIndexSelection, ExclusiveOptionView.ValueListener listener){
        // init reconfigures and returns the same adapter bean, and the smooth scroll brings the
        // default selection into view.
        rv_date_last_orders.setAdapter(datesAdapter.init(rv_date_last_orders, lastOrders, defaultIndexSelection, listener));
        rv_date_last_orders.smoothScrollToPosition(defaultIndexSelection);
    }

    private void setUpProductsLastOrder(){
        // The total shown already has discounts applied, and appearance formats it as a price.
        tv_total.setText(appearance.getFormattedPrice(currentOrder.getTotalPriceWithDiscounts()));
        // The product adapter is re-initialised with the new order each time, which replaces the
        // whole product list.
        rv_products_last_orders.setAdapter(adapter.init(currentOrder));
    }

    /**
     * Asks for confirmation before the selected past order is added to the cart.
     */
    @Click protected void vg_order_again(){
        DialogFragmentDoubleChoice dialogFragment = new DialogFragmentDoubleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_add_last_order_warning));
        dialogFragment.setCallback(new DialogFragmentDoubleChoice.Callback() {
            @Override
            public void onClickPositiveButton() {
                // currentOrder is read when the button is pressed, so the order added is whichever
                // date is selected at that moment.
                shoppingCart.addNewOrderToCurrentOrder(currentOrder);
            }

            @Override
            public void onClickNegativeButton() {}
        });
        dialogFragment.show(getChildFragmentManager(), "vg_order_again");
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        // The analytics screen name is looked up through appearance from the resource integer.
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_last_orders);
    }

    /**
     * Backs the date strip with one row per past order, showing its day, weekday and month. The
     * highlighted row is tracked in indexSelected.
     */
    @EBean
    protected static class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.ViewHolder> {
        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_day;
            public TextView tv_day_of_week;
            public TextView tv_month;
            public View iv_indicator;
            public View vg_root;
            public ViewHolder(View view) {
                super(view);
                tv_day = view.findViewById(R.id.tv_day);
                tv_day_of_week = view.findViewById(R.id.tv_day_of_week);
                tv_month = view.findViewById(R.id.tv_month);
                iv_indicator = view.findViewById(R.id.iv_indicator);
                vg_root = view.findViewById(R.id.vg_root);
            }
        }

        @App protected ApperApp app;
        @Bean protected Appearance appearance;

        private List<Order> lastOrders;
        private ExclusiveOptionView.ValueListener listener;
        int indexSelected;
        /**
         * color_background_id is a resource integer used as a palette id for
         * appearance.getColorById, while white already holds a resolved color value.
         */
        @IntegerRes protected int color_background_id;
        @ColorRes protected int white;
        private RecyclerView recyclerView;

        /**
         * Must be called before the adapter is attached, because getItemCount and onBindViewHolder
         * read lastOrders; it returns this so the call can be passed straight to setAdapter.
         */
        private DatesAdapter init(RecyclerView aRecyclerView, List<Order> aLastOrders, int anIndexSelected, ExclusiveOptionView.ValueListener aListener){
            lastOrders = aLastOrders;
            listener = aListener;
            indexSelected = anIndexSelected;
            recyclerView = aRecyclerView;
            return this;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = appearance.getTemplate().dateItem();
            return new ViewHolder(root);
        }

        /**
         * Looks the template's selected-value id up in the appearance palette; when the palette
         * returns null, the raw template value itself is used as the color.
         */
        private int getColorSelected(Template template){
            int colorSelected;
            Integer colorOnPalette = appearance.getColorById(template.getIdColorSelectedValueExclusiveSection());
            if(colorOnPalette != null)
                colorSelected = colorOnPalette;
            else
                colorSelected = template.getIdColorSelectedValueExclusiveSection();
            return colorSelected;
        }

        private int getColorUnselected(Template template){
            int colorUnselected;
            // Same lookup as getColorSelected, but against the palette's dark colors and the
            // template's non-selected id.
            Integer colorOnPalette = appearance.getDarkColorById(template.getIdColorNonSelectedValueExclusiveSection());
            if(colorOnPalette != null)
                colorUnselected = colorOnPalette;
            else
                colorUnselected = template.getIdColorNonSelectedValueExclusiveSection();
            return colorUnselected;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final Order order = lastOrders.get(position);
            Template template = appearance.getTemplate();
            int colorSelected = getColorSelected(template);
            int colorUnselected = getColorUnselected(template);
            int black = app.getResources().getColor(R.color.black_light_fabrica);
            // Selected row: white day texts, month in the palette background color, indicator
            // shown. Other rows are all black with the indicator INVISIBLE, which keeps its space
            // so rows don't shift width.
            if(indexSelected == position) {
                viewHolder.tv_day.setTextColor(white);
                viewHolder.tv_day_of_week.setTextColor(white);
                viewHolder.tv_month.setTextColor(appearance.getColorById(color_background_id));
                viewHolder.iv_indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_day.setTextColor(black);
                viewHolder.tv_day_of_week.setTextColor(black);
                viewHolder.tv_month.setTextColor(black);
                viewHolder.iv_indicator.setVisibility(View.INVISIBLE);
            }

            viewHolder.tv_day.setText(order.getDay());
            viewHolder.tv_day_of_week.setText(order.getDayOfWeek());
            viewHolder.tv_month.setText(order.getMonth());
            // A new listener is attached on each bind and captures this row's position.
            viewHolder.vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is updated first so the rebind highlights the new row;
                    // notifyDataSetChanged then repaints every row, which clears the old
                    // highlight. For example, tapping row 2 while row 0 is selected sets
                    // indexSelected to 2, the fragment shows lastOrders.get(2), and rows 0 and 2
                    // are redrawn.
                    indexSelected = position;
                    listener.onSelected(viewHolder.vg_root, position, "");
                    recyclerView.smoothScrollToPosition(indexSelected);
                    notifyDataSetChanged();
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return lastOrders.size();
        }
    }
}
