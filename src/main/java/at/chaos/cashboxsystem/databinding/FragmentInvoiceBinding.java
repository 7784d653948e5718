/*
 * Binds the invoice card layout: a CardView root containing text views for cancellation, date,
 * number, invoiceSteriProtocolId and total, plus an image and a quick-print ImageView. inflate
 * builds the tree and bind resolves each child in order, throwing with the resource name of the
 * first one missing. The root itself doubles as invoiceCard, and once a binding exists all eight
 * public fields are non-null.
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

public final class FragmentInvoiceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView invoiceCancelled;

  /**
   * This field refers to the same CardView as rootView, so changes made through it and through
   * getRoot affect one view.
   */
  @NonNull
  public final CardView invoiceCard;

  @NonNull
  public final TextView invoiceDate;

  @NonNull
  public final ImageView invoiceImage;

  @NonNull
  public final TextView invoiceNumber;

  @NonNull
  public final ImageView invoiceQuickPrint;

  @NonNull
  public final TextView invoiceSteriProtocolId;

  @NonNull
  public final TextView invoiceTotal;

  private FragmentInvoiceBinding(@NonNull CardView rootView,
      @NonNull TextView invoiceCancelled, @NonNull CardView invoiceCard,
      @NonNull TextView invoiceDate, @NonNull ImageView invoiceImage,
      @NonNull TextView invoiceNumber, @NonNull ImageView invoiceQuickPrint,
      @NonNull TextView invoiceSteriProtocolId, @NonNull TextView invoiceTotal) {
    this.rootView = rootView;
    this.invoiceCancelled = invoiceCancelled;
    this.invoiceCard = invoiceCard;
    this.invoiceDate = invoiceDate;
    this.invoiceImage = invoiceImage;
    this.invoiceNumber = invoiceNumber;
    this.invoiceQuickPrint = invoiceQuickPrint;
    this.invoiceSteriProtocolId = invoiceSteriProtocolId;
    this.invoiceTotal = invoiceTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; addView below attaches the root when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvoiceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the view being searched, so that view's name
    // is reported. For instance, a missing invoice_date is reported even though invoice_cancelled
    // was already found.
    missingId: {
      id = R.id.invoice_cancelled;
      TextView invoiceCancelled = ViewBindings.findChildViewById(rootView, id);
      if (invoiceCancelled == null) {
        break missingId;
      }

      // The card is the root itself, so it is taken by a cast without a lookup and can never be
      // reported missing.
      CardView invoiceCard = (CardView) rootView;

      id = R.id.invoice_date;
      TextView invoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDate == null) {
        break missingId;
      }

      id = R.id.invoice_image;
      ImageView invoiceImage = ViewBindings.findChildViewById(rootView, id);
      if (invoiceImage == null) {
        break missingId;
      }

      id = R.id.invoice_number;
      TextView invoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNumber == null) {
        break missingId;
      }

      id = R.id.invoice_quick_print;
      ImageView invoiceQuickPrint = ViewBindings.findChildViewById(rootView, id);
      if (invoiceQuickPrint == null) {
        break missingId;
      }

      id = R.id.invoice_steri_protocol_id;
      TextView invoiceSteriProtocolId = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSteriProtocolId == null) {
        break missingId;
      }

      id = R.id.invoice_total;
      TextView invoiceTotal = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTotal == null) {
        break missingId;
      }

      return new FragmentInvoiceBinding((CardView) rootView, invoiceCancelled, invoiceCard,
          invoiceDate, invoiceImage, invoiceNumber, invoiceQuickPrint, invoiceSteriProtocolId,
          invoiceTotal);
    }
    // getResourceName maps the numeric id back to a name of the form package:type/entry, which
    // makes the thrown message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
