/*
 * Holds direct references to the categories layout's views: a floating action button and a
 * RecyclerView inside a ConstraintLayout root. Both inflate overloads read the layout and hand its
 * root to bind. bind looks up each required child once and fails fast if one is absent, so callers
 * can use the public fields without further findViewById calls or null checks.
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

public final class FragmentCategoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addCategory;

  @NonNull
  public final RecyclerView categories;

  private FragmentCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addCategory, @NonNull RecyclerView categories) {
    this.rootView = rootView;
    this.addCategory = addCategory;
    this.categories = categories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false still lets the parent supply layout parameters. Attaching
    // happens only on the next line, so asking to attach with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view just searched, so
    // the exception below names the first missing view in lookup order.
    missingId: {
      id = R.id.add_category;
      FloatingActionButton addCategory = ViewBindings.findChildViewById(rootView, id);
      if (addCategory == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with a
      // ClassCastException.
      return new FragmentCategoriesBinding((ConstraintLayout) rootView, addCategory, categories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
