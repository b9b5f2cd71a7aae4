/*
 * RecyclerView adapter over a list of allergen models, choosing the row layout and binding by each
 * element's runtime class. Categorized entries with an empty name become section headers; every
 * other entry becomes an item row with name and image. Rows for AllergenCustomer are toggleable: a
 * tap flips the selection, pushes the whole list to the current customer and the server, and
 * reverts the flag if the server refuses. Dependencies are filled in by AllergensAdapter_, and
 * init supplies the list; getItemCount reports zero until then.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.activities.AppActivity;
import com.elvotia.apper_street.dialogs.CustomToast;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading;
import com.elvotia.apper_street.dialogs.DialogFragmentLoading_;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.models.AllergenCategorized;
import com.elvotia.apper_street.models.AllergenCustomer;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class AllergensAdapter<T extends Allergen> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType. onCreateViewHolder treats any value other than TYPE_ALLERGEN as
     * a header.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ALLERGEN = 1;

    @App
    protected ApperApp app;
    @Bean
    protected Appearance appearance;
    @Bean
    protected Api api;
    @Bean
    protected CustomToast customToast;
    @Bean
    protected CurrentCustomer currentCustomer;

    /**
     * Resolved from R.color.white in AllergensAdapter_.init_ and applied to header and
     * non-customer item text.
     */
    @ColorRes
    protected int white;

    /**
     * Stored as passed, not copied. Toggles change its elements in place, and the same list is
     * handed to currentCustomer on every update.
     */
    private List<T> allergens;

    /**
     * Returns the adapter so creation and init can be chained; the raw return type drops the type
     * parameter.
     */
    public AllergensAdapter init(List<T> allergens) {
        this.allergens = allergens;
        return this;
    }

    static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView tv_section;
        public TextView tv_ingredient;
        public View v_separator;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            this.tv_section = itemView.findViewById(R.id.tv_section);
            this.tv_ingredient = itemView.findViewById(R.id.tv_ingredient);
            this.v_separator = itemView.findViewById(R.id.v_separator);
        }
    }

    static class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_image;

        public ViewHolderItem(View itemView) {
            super(itemView);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Views come ready-made from the appearance template rather than being inflated here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ALLERGEN
                ? new ViewHolderItem(appearance.getTemplate().allergenItem())
                : new ViewHolderHeader(appearance.getTemplate().allergenHeader());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Branch order matters: AllergenCustomer is tested first, then AllergenCategorized, and
        // anything else falls back to a plain item row.
        final Object object = allergens.get(position);

        if (object instanceof AllergenCustomer) {
            final AllergenCustomer allergen = (AllergenCustomer) object;
            final ViewHolderItem holder = ((ViewHolderItem)viewHolder);
            holder.tv_name.setText(allergen.getName());

            // A selected allergen shows its selected-state image; otherwise the normal image is
            // shown.
            String imageUrl = allergen.isSelected() ? allergen.getImageURLSelected() : allergen.getImageURL();

            Picasso.with(app)
                    .load(imageUrl)
                    .fit()
                    .centerInside()
                    .into(holder.iv_image);

            // The listener is set on every bind so that it captures the allergen and holder now at
            // this position, since holders are recycled.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag flips before the call so that updateAllergens and the server see
                    // the new state. The callback flips it back if the server refuses.
                    allergen.setSelected(!allergen.isSelected());
                    callApiUpdateAllergens(allergen, holder.iv_image);
                }
            });
        } else if (object instanceof AllergenCategorized) {
            // Header rows are the categorized entries that getItemViewType marked as TYPE_HEADER
            // because their name is empty.
            if (viewHolder.getItemViewType() == TYPE_HEADER) {
                ViewHolderHeader holder = (ViewHolderHeader) viewHolder;
                final AllergenCategorized allergen = (AllergenCategorized) object;

                // An empty or null section hides both the section text and the separator, while
                // the ingredient text is always shown. For example, section "" gives GONE for
                // both.
                final boolean isSectionEmpty = TextUtils.isEmpty(allergen.getSection());
                holder.tv_section.setText(allergen.getSection());
                holder.tv_section.setTextColor(white);
                holder.tv_section.setVisibility(isSectionEmpty ? View.GONE : View.VISIBLE);
                holder.v_separator.setVisibility(isSectionEmpty ? View.GONE : View.VISIBLE);

                holder.tv_ingredient.setText(allergen.getIngredient());
                holder.tv_ingredient.setTextColor(white);
            } else {
                ViewHolderItem holder = (ViewHolderItem) viewHolder;
                final Allergen allergen = (Allergen) object;
                holder.tv_name.setText(allergen.getName());
                holder.tv_name.setTextColor(white);
                Picasso.with(app)
                        .load(allergen.getImageURL())
                        .fit()
                        .centerInside()
                        .into(holder.iv_image);

            }
        } else {
            ViewHolderItem holder = (ViewHolderItem)viewHolder;
            final Allergen allergen = (Allergen) object;
            holder.tv_name.setText(allergen.getName());
            holder.tv_name.setTextColor(white);
            Picasso.with(app)
                    .load(allergen.getImageURL())
                    .fit()
                    .centerInside()
                    .into(holder.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before init.
        return allergens == null ? 0 : allergens.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Object object = allergens.get(position);
        // TextUtils.isEmpty treats both null and "" as empty, so either name makes the entry a
        // header.
        if (object instanceof AllergenCategorized && TextUtils.isEmpty(((AllergenCategorized) object).getName())) {
            return TYPE_HEADER;
        }
        return TYPE_ALLERGEN;
    }

    /**
     * Shows a blocking loading dialog on the current navigation activity, stores the list on the
     * customer, then sends UPDATE_ALLERGENS. The image is redrawn only on success; on failure the
     * flag is reverted, so the unchanged image still matches it.
     */
    protected void callApiUpdateAllergens(final AllergenCustomer allergen, final ImageView imageView) {

        final DialogFragmentLoading dialogFragment = new DialogFragmentLoading_();
        dialogFragment.setCancelable(false);
        dialogFragment.show(app.getCurrentNavigationActivity().getSupportFragmentManager(), "tag");
        // The raw cast lets the generic list be passed on. It is the same list whose element was
        // just toggled.
        currentCustomer.updateAllergens((List) allergens);
        api.profileCreateOrUpdate(ActionApi.UPDATE_ALLERGENS, new Api.Callback() {
            @Override
            public void onResponse(boolean ok, String feedback) {
                if (!ok) {
                    allergen.setSelected(!allergen.isSelected());
                    customToast.show(feedback);
                    dialogFragment.dismiss();
                } else {

                    String imageUrl = allergen.isSelected() ? allergen.getImageURLSelected() : allergen.getImageURL();

                    Picasso.with(app)
                            .load(imageUrl)
                            .fit()
                            .centerInside()
                            .into(imageView);

                    // Only when the visible activity is AppActivity is the main data fetched again
                    // before the dialog closes. The dialog is then dismissed whether that refresh
                    // succeeds or not.
                    if (!(app.getCurrentNavigationActivity() instanceof AppActivity)) {
                        dialogFragment.dismiss();
                    } else {
                        api.getData(ActionApi.GET_DATA, new Api.Callback() {
                            @Override
                            public void onResponse(boolean ok, String feedback) {
                                if (!ok) {
                                    customToast.show(feedback);
                                }
                                dialogFragment.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }
}
