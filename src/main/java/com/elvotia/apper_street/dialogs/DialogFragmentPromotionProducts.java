/*
 * Lists the products that a promotion offers by name, in the promotion's own order, so that a
 * row's position is also the index of its product.
 */
package com.elvotia.apper_street.dialogs;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.models.Product;
import com.elvotia.apper_street.models.Promotion;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * The products a promotion lets the customer choose from. A choice is stored in the promotion and
 * told to the listener, which closes the dialog.
 */
@EFragment(R.layout.dialog_strings)
public class DialogFragmentPromotionProducts extends DialogFragmentStrings {

    @IntegerRes
    protected int text_choose_gift;

    private Promotion promotion;
    private Listener listener;

    public void bind(Promotion promotion, Listener listener) {
        this.promotion = promotion;
        this.listener = listener;
        List<String> names = new ArrayList<>();
        for (Product product : promotion.getProductsToChoose()) {
            names.add(product.getName());
        }
        // Title text id 0 and colour id 0 give the base no background colour and no title id of
        // its own; the title comes from setCustomTitle in initViews instead.
        bind(names, 0, 0);
    }

    @Override
    protected void initViews() {
        // Set before super.initViews, because the base reads the custom title at that point to
        // fill tv_title.
        setCustomTitle(appearance.getTextById(text_choose_gift));
        super.initViews();
    }

    @Override
    protected void lv_values(int position) {
        // Unlike the base, this neither dismisses nor calls onItemClickListener. The position
        // indexes getProductsToChoose directly, as the names were built in that order.
        promotion.setProductChosen(promotion.getProductsToChoose().get(position));
        listener.onSelectionDone();
    }

    public interface Listener {
        void onSelectionDone();
    }
}
