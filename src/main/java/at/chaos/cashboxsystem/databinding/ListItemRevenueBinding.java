/*
 * Binds a revenue row layout with two TextViews, one for the month and one for the total, under a
 * LinearLayout root. bind confirms both exist and fails with the resource name of the first
 * missing one.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

@SuppressWarnings("all")
public final class ListItemRevenueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMonth;

  @NonNull
  public final TextView itemTotal;

  /**
   * Private; bind is the only path that creates instances, and only after its null checks.
   */
  private ListItemRevenueBinding(@NonNull LinearLayout rootView, @NonNull TextView itemMonth,
      @NonNull TextView itemTotal) {
    this.rootView = rootView;
    this.itemMonth = itemMonth;
    this.itemTotal = itemTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRevenueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRevenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_revenue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRevenueBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    // Order matters for the error message: item_month is checked first, then item_total.
    missingId: {
      id = R.id.item_month;
      TextView itemMonth = ViewBindings.findChildViewById(rootView, id);
      if (itemMonth == null) {
        break missingId;
      }

      id = R.id.item_total;
      TextView itemTotal = ViewBindings.findChildViewById(rootView, id);
      if (itemTotal == null) {
        break missingId;
      }

      return new ListItemRevenueBinding((LinearLayout) rootView, itemMonth, itemTotal);
    }
    // Reached only after a break, so id holds the first id whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
