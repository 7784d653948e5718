/*
 * Binds a settings category row whose LinearLayout root is also exposed as container; bind takes
 * the root by cast and finds the icon, subtitle and title by ID, throwing with the first missing
 * ID. The inflate overloads create the row and pass its root to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

public final class FragmentItemSettingsCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it is not looked up by ID.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentItemSettingsCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSettingsCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSettingsCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_settings_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSettingsCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one ends in an exception naming its ID.
    int id;
    missingId: {
      // The root is taken by cast because ViewBindings.findChildViewById searches only below it; a
      // root that is not a LinearLayout fails here with ClassCastException before any lookup.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // With several IDs missing, the order icon, subtitle, title decides which one is named:
      // missing both subtitle and title reports subtitle.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null.
      return new FragmentItemSettingsCategoryBinding((LinearLayout) rootView, container, icon,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
