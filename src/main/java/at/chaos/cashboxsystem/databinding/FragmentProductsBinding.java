/*
 * Binds the products screen layout to typed fields: a ConstraintLayout root holding a floating add
 * button and a RecyclerView list. inflate loads the layout, and bind checks that both children
 * exist before building the binding.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

@SuppressWarnings("all")
public final class FragmentProductsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addProduct;

  @NonNull
  public final RecyclerView products;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private FragmentProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addProduct, @NonNull RecyclerView products) {
    this.rootView = rootView;
    this.addProduct = addProduct;
    this.products = products;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is created detached and without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching, when asked, is done by the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * add_product is checked before products, so if both are absent the exception names add_product.
   */
  @NonNull
  public static FragmentProductsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.add_product;
      FloatingActionButton addProduct = ViewBindings.findChildViewById(rootView, id);
      if (addProduct == null) {
        break missingId;
      }

      id = R.id.products;
      RecyclerView products = ViewBindings.findChildViewById(rootView, id);
      if (products == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentProductsBinding((ConstraintLayout) rootView, addProduct, products);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
