/*
 * Binds the category card layout: four text views and a LinearLayout container inside a CardView
 * root, which is also exposed as productCard. Callers get an instance through inflate or bind.
 * bind checks every required child in turn and throws when any is missing, so each public field is
 * non-null once construction succeeds.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView categoryDescription;

  @NonNull
  public final TextView categoryDetail;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView chargeTotalProducts;

  @NonNull
  public final CardView productCard;

  @NonNull
  public final LinearLayout productContainer;

  private FragmentCategoryBinding(@NonNull CardView rootView,
      @NonNull TextView categoryDescription, @NonNull TextView categoryDetail,
      @NonNull TextView categoryName, @NonNull TextView chargeTotalProducts,
      @NonNull CardView productCard, @NonNull LinearLayout productContainer) {
    this.rootView = rootView;
    this.categoryDescription = categoryDescription;
    this.categoryDetail = categoryDetail;
    this.categoryName = categoryName;
    this.chargeTotalProducts = chargeTotalProducts;
    this.productCard = productCard;
    this.productContainer = productContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root gets that parent's layout parameters.
    // Attachment is done separately below, and asking to attach with a null parent throws a
    // NullPointerException on addView.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null the break leaves id
    // naming that view. For example, if category_name is absent, the message names category_name
    // even if views after it are missing too.
    missingId: {
      id = R.id.category_description;
      TextView categoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (categoryDescription == null) {
        break missingId;
      }

      id = R.id.category_detail;
      TextView categoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (categoryDetail == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.charge_total_products;
      TextView chargeTotalProducts = ViewBindings.findChildViewById(rootView, id);
      if (chargeTotalProducts == null) {
        break missingId;
      }

      // The card field is the root view itself rather than a child, so it needs no lookup and
      // cannot be reported missing; it is the same object that getRoot returns.
      CardView productCard = (CardView) rootView;

      id = R.id.product_container;
      LinearLayout productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }

      // A root that is not a CardView fails the cast here with a ClassCastException, after all
      // child lookups have succeeded.
      return new FragmentCategoryBinding((CardView) rootView, categoryDescription, categoryDetail,
          categoryName, chargeTotalProducts, productCard, productContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
