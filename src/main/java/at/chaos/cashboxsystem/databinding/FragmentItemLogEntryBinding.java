/*
 * Binds one log entry card: the CardView root doubles as the cardView field, and bind finds the
 * icon and the four text views for date, message, tag and type by ID, throwing with the first
 * missing ID. Both inflate overloads pass their root to bind, and getRoot returns the card;
 * nothing here fills the views.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

public final class FragmentItemLogEntryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, taken by cast in bind rather than found by ID.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageLogIcon;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTag;

  @NonNull
  public final TextView textType;

  private FragmentItemLogEntryBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageLogIcon, @NonNull TextView textDate, @NonNull TextView textMessage,
      @NonNull TextView textTag, @NonNull TextView textType) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageLogIcon = imageLogIcon;
    this.textDate = textDate;
    this.textMessage = textMessage;
    this.textTag = textTag;
    this.textType = textType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemLogEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemLogEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachToRoot stays false so the card itself is
    // returned and bound, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_item_log_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemLogEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one ends in an exception naming its ID.
    int id;
    missingId: {
      // ViewBindings.findChildViewById looks only below rootView, so the root-level card cannot be
      // found by ID and is taken by cast instead; a root that is not a CardView throws
      // ClassCastException here, before any lookup.
      CardView cardView = (CardView) rootView;

      id = R.id.image_log_icon;
      ImageView imageLogIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageLogIcon == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_tag;
      TextView textTag = ViewBindings.findChildViewById(rootView, id);
      if (textTag == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // The second cast repeats the first on the same object, so rootView and cardView end up
      // identical.
      return new FragmentItemLogEntryBinding((CardView) rootView, cardView, imageLogIcon, textDate,
          textMessage, textTag, textType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
