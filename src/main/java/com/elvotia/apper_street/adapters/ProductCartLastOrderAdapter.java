/*
 * Shows the product lines of one past order in a RecyclerView, and none of them can be changed.
 * init points the adapter at the order's list and asks for a redraw. Rows are inflated from the
 * template and filled by bindLine. The cart adapter calls bindLine for its own rows, and its
 * holder extends this one.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.Order;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.Appearance;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Lists the lines of one past order with their chosen values, units and price; nothing can be
 * changed here.
 */
@EBean
public class ProductCartLastOrderAdapter extends RecyclerView.Adapter<ProductCartLastOrderAdapter.ViewHolder> {

    @Bean
    protected Appearance appearance;

    @IntegerRes
    protected int text_cart_without;

    /**
     * Null until init is called; getItemCount then reports zero, so an attached list stays empty.
     */
    private List<ProductCart> productCarts;

    /**
     * Notifies after taking the list, so it can be called again to show another order in the same
     * list. It returns itself so the call can be chained.
     */
    public RecyclerView.Adapter init(Order order) {
        productCarts = order.getProductsCarts();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Holds the four text views that bindLine writes. The cart's holder extends it, so the cart
     * row layout must also carry these ids or bindLine will hit a null view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_values, tv_units, tv_price;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_values = itemView.findViewById(R.id.tv_values);
            tv_units = itemView.findViewById(R.id.tv_units);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = appearance.getTemplate().productCartLastOrderItem();
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindLine(holder, productCarts.get(position), appearance, text_cart_without);
    }

    /**
     * Shows a line's name, chosen values, units and the price of all its units; the cart's rows
     * show their lines the same way.
     */
    static void bindLine(ViewHolder holder, ProductCart productCart, Appearance appearance, int textWithout) {
        // The text id comes from an integer resource and is resolved through the appearance's
        // texts before it is handed to the model.
        String values = productCart.getSelectedValueSectionsCommaSeparated(appearance.getTextById(textWithout));
        holder.tv_name.setText(productCart.getProduct().getName());
        holder.tv_values.setText(values);
        // GONE rather than INVISIBLE, so a line with no chosen values takes no room in the row.
        holder.tv_values.setVisibility(values.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tv_units.setText(String.valueOf(productCart.howMuchUnitsAdded()));
        holder.tv_price.setText(appearance.getFormattedPrice(productCart.getPriceAllUnits()));
    }

    @Override
    public int getItemCount() {
        return productCarts == null ? 0 : productCarts.size();
    }
}
