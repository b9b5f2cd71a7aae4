/*
 * Builds AllergensAdapter instances wired to a Context. getInstance_ constructs one, and init_
 * resolves the white colour and fetches the application and each service bean. rebind swaps the
 * context and runs init_ again, replacing every injected field.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ElvoTia.sushigo.R;
import com.elvotia.apper_street.dialogs.CustomToast_;
import com.elvotia.apper_street.models.Allergen;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.api.Api_;
import com.elvotia.apper_street.utilities.ApperApp_;

public final class AllergensAdapter_<T extends Allergen>
    extends AllergensAdapter<T>
{

  private Context context_;

  private AllergensAdapter_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * The private constructor makes this the only way to obtain an instance, so init_ has always run
   * before use.
   */
  public static <T extends Allergen> AllergensAdapter_<T> getInstance_(Context context) {
    return new AllergensAdapter_<T>(context);
  }

  private void init_() {
    white = ContextCompat.getColor(context_, R.color.white);
    app = ApperApp_.getInstance();
    appearance = Appearance_.getInstance_(context_);
    api = Api_.getInstance_(context_);
    customToast = CustomToast_.getInstance_(context_);
    currentCustomer = CurrentCustomer_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
