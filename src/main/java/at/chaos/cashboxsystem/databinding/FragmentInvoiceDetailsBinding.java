/*
 * Wraps the invoice details layout for typed access: the root is either inflated here or passed in
 * already inflated, then each required child view is found once by ID and kept in a final field,
 * so callers reach the buttons, text views, containers and list without further lookups. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor; it either
 * returns a binding whose every field is non-null or throws, naming the first child ID it could
 * not find. Nothing here sets text or listeners; the binding only holds references, and getRoot
 * returns the ConstraintLayout root the lookups ran against.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * Instances are immutable holders: all fields are final and assigned once, and instances come only
 * from bind, directly or through inflate, which guarantees that the root is a ConstraintLayout and
 * that every listed child was present at bind time.
 */
public final class FragmentInvoiceDetailsBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot; every child field below points into
   * this same view tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields are final references to views inside rootView, listed and passed to the
   * constructor in alphabetical order of name; they keep pointing at the views found during bind,
   * so replacing a view in the tree later does not update them.
   */
  @NonNull
  public final Button cancelInvoice;

  @NonNull
  public final TextView cancelledInfo;

  @NonNull
  public final TextView createdAtDate;

  @NonNull
  public final TextView createdAtLabel;

  @NonNull
  public final TextView customerAddress;

  @NonNull
  public final TextView customerAddressLabel;

  @NonNull
  public final TextView customerCity;

  @NonNull
  public final TextView customerCompany;

  @NonNull
  public final TextView customerCompanyLabel;

  @NonNull
  public final TextView customerCountry;

  @NonNull
  public final TextView customerEmail;

  @NonNull
  public final TextView customerEmailLabel;

  @NonNull
  public final LinearLayout customerInfoContainer;

  @NonNull
  public final LinearLayout customerInfoContainerInner;

  @NonNull
  public final TextView customerInfoTitle;

  @NonNull
  public final CardView customerInformation;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView customerNameLabel;

  @NonNull
  public final TextView customerPhone;

  @NonNull
  public final TextView customerPhoneLabel;

  @NonNull
  public final TextView customerZipcode;

  /**
   * A Guideline is a ConstraintLayout helper that positions other views and draws nothing itself,
   * yet bind still treats it as required like every other field.
   */
  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final NestedScrollView invoiceDetailsScroll;

  @NonNull
  public final TextView invoiceNumber;

  @NonNull
  public final TextView invoiceNumberLabel;

  @NonNull
  public final TextView invoiceTotalGesamt;

  @NonNull
  public final TextView invoiceTotalPrice;

  @NonNull
  public final ConstraintLayout invoiceValuesContainer;

  @NonNull
  public final TextView paymentFeeLabel;

  @NonNull
  public final TextView paymentFeeValue;

  @NonNull
  public final TextView paymentTypeLabel;

  @NonNull
  public final TextView paymentTypeValue;

  @NonNull
  public final Button print;

  @NonNull
  public final RecyclerView productinfos;

  @NonNull
  public final TextView steriProtocolId;

  @NonNull
  public final TextView steriProtocolIdLabel;

  @NonNull
  public final TextView taxCorrectedInfo;

  @NonNull
  public final TextView taxLabel;

  @NonNull
  public final TextView taxValue;

  /**
   * Private so that bind is the only way in; it stores the arguments as given and checks nothing,
   * relying on bind to have found each one first.
   */
  private FragmentInvoiceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelInvoice, @NonNull TextView cancelledInfo,
      @NonNull TextView createdAtDate, @NonNull TextView createdAtLabel,
      @NonNull TextView customerAddress, @NonNull TextView customerAddressLabel,
      @NonNull TextView customerCity, @NonNull TextView customerCompany,
      @NonNull TextView customerCompanyLabel, @NonNull TextView customerCountry,
      @NonNull TextView customerEmail, @NonNull TextView customerEmailLabel,
      @NonNull LinearLayout customerInfoContainer,
      @NonNull LinearLayout customerInfoContainerInner, @NonNull TextView customerInfoTitle,
      @NonNull CardView customerInformation, @NonNull TextView customerName,
      @NonNull TextView customerNameLabel, @NonNull TextView customerPhone,
      @NonNull TextView customerPhoneLabel, @NonNull TextView customerZipcode,
      @NonNull Guideline guidelineVertical, @NonNull NestedScrollView invoiceDetailsScroll,
      @NonNull TextView invoiceNumber, @NonNull TextView invoiceNumberLabel,
      @NonNull TextView invoiceTotalGesamt, @NonNull TextView invoiceTotalPrice,
      @NonNull ConstraintLayout invoiceValuesContainer, @NonNull TextView paymentFeeLabel,
      @NonNull TextView paymentFeeValue, @NonNull TextView paymentTypeLabel,
      @NonNull TextView paymentTypeValue, @NonNull Button print,
      @NonNull RecyclerView productinfos, @NonNull TextView steriProtocolId,
      @NonNull TextView steriProtocolIdLabel, @NonNull TextView taxCorrectedInfo,
      @NonNull TextView taxLabel, @NonNull TextView taxValue) {
    this.rootView = rootView;
    this.cancelInvoice = cancelInvoice;
    this.cancelledInfo = cancelledInfo;
    this.createdAtDate = createdAtDate;
    this.createdAtLabel = createdAtLabel;
    this.customerAddress = customerAddress;
    this.customerAddressLabel = customerAddressLabel;
    this.customerCity = customerCity;
    this.customerCompany = customerCompany;
    this.customerCompanyLabel = customerCompanyLabel;
    this.customerCountry = customerCountry;
    this.customerEmail = customerEmail;
    this.customerEmailLabel = customerEmailLabel;
    this.customerInfoContainer = customerInfoContainer;
    this.customerInfoContainerInner = customerInfoContainerInner;
    this.customerInfoTitle = customerInfoTitle;
    this.customerInformation = customerInformation;
    this.customerName = customerName;
    this.customerNameLabel = customerNameLabel;
    this.customerPhone = customerPhone;
    this.customerPhoneLabel = customerPhoneLabel;
    this.customerZipcode = customerZipcode;
    this.guidelineVertical = guidelineVertical;
    this.invoiceDetailsScroll = invoiceDetailsScroll;
    this.invoiceNumber = invoiceNumber;
    this.invoiceNumberLabel = invoiceNumberLabel;
    this.invoiceTotalGesamt = invoiceTotalGesamt;
    this.invoiceTotalPrice = invoiceTotalPrice;
    this.invoiceValuesContainer = invoiceValuesContainer;
    this.paymentFeeLabel = paymentFeeLabel;
    this.paymentFeeValue = paymentFeeValue;
    this.paymentTypeLabel = paymentTypeLabel;
    this.paymentTypeValue = paymentTypeValue;
    this.print = print;
    this.productinfos = productinfos;
    this.steriProtocolId = steriProtocolId;
    this.steriProtocolIdLabel = steriProtocolIdLabel;
    this.taxCorrectedInfo = taxCorrectedInfo;
    this.taxLabel = taxLabel;
    this.taxValue = taxValue;
  }

  /**
   * Satisfies ViewBinding with a narrower return type, so callers get the ConstraintLayout without
   * a cast; it is the same object that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with null and false; with no parent,
   * LayoutInflater builds no layout parameters for the root from its layout_ attributes, and the
   * caller must add the returned root to a container itself.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, is passed to LayoutInflater only so the root receives matching layout
   * parameters; attachToRoot is always false because inflating with true would return the parent
   * instead of the layout root, and bind needs the root. When attachToParent is true, parent must
   * be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_invoice_details, parent, false);
    // Attaching here, after inflation, keeps the returned view as the inflated layout while still
    // adding it as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Expects rootView to be the root of fragment_invoice_details or a view with the same children;
   * the cast to ConstraintLayout happens only after all lookups succeed, so a wrong root type with
   * all IDs present ends in a ClassCastException rather than the missing-ID error. Lookups go
   * through ViewBindings.findChildViewById, which searches the root's descendants, not the root
   * itself.
   */
  @NonNull
  public static FragmentInvoiceDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one ends in an exception naming its ID.
    int id;
    // The labelled block stands in for early returns: any break skips the return below and falls
    // to the throw, and because id is reassigned just before each lookup, it still holds the ID
    // that failed when the break happens.
    missingId: {
      // Lookups run in this fixed order, which decides which ID is reported when several are
      // absent: with both print and tax_value missing, the search stops at print and the message
      // names print, since tax_value is never reached.
      id = R.id.cancel_invoice;
      Button cancelInvoice = ViewBindings.findChildViewById(rootView, id);
      if (cancelInvoice == null) {
        break missingId;
      }

      id = R.id.cancelled_info;
      TextView cancelledInfo = ViewBindings.findChildViewById(rootView, id);
      if (cancelledInfo == null) {
        break missingId;
      }

      id = R.id.created_at_date;
      TextView createdAtDate = ViewBindings.findChildViewById(rootView, id);
      if (createdAtDate == null) {
        break missingId;
      }

      id = R.id.created_at_label;
      TextView createdAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (createdAtLabel == null) {
        break missingId;
      }

      id = R.id.customer_address;
      TextView customerAddress = ViewBindings.findChildViewById(rootView, id);
      if (customerAddress == null) {
        break missingId;
      }

      id = R.id.customer_address_label;
      TextView customerAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressLabel == null) {
        break missingId;
      }

      id = R.id.customer_city;
      TextView customerCity = ViewBindings.findChildViewById(rootView, id);
      if (customerCity == null) {
        break missingId;
      }

      id = R.id.customer_company;
      TextView customerCompany = ViewBindings.findChildViewById(rootView, id);
      if (customerCompany == null) {
        break missingId;
      }

      id = R.id.customer_company_label;
      TextView customerCompanyLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerCompanyLabel == null) {
        break missingId;
      }

      id = R.id.customer_country;
      TextView customerCountry = ViewBindings.findChildViewById(rootView, id);
      if (customerCountry == null) {
        break missingId;
      }

      id = R.id.customer_email;
      TextView customerEmail = ViewBindings.findChildViewById(rootView, id);
      if (customerEmail == null) {
        break missingId;
      }

      id = R.id.customer_email_label;
      TextView customerEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerEmailLabel == null) {
        break missingId;
      }

      id = R.id.customer_info_container;
      LinearLayout customerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoContainer == null) {
        break missingId;
      }

      id = R.id.customer_info_container_inner;
      LinearLayout customerInfoContainerInner = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoContainerInner == null) {
        break missingId;
      }

      id = R.id.customer_info_title;
      TextView customerInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoTitle == null) {
        break missingId;
      }

      id = R.id.customer_information;
      CardView customerInformation = ViewBindings.findChildViewById(rootView, id);
      if (customerInformation == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.customer_name_label;
      TextView customerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLabel == null) {
        break missingId;
      }

      id = R.id.customer_phone;
      TextView customerPhone = ViewBindings.findChildViewById(rootView, id);
      if (customerPhone == null) {
        break missingId;
      }

      id = R.id.customer_phone_label;
      TextView customerPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerPhoneLabel == null) {
        break missingId;
      }

      id = R.id.customer_zipcode;
      TextView customerZipcode = ViewBindings.findChildViewById(rootView, id);
      if (customerZipcode == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.invoice_details_scroll;
      NestedScrollView invoiceDetailsScroll = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDetailsScroll == null) {
        break missingId;
      }

      id = R.id.invoice_number;
      TextView invoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNumber == null) {
        break missingId;
      }

      id = R.id.invoice_number_label;
      TextView invoiceNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNumberLabel == null) {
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

      id = R.id.invoice_values_container;
      ConstraintLayout invoiceValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValuesContainer == null) {
        break missingId;
      }

      id = R.id.payment_fee_label;
      TextView paymentFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentFeeLabel == null) {
        break missingId;
      }

      id = R.id.payment_fee_value;
      TextView paymentFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentFeeValue == null) {
        break missingId;
      }

      id = R.id.payment_type_label;
      TextView paymentTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeLabel == null) {
        break missingId;
      }

      id = R.id.payment_type_value;
      TextView paymentTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeValue == null) {
        break missingId;
      }

      id = R.id.print;
      Button print = ViewBindings.findChildViewById(rootView, id);
      if (print == null) {
        break missingId;
      }

      id = R.id.productinfos;
      RecyclerView productinfos = ViewBindings.findChildViewById(rootView, id);
      if (productinfos == null) {
        break missingId;
      }

      id = R.id.steri_protocol_id;
      TextView steriProtocolId = ViewBindings.findChildViewById(rootView, id);
      if (steriProtocolId == null) {
        break missingId;
      }

      id = R.id.steri_protocol_id_label;
      TextView steriProtocolIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (steriProtocolIdLabel == null) {
        break missingId;
      }

      id = R.id.tax_corrected_info;
      TextView taxCorrectedInfo = ViewBindings.findChildViewById(rootView, id);
      if (taxCorrectedInfo == null) {
        break missingId;
      }

      id = R.id.tax_label;
      TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.tax_value;
      TextView taxValue = ViewBindings.findChildViewById(rootView, id);
      if (taxValue == null) {
        break missingId;
      }

      // Reached only when all 39 lookups returned non-null, and the cast is the one place the
      // root's type is checked. Argument order must match the constructor one by one; many
      // neighbouring arguments are TextViews, so a swap would compile and silently put one view in
      // another's field.
      return new FragmentInvoiceDetailsBinding((ConstraintLayout) rootView, cancelInvoice,
          cancelledInfo, createdAtDate, createdAtLabel, customerAddress, customerAddressLabel,
          customerCity, customerCompany, customerCompanyLabel, customerCountry, customerEmail,
          customerEmailLabel, customerInfoContainer, customerInfoContainerInner, customerInfoTitle,
          customerInformation, customerName, customerNameLabel, customerPhone, customerPhoneLabel,
          customerZipcode, guidelineVertical, invoiceDetailsScroll, invoiceNumber,
          invoiceNumberLabel, invoiceTotalGesamt, invoiceTotalPrice, invoiceValuesContainer,
          paymentFeeLabel, paymentFeeValue, paymentTypeLabel, paymentTypeValue, print, productinfos,
          steriProtocolId, steriProtocolIdLabel, taxCorrectedInfo, taxLabel, taxValue);
    }
    // Resources.getResourceName turns the numeric ID into its full name in package:type/entry
    // form, so a missing tax_value is reported by a name ending in id/tax_value rather than as a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The method never returns null: it either builds a binding or throws, which keeps its NonNull
    // promise; the exception is a NullPointerException even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
