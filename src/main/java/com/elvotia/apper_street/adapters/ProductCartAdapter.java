package com.elvotia.apper_street.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.ShoppingCart;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Lists the cart's lines with their chosen values, units and price. Plus, minus and remove change
 * the cart; edit mode shows each row's remove control.
 */
@EBean
public class ProductCartAdapter extends RecyclerView.Adapter<ProductCartAdapter.ViewHolder> {

    @Bean
    protected Appearance appearance;
    @Bean
    protected ShoppingCart shoppingCart;

    @IntegerRes
    protected int text_cart_without;

    /**
     * The cart's own list, so a change made through ShoppingCart shows after a notify.
     */
    private List<ProductCart> productCarts;
    private boolean isEditMode;

    public RecyclerView.Adapter init() {
        productCarts = shoppingCart.getProductsCarts();
        return this;
    }

    public void openSwipeLayout(LinearLayoutManager layoutManager) {
        setEditMode(layoutManager, true);
    }

    public void closeSwipeLayout(LinearLayoutManager layoutManager) {
        setEditMode(layoutManager, false);
    }

    /**
     * The rows on screen change at once; rows bound later read the flag.
     */
    private void setEditMode(LinearLayoutManager layoutManager, boolean editMode) {
        isEditMode = editMode;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            layoutManager.getChildAt(i).findViewById(R.id.vg_remove).setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    static class ViewHolder extends ProductCartLastOrderAdapter.ViewHolder {
        View vg_plus, vg_minus, vg_remove;

        ViewHolder(View itemView) {
            super(itemView);
            vg_plus = itemView.findViewById(R.id.vg_plus);
            vg_minus = itemView.findViewById(R.id.vg_minus);
            vg_remove = itemView.findViewById(R.id.vg_remove);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = appearance.getTemplate().productCartItem();
        // Inflated without a parent, so the row is given the list's full width here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductCart productCart = productCarts.get(position);
        ProductCartLastOrderAdapter.bindLine(holder, productCart, appearance, text_cart_without);
        holder.vg_remove.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // The cart posts UPDATE for the totals; the rows are redrawn here, since the list is not
        // rebuilt while the panel is expanded.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.vg_plus) {
                    shoppingCart.incrementUnitsByOne(productCart);
                } else if (v.getId() == R.id.vg_minus) {
                    shoppingCart.removeProductOrReduceUnitsByOne(productCart);
                } else {
                    shoppingCart.removeProduct(productCart);
                }
                notifyDataSetChanged();
            }
        };
        holder.vg_plus.setOnClickListener(listener);
        holder.vg_minus.setOnClickListener(listener);
        holder.vg_remove.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return productCarts.size();
    }
}
