/*
 * Shows a product list in a RecyclerView and keeps each row's cart units and favourite star
 * current. initViews builds the adapter and calls refresh, which loads the result of getProducts
 * into the adapter; subclasses override getProducts to change the source. Cart changes arrive as
 * EventBus events between onStart and onStop and redraw the rows. The filter checkbox and the
 * favourite toggles reload the list through refresh. The row buttons change the cart directly
 * through ShoppingCart.
 */
package com.elvotia.apper_street.fragments.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.fragments.FragmentBase;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections_;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ui.ShoppingCartActions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The current category's products with their units in the cart. Products without sections are
 * added and removed from the row; the others open their own screen. With the meat-free filter on,
 * only meat-free products are listed.
 */
@EFragment
public class FragmentProducts extends FragmentBase {

    @ViewById protected RecyclerView rv_products;
    @ViewById protected CheckBox cb_vegan;

    @Bean protected Products products;
    @Bean protected ShoppingCart shoppingCart;

    @IntegerRes protected int text_ga_screen_products;

    /**
     * Created in initViews. refresh and onEvent both dereference it, so they assume initViews has
     * already run.
     */
    private ProductsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentProducts();
    }

    @AfterViews protected void initViews() {
        // The checkbox starts from the filter state stored on currentCustomer, not from a local
        // default.
        cb_vegan.setVisibility(appearance.getBehaviour().isShowVegansFilter() ? View.VISIBLE : View.GONE);
        cb_vegan.setChecked(currentCustomer.isFreeMeatActive());
        rv_products.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductsAdapter();
        rv_products.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, paired with the unregister below; events
        // posted while the fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers on the posting thread by default, so the adapter redraw assumes UPDATE is
     * posted from the main thread.
     */
    @Subscribe
    public void onEvent(ShoppingCartActions action) {
        // Other actions are ignored. UPDATE redraws the rows so that tv_units follows the cart,
        // without reloading the list.
        if (action == ShoppingCartActions.UPDATE) adapter.notifyDataSetChanged();
    }

    @Click protected void cb_vegan() {
        // The checkbox state is written to the customer first, because getProducts reads the
        // filter from currentCustomer and not from the view.
        currentCustomer.setIsFreeMeatActive(cb_vegan.isChecked());
        refresh();
    }

    protected List<Product> getProducts() {
        List<Product> list = new ArrayList<>();
        for (Product product : products.getCurrentProducts()) {
            // Keeps a product when the filter is off or the product is meat-free. For example,
            // with the filter on, a category of 5 products of which 2 are meat-free shows 2.
            if (!currentCustomer.isFreeMeatActive() || product.isFreeMeat()) list.add(product);
        }
        return list;
    }

    protected void refresh() {
        // Replaces the adapter's whole list with a fresh one and redraws every row, with no
        // diffing.
        adapter.items = getProducts();
        adapter.notifyDataSetChanged();
    }

    protected void openProduct(Product product) {
        // Called only for rows that cannot be added from the list; the product screen is added to
        // the back stack above this one.
        FragmentProductWithSections fragment = new FragmentProductWithSections_();
        fragment.setProduct(product);
        app.getCurrentNavigationActivity().addFragment(fragment, true);
    }

    @Nullable
    @Override
    protected String getScreenNameForGoogleAnalytics() {
        return appearance.getTextGoogleAnalyticsById(text_ga_screen_products);
    }

    class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

        /**
         * Starts empty, so getItemCount is 0 until refresh fills the list; refresh replaces the
         * whole reference.
         */
        List<Product> items = new ArrayList<>();

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_price, tv_units, tv_plus, tv_minus;
            ImageView iv_image, iv_favorite;

            ViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_price = view.findViewById(R.id.tv_price);
                tv_units = view.findViewById(R.id.tv_units);
                tv_plus = view.findViewById(R.id.tv_plus);
                tv_minus = view.findViewById(R.id.tv_minus);
                iv_image = view.findViewById(R.id.iv_image);
                iv_favorite = view.findViewById(R.id.iv_favorite);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(appearance.getTemplate().productItem());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Product product = items.get(position);
            holder.tv_name.setText(product.getName());
            holder.tv_price.setText(appearance.getFormattedPrice(product.getPrice()));
            holder.tv_units.setText(shoppingCart.getUnitsAddedProduct(product));
            boolean showImage = appearance.getBehaviour().isShowImagesProducts() && !TextUtils.isEmpty(product.getMainImageURL());
            holder.iv_image.setVisibility(showImage ? View.VISIBLE : View.GONE);
            if (showImage) Picasso.with(app).load(product.getMainImageURL()).fit().centerCrop().into(holder.iv_image);
            // The star uses platform drawables and is set on every bind, so recycled rows show the
            // right state.
            holder.iv_favorite.setImageResource(currentCustomer.isThisProductFavorite(product)
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            holder.iv_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the favourite through the customer service and reloads the list only
                    // on success; on the favourites screen, this removes a product that was just
                    // unmarked.
                    currentCustomer.makeUnmakeFavorite(product, new CurrentCustomer.FavoriteListener() {
                        @Override
                        public void onSuccess(boolean is_favorite) {
                            refresh();
                        }
                    });
                }
            });

            // This one value controls both the visibility of the buttons and the row click below,
            // so a row offers either in-place cart buttons or navigation, never both.
            boolean fromList = product.canBeAddedToCartFromList();
            holder.tv_plus.setVisibility(fromList ? View.VISIBLE : View.GONE);
            holder.tv_minus.setVisibility(fromList ? View.VISIBLE : View.GONE);
            holder.tv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shoppingCart.addProductOrIncrementUnitsByOne(product);
                }
            });
            holder.tv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shoppingCart.removeProductOrReduceUnitsByOne(product);
                }
            });
            // Passing null clears any listener left on a recycled row that used to open a product.
            holder.itemView.setOnClickListener(fromList ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProduct(product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
