/*
 * Binds the charge card layout: a CardView root whose children include text views for creation
 * time, number, type and product total, a delete ImageView and a LinearLayout container. inflate
 * builds the view tree and bind resolves each child in a fixed order, throwing on the first one
 * not found, so a returned binding always has every field set. The root itself is also exposed as
 * productCard.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

public final class FragmentChargeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView chargeCreatedAt;

  @NonNull
  public final ImageView chargeDelete;

  @NonNull
  public final TextView chargeNumber;

  @NonNull
  public final TextView chargeTotalProducts;

  @NonNull
  public final TextView chargeType;

  @NonNull
  public final CardView productCard;

  @NonNull
  public final LinearLayout productContainer;

  private FragmentChargeBinding(@NonNull CardView rootView, @NonNull TextView chargeCreatedAt,
      @NonNull ImageView chargeDelete, @NonNull TextView chargeNumber,
      @NonNull TextView chargeTotalProducts, @NonNull TextView chargeType,
      @NonNull CardView productCard, @NonNull LinearLayout productContainer) {
    this.rootView = rootView;
    this.chargeCreatedAt = chargeCreatedAt;
    this.chargeDelete = chargeDelete;
    this.chargeNumber = chargeNumber;
    this.chargeTotalProducts = chargeTotalProducts;
    this.chargeType = chargeType;
    this.productCard = productCard;
    this.productContainer = productContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the flag alone decides it; attachToParent true with a
    // null parent ends in a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeBinding bind(@NonNull View rootView) {
    int id;
    // Six views are searched in order, and a null result breaks here with id still holding that
    // view's id. For example, the message names charge_delete if that ImageView is missing after
    // charge_created_at was found.
    missingId: {
      id = R.id.charge_created_at;
      TextView chargeCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (chargeCreatedAt == null) {
        break missingId;
      }

      id = R.id.charge_delete;
      ImageView chargeDelete = ViewBindings.findChildViewById(rootView, id);
      if (chargeDelete == null) {
        break missingId;
      }

      id = R.id.charge_number;
      TextView chargeNumber = ViewBindings.findChildViewById(rootView, id);
      if (chargeNumber == null) {
        break missingId;
      }

      id = R.id.charge_total_products;
      TextView chargeTotalProducts = ViewBindings.findChildViewById(rootView, id);
      if (chargeTotalProducts == null) {
        break missingId;
      }

      id = R.id.charge_type;
      TextView chargeType = ViewBindings.findChildViewById(rootView, id);
      if (chargeType == null) {
        break missingId;
      }

      // No lookup is needed because the card is the root view, so this field and getRoot return
      // the same object and it can never trigger the missing-view exception.
      CardView productCard = (CardView) rootView;

      id = R.id.product_container;
      LinearLayout productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }

      return new FragmentChargeBinding((CardView) rootView, chargeCreatedAt, chargeDelete,
          chargeNumber, chargeTotalProducts, chargeType, productCard, productContainer);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry, so the
    // message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
