/*
 * Binds the product inventory card layout to typed view fields. Either inflate method loads the
 * layout and passes its root to bind. bind looks up each required child by id in a fixed order and
 * builds the binding, or throws with the name of the first id it could not find.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

@SuppressWarnings("all")
public final class FragmentProductInventoryBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the same CardView that productCard
   * holds.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView productCard;

  @NonNull
  public final LinearLayout productContainer;

  @NonNull
  public final ImageView productDelete;

  @NonNull
  public final Button productInventoryAmount;

  @NonNull
  public final TextView productInventoryCode;

  @NonNull
  public final TextView productInventoryDescription;

  @NonNull
  public final ImageView productInventoryImage;

  @NonNull
  public final TextView productInventoryName;

  @NonNull
  public final TextView productInventoryPrice;

  @NonNull
  public final LinearLayout productInventoryPriceContainer;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentProductInventoryBinding(@NonNull CardView rootView,
      @NonNull CardView productCard, @NonNull LinearLayout productContainer,
      @NonNull ImageView productDelete, @NonNull Button productInventoryAmount,
      @NonNull TextView productInventoryCode, @NonNull TextView productInventoryDescription,
      @NonNull ImageView productInventoryImage, @NonNull TextView productInventoryName,
      @NonNull TextView productInventoryPrice,
      @NonNull LinearLayout productInventoryPriceContainer) {
    this.rootView = rootView;
    this.productCard = productCard;
    this.productContainer = productContainer;
    this.productDelete = productDelete;
    this.productInventoryAmount = productInventoryAmount;
    this.productInventoryCode = productInventoryCode;
    this.productInventoryDescription = productInventoryDescription;
    this.productInventoryImage = productInventoryImage;
    this.productInventoryName = productInventoryName;
    this.productInventoryPrice = productInventoryPrice;
    this.productInventoryPriceContainer = productInventoryPriceContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params suit that parent's type; attaching is
    // left to the addView below.
    View root = inflater.inflate(R.layout.fragment_product_inventory, parent, false);
    // A true flag needs a non-null parent, since parent.addView would otherwise throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below and stop at the first absent id. A layout missing both
   * product_delete and product_inventory_code therefore reports only product_delete.
   */
  @NonNull
  public static FragmentProductInventoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // The card is the root itself, taken without an id lookup. A root that is not a CardView
      // fails here with ClassCastException before any id is checked.
      CardView productCard = (CardView) rootView;

      id = R.id.product_container;
      LinearLayout productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }

      id = R.id.product_delete;
      ImageView productDelete = ViewBindings.findChildViewById(rootView, id);
      if (productDelete == null) {
        break missingId;
      }

      id = R.id.product_inventory_amount;
      Button productInventoryAmount = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryAmount == null) {
        break missingId;
      }

      id = R.id.product_inventory_code;
      TextView productInventoryCode = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryCode == null) {
        break missingId;
      }

      id = R.id.product_inventory_description;
      TextView productInventoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryDescription == null) {
        break missingId;
      }

      id = R.id.product_inventory_image;
      ImageView productInventoryImage = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryImage == null) {
        break missingId;
      }

      id = R.id.product_inventory_name;
      TextView productInventoryName = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryName == null) {
        break missingId;
      }

      id = R.id.product_inventory_price;
      TextView productInventoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryPrice == null) {
        break missingId;
      }

      id = R.id.product_inventory_price_container;
      LinearLayout productInventoryPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryPriceContainer == null) {
        break missingId;
      }

      // The same root cast is passed twice, once as rootView and once as productCard.
      return new FragmentProductInventoryBinding((CardView) rootView, productCard, productContainer,
          productDelete, productInventoryAmount, productInventoryCode, productInventoryDescription,
          productInventoryImage, productInventoryName, productInventoryPrice,
          productInventoryPriceContainer);
    }
    // getResourceName turns the int id into its full resource name, so the message names the view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
