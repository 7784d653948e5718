/*
 * Binds the invoice creation layout: a ConstraintLayout root holding a filter spinner, a search
 * container, two RecyclerViews (products and productInfos), a total row with two text views, a
 * divider, and a row with cancel and create buttons. inflate builds the views and bind looks up
 * all eleven children in a fixed order, stopping at the first absent one and throwing with its
 * resource name. A returned binding therefore gives non-null access to every view without further
 * findViewById calls.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

public final class FragmentCreateInvoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Button invoiceButtonCancel;

  @NonNull
  public final Button invoiceButtonCreate;

  @NonNull
  public final LinearLayout invoiceButtons;

  @NonNull
  public final LinearLayout invoiceTotal;

  @NonNull
  public final TextView invoiceTotalGesamt;

  @NonNull
  public final TextView invoiceTotalPrice;

  @NonNull
  public final RecyclerView productInfos;

  @NonNull
  public final RecyclerView products;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final Spinner spinnerFilter;

  /**
   * The parameters follow the same alphabetical order as the fields and the lookups in bind. The
   * constructor is private and only bind calls it, so bind is the only way to obtain an instance.
   */
  private FragmentCreateInvoiceBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull Button invoiceButtonCancel, @NonNull Button invoiceButtonCreate,
      @NonNull LinearLayout invoiceButtons, @NonNull LinearLayout invoiceTotal,
      @NonNull TextView invoiceTotalGesamt, @NonNull TextView invoiceTotalPrice,
      @NonNull RecyclerView productInfos, @NonNull RecyclerView products,
      @NonNull LinearLayout searchContainer, @NonNull Spinner spinnerFilter) {
    this.rootView = rootView;
    this.divider = divider;
    this.invoiceButtonCancel = invoiceButtonCancel;
    this.invoiceButtonCreate = invoiceButtonCreate;
    this.invoiceButtons = invoiceButtons;
    this.invoiceTotal = invoiceTotal;
    this.invoiceTotalGesamt = invoiceTotalGesamt;
    this.invoiceTotalPrice = invoiceTotalPrice;
    this.productInfos = productInfos;
    this.products = products;
    this.searchContainer = searchContainer;
    this.spinnerFilter = spinnerFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the root take the parent's layout parameters
    // without being attached. The attachment happens only in the branch below, which throws a
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_create_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateInvoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id on the failing view. For example, with
    // the buttons row present but invoice_total absent, the message names invoice_total and the
    // remaining six lookups never run.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.invoice_button_cancel;
      Button invoiceButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (invoiceButtonCancel == null) {
        break missingId;
      }

      id = R.id.invoice_button_create;
      Button invoiceButtonCreate = ViewBindings.findChildViewById(rootView, id);
      if (invoiceButtonCreate == null) {
        break missingId;
      }

      id = R.id.invoice_buttons;
      LinearLayout invoiceButtons = ViewBindings.findChildViewById(rootView, id);
      if (invoiceButtons == null) {
        break missingId;
      }

      id = R.id.invoice_total;
      LinearLayout invoiceTotal = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTotal == null) {
        break missingId;
      }

      id = R.id.invoice_total_gesamt;
      TextView invoiceTotalGesamt = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTotalGesamt == null) {
        break missingId;
      }

      id = R.id.invoice_total_price;
      TextView invoiceTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTotalPrice == null) {
        break missingId;
      }

      // Unlike the other ids this one is camelCase, so a missing view here is reported as
      // productInfos rather than an underscored name.
      id = R.id.productInfos;
      RecyclerView productInfos = ViewBindings.findChildViewById(rootView, id);
      if (productInfos == null) {
        break missingId;
      }

      id = R.id.products;
      RecyclerView products = ViewBindings.findChildViewById(rootView, id);
      if (products == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.spinner_filter;
      Spinner spinnerFilter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilter == null) {
        break missingId;
      }

      // All eleven children have been found at this point; only the root cast can still fail, with
      // a ClassCastException if the root is not a ConstraintLayout.
      return new FragmentCreateInvoiceBinding((ConstraintLayout) rootView, divider,
          invoiceButtonCancel, invoiceButtonCreate, invoiceButtons, invoiceTotal, invoiceTotalGesamt,
          invoiceTotalPrice, productInfos, products, searchContainer, spinnerFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
