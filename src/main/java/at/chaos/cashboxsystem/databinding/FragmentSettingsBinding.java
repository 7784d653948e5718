/*
 * Binds the settings layout to typed fields: a SlidingPaneLayout root with two FrameLayout panes,
 * one for the category list and one for the preference content. inflate loads the layout, and bind
 * checks both panes by id before building the binding.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

@SuppressWarnings("all")
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final SlidingPaneLayout rootView;

  @NonNull
  public final FrameLayout categoryList;

  @NonNull
  public final FrameLayout preferenceFragment;

  /**
   * Holds the same object as rootView, because bind takes it from the root rather than by an id
   * lookup.
   */
  @NonNull
  public final SlidingPaneLayout slidingPane;

  private FragmentSettingsBinding(@NonNull SlidingPaneLayout rootView,
      @NonNull FrameLayout categoryList, @NonNull FrameLayout preferenceFragment,
      @NonNull SlidingPaneLayout slidingPane) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.preferenceFragment = preferenceFragment;
    this.slidingPane = slidingPane;
  }

  @Override
  @NonNull
  public SlidingPaneLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToParent true with a null parent throws in
    // addView.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only category_list and preference_fragment are looked up, in that order, so they are the only
   * ids this method can report as missing.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.category_list;
      FrameLayout categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.preference_fragment;
      FrameLayout preferenceFragment = ViewBindings.findChildViewById(rootView, id);
      if (preferenceFragment == null) {
        break missingId;
      }

      // The cast comes after the id checks, so a wrong root type shows up as ClassCastException
      // only once both panes were found.
      SlidingPaneLayout slidingPane = (SlidingPaneLayout) rootView;

      return new FragmentSettingsBinding((SlidingPaneLayout) rootView, categoryList,
          preferenceFragment, slidingPane);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
