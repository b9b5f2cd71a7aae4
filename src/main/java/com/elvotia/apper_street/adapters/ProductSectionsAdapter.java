/*
 * Binds the option sections of a cart product into a RecyclerView, with one row per section and a
 * final row for naming a custom creation. init must run first, because it takes the section list
 * from the cart, and the item count, the view types and binding all read that list.
 * getItemViewType maps each section's input type to an exclusive, inclusive or numeric view.
 * onBindViewHolder wires each view's callbacks to the owning fragment, which records the picks in
 * the cart. Exclusive picks also go to the ExclusiveListener and may update the shared Product
 * multiplier, while limit callbacks from inclusive and numeric rows open one shared alert dialog.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView;
import com.elvotia.apper_street.custom_views.ExclusiveOptionView_;
import com.elvotia.apper_street.custom_views.InclusiveOptionView;
import com.elvotia.apper_street.custom_views.InclusiveOptionView_;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView;
import com.elvotia.apper_street.custom_views.NumericBoxSectionView_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.fragments.products.product.FragmentProductWithSections;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.ProductCart;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Injected bean whose app, appearance and resource fields are filled by the subclass when it is
 * created, so a plain constructor would leave them unset.
 */
@EBean
public class ProductSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @App
    protected ApperApp app;
    @Bean
    protected Appearance appearance;

    /**
     * Integer resource used as a text id, which Appearance resolves when the max-options alert is
     * shown.
     */
    @IntegerRes(R.integer.text_max_options_selected)
    protected int text_max_options_selected;

    /**
     * Selections to preselect in exclusive sections, matched by section id and value id during
     * binding; when null, the cart's own index is used as is.
     */
    public List<ProductCart.SelectedValueSection> values;
    private List<Product.Section> sections;
    private FragmentProductWithSections fragmentProduct;
    private ProductCart productCart;
    private ProductCart editingProductCart;
    /**
     * View type of the trailing creation row; it must differ from every ValueInputType ordinal,
     * because both share the getItemViewType space.
     */
    private static final int VIEW_HOLDER_MY_CREATION = 100;
    /**
     * Called on every exclusive pick without a null check, so it has to be set before the user can
     * select anything in an exclusive section.
     */
    public ExclusiveListener exclusiveListener;

    /**
     * Must be called before the adapter is attached, because sections stays null until then and
     * getItemCount dereferences it. Returns this so creation and setup can be chained.
     */
    public ProductSectionsAdapter init(FragmentProductWithSections aFragmentProduct, ProductCart aProductCart) {

        this.fragmentProduct = aFragmentProduct;
        this.productCart = aProductCart;
        this.editingProductCart = aProductCart;
        sections = productCart.getSections();
        return this;
    }

    public void setExclusiveListener(ExclusiveListener exclusiveListener) {
        this.exclusiveListener = exclusiveListener;
    }


    public void setPreselection(List<ProductCart.SelectedValueSection> values) {
        this.values = values;
    }

    /**
     * Chooses the view by type: the three section input types by ordinal, 100 for the creation
     * row, and an empty item for any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == Product.ValueInputType.exclusive.ordinal()) {
            holder = new ViewHolderExclusiveSection(ExclusiveOptionView_.build(app));

        } else if (viewType == Product.ValueInputType.inclusive.ordinal()) {
            holder = new ViewHolderInclusiveSection(InclusiveOptionView_.build(app));

        } else if (viewType == Product.ValueInputType.numeric.ordinal()) {
            holder = new ViewHolderNumericSection(NumericBoxSectionView_.build(app));
        } else if (viewType == VIEW_HOLDER_MY_CREATION) {
            // Inflated without a parent, so layout params declared on the root of the layout are
            // not applied.
            holder = new ViewHolderMyCreationSection(LayoutInflater.from(app).inflate(R.layout.my_creation_item, null));
        } else {
            // Fallback for input types without a dedicated view; onBindViewHolder leaves these
            // rows unbound.
            holder = new ViewHolderEmpty(LayoutInflater.from(app).inflate(R.layout.empty_item_drawer_common, null));
        }
        return holder;
    }

    /**
     * Dispatches on the holder class and reads the section at the same position. The creation row
     * at position sections.size() takes the last branch, so sections.get is never called with that
     * index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ViewHolderExclusiveSection) {
            //EXCLUSIVE
            final Product.Section section = sections.get(position);
            List<WrapperValueOption> wrapperValueOptions = productCart.getWrapperValueOptions(section);
            ExclusiveOptionView exclusiveOptionView = ((ViewHolderExclusiveSection) viewHolder).exclusiveOptionView;
            // Starts from the cart's current selection and is overwritten only when a preselected
            // value matches.
            int index = productCart.getCurrentIndexSelectionExclusiveSection(section);
            // count is not reset between preselected entries, so it equals the value position only
            // for the first matching entry. For example, with values A, B, C and B preselected,
            // index becomes 1. A match at position 0 fails the count != 0 check and leaves the
            // cart's index.
            int count = 0;

            ArrayList<ProductCart.SelectedValueSection> valuesSelected = new ArrayList<>();
            if (values != null) {
                for (ProductCart.SelectedValueSection v : values) {
                    if (v != null) {
                        if (v.getIdSection() == section.getId()) {
                            for (Product.Section.Value iValue : section.getValues()) {
                                if (v.getValue().getId() == iValue.getId()) {
                                    if (count != 0) {
                                        valuesSelected.add(v);
                                        index = count;
                                    }
                                }
                                count++;
                            }
                        }
                    }
                }
            }

            // The callback's position indexes section.getValues() directly to find the picked
            // value.
            exclusiveOptionView.bindWrapperValueOption(section.getName(), wrapperValueOptions, index, new ExclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String nameValue) {
                    Product.Section.Value value = section.getValues().get(position);
                    fragmentProduct.addExclusiveSectionValueToProductCart(section, value);
                    exclusiveListener.onItemSelected(section.getId(), value);
                    Double multiplier = value.getMultiplier();
                    // The shared Product multiplier changes, and onMultiplierSelected fires, only
                    // for a value with a non-null multiplier and getApplyMultiplier set, and only
                    // when that multiplier differs from the current one.
                    if (multiplier != null && value.getApplyMultiplier()) {
                        if (Product.multiplier() != value.getMultiplier()) {
                            Product.updateMultiplierValue(value.getMultiplier());
                            exclusiveListener.onMultiplierSelected();
                        }
                    }
                }
            });

            // A template option reverses the title colors of exclusive sections.
            if (appearance.getTemplate().isColorReverseTitleExclusiveSectionOnProductAdapter()) {
                exclusiveOptionView.setColorReverse();
            }

        } else if (viewHolder instanceof ViewHolderInclusiveSection) {
            //INCLUSIVE
            final Product.Section section = sections.get(position);
            List<WrapperValueOption> wrapperValueOptions = productCart.getWrapperValueOptions(section);
            // Inclusive rows also start from the cart's exclusive-selection index; the max
            // quantity lets the view call onMaxOptionsReached when the limit is hit.
            int index = productCart.getCurrentIndexSelectionExclusiveSection(section);
            InclusiveOptionView view = ((ViewHolderInclusiveSection) viewHolder).inclusiveOptionView;
            view.bindWrapperValueOption(section.getMaxQuantity(), section.getName(), wrapperValueOptions, index, new InclusiveOptionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String nameValue, boolean checked) {
                    Product.Section.Value value = section.getValues().get(position);
                    fragmentProduct.addInclusiveSectionValueToProductCart(section, value, checked);
                }

                @Override
                public void onMaxOptionsReached() {
                    showAlertMaxOptionsReached();
                }
            });

        } else if (viewHolder instanceof ViewHolderNumericSection) {
            //NUMERIC
            final Product.Section section = sections.get(position);
            List<WrapperValueOption> wrapperNumericSections = productCart.getWrapperNumericValueOptions(section);
            NumericBoxSectionView view = ((ViewHolderNumericSection) viewHolder).numericBoxSectionView;
            // Numeric rows pass the section's required quantity to the view, and each change
            // reports the value's position and new quantity.
            view.bind(section.getName(), section.getRequiredQuantity(), wrapperNumericSections, new NumericBoxSectionView.ValueListener() {
                @Override
                public void onSelected(View view, int position, String nameValue, int quantity) {
                    Product.Section.Value value = section.getValues().get(position);
                    fragmentProduct.addNumericSectionValueToProductCart(section, value, quantity);
                }

                @Override
                public void onMaxOptionsReached() {
                    showAlertMaxOptionsReached();
                }
            });
        } else if (viewHolder instanceof ViewHolderMyCreationSection) {
            final ViewHolderMyCreationSection viewHolderMyCreationSection = ((ViewHolderMyCreationSection) viewHolder);
            // The name is read only when the button is clicked, so any edits made after binding
            // are included.
            viewHolderMyCreationSection.rpv_add_creation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = viewHolderMyCreationSection.et_name_creation.getText().toString();
                    fragmentProduct.addCreation(name);
                }
            });
        }
    }

    /**
     * Shared by the inclusive and numeric limit callbacks; the dialog is shown in the product
     * fragment's child fragment manager under a fixed tag.
     */
    private void showAlertMaxOptionsReached() {
        DialogFragmentSingleChoice dialogFragment = new DialogFragmentSingleChoice_();
        dialogFragment.setMessage(appearance.getTextById(text_max_options_selected));
        dialogFragment.show(fragmentProduct.getChildFragmentManager(), "tag");
    }

    /**
     * Positions 0 to size-1 are sections and position size is the creation row. For example, with
     * 3 sections, positions 0 to 2 return their input type ordinals and position 3 returns 100.
     */
    @Override
    public int getItemViewType(int position) {
        // The extra row after the last section
        return position == sections.size() ? VIEW_HOLDER_MY_CREATION : sections.get(position).getValueInputType().ordinal();
    }

    @Override
    public int getItemCount() {
        // One more than the number of sections, to hold the creation row; with no sections the
        // list shows only that row.
        return sections.size() + 1;
    }

    /**
     * Each section holder casts the item view itself, so onCreateViewHolder must build it around
     * the custom view that matches its type.
     */
    static class ViewHolderExclusiveSection extends RecyclerView.ViewHolder {

        ExclusiveOptionView exclusiveOptionView;

        public ViewHolderExclusiveSection(View itemView) {
            super(itemView);
            exclusiveOptionView = (ExclusiveOptionView) itemView;
        }
    }

    static class ViewHolderInclusiveSection extends RecyclerView.ViewHolder {

        InclusiveOptionView inclusiveOptionView;

        public ViewHolderInclusiveSection(View itemView) {
            super(itemView);
            inclusiveOptionView = (InclusiveOptionView) itemView;
        }

    }


    static class ViewHolderNumericSection extends RecyclerView.ViewHolder {

        NumericBoxSectionView numericBoxSectionView;

        public ViewHolderNumericSection(View itemView) {
            super(itemView);
            numericBoxSectionView = (NumericBoxSectionView) itemView;
        }

    }

    /**
     * Looks up the add button and the name field in my_creation_item once, so binding only
     * attaches the click listener.
     */
    static class ViewHolderMyCreationSection extends RecyclerView.ViewHolder {
        View rpv_add_creation;
        EditText et_name_creation;

        public ViewHolderMyCreationSection(View itemView) {
            super(itemView);
            rpv_add_creation = itemView.findViewById(R.id.rpv_add_creation);
            et_name_creation = itemView.findViewById(R.id.et_name_creation);
        }
    }

    /**
     * Holds an unbound row for types that have no section view.
     */
    static class ViewHolderEmpty extends RecyclerView.ViewHolder {

        public ViewHolderEmpty(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host to react to exclusive picks: onItemSelected runs on every pick, and
     * onMultiplierSelected only when the shared multiplier changes.
     */
    public interface ExclusiveListener {
        void onItemSelected(int idSection, Product.Section.Value value);

        void onMultiplierSelected();
    }

}
