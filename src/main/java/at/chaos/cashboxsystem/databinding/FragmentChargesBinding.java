/*
 * Binds the charges screen layout: a ConstraintLayout root containing an add-charge floating
 * action button and a RecyclerView of charges. Both inflate overloads end in bind, which looks up
 * the two children in order and throws if either is absent.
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

public final class FragmentChargesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addCharge;

  @NonNull
  public final RecyclerView charges;

  private FragmentChargesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addCharge, @NonNull RecyclerView charges) {
    this.rootView = rootView;
    this.addCharge = addCharge;
    this.charges = charges;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent for layout parameters only. The root is added to the parent
    // on the next lines, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_charges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargesBinding bind(@NonNull View rootView) {
    int id;
    // If add_charge is missing, the lookup of charges is skipped, so the exception reports
    // add_charge even when both are absent.
    missingId: {
      id = R.id.add_charge;
      FloatingActionButton addCharge = ViewBindings.findChildViewById(rootView, id);
      if (addCharge == null) {
        break missingId;
      }

      id = R.id.charges;
      RecyclerView charges = ViewBindings.findChildViewById(rootView, id);
      if (charges == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FragmentChargesBinding((ConstraintLayout) rootView, addCharge, charges);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
