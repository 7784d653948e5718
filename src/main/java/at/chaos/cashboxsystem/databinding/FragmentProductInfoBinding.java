/*
 * Gives typed access to the views of the compact product info card: name, code, price, price per
 * unit, amount with its container, a weight and unit text, an image and a divider. An inflate
 * overload builds the tree and passes it to bind, or bind is called on an existing tree. bind
 * resolves the nine child views by ID, stops at the first missing one, and otherwise builds the
 * binding through the private constructor. The root CardView is reachable both through getRoot and
 * productInfoCard.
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

/**
 * ViewBinding-Klasse für layout/fragment_product_info.xml.
 *
 * Referenzen zu nur-lesbaren Info-TextViews.
 */
public final class FragmentProductInfoBinding implements ViewBinding {

    /** Trennlinie. */
    @NonNull
    public final View divider1;
    /** TextView Menge des Produkts. */
    @NonNull
    public final TextView productInfoAmount;
    /** Container für die Mengenanzeige. */
    @NonNull
    public final LinearLayout productInfoAmountContainer;
    /** Die gesamte Produktinfo-Karte. */
    @NonNull
    public final androidx.cardview.widget.CardView productInfoCard;
    /** TextView Artikelnummer/Code. */
    @NonNull
    public final TextView productInfoCode;
    /** ImageView Artikelbild. */
    @NonNull
    public final ImageView productInfoImage;
    /** TextView Produktname. */
    @NonNull
    public final TextView productInfoName;
    /** TextView Preis. */
    @NonNull
    public final TextView productInfoPrice;
    /** TextView Preis pro Stück. */
    @NonNull
    public final TextView productInfoPriceEach;
    /** TextView Gewichts-/Einheitsinfo. */
    @NonNull
    public final TextView productInfoWeightAndUnit;
    /**
     * Holds the same CardView as productInfoCard, because bind passes the root for both
     * parameters.
     */
    private final androidx.cardview.widget.CardView rootView;

    /**
     * Called only from bind; several TextView parameters sit side by side, so the argument order
     * at the call must match this list exactly.
     */
    private FragmentProductInfoBinding(@NonNull androidx.cardview.widget.CardView rootView, @NonNull View divider1, @NonNull TextView productInfoAmount, @NonNull LinearLayout productInfoAmountContainer, @NonNull androidx.cardview.widget.CardView productInfoCard, @NonNull TextView productInfoCode, @NonNull ImageView productInfoImage, @NonNull TextView productInfoName, @NonNull TextView productInfoPrice, @NonNull TextView productInfoPriceEach, @NonNull TextView productInfoWeightAndUnit) {
        this.rootView = rootView;
        this.divider1 = divider1;
        this.productInfoAmount = productInfoAmount;
        this.productInfoAmountContainer = productInfoAmountContainer;
        this.productInfoCard = productInfoCard;
        this.productInfoCode = productInfoCode;
        this.productInfoImage = productInfoImage;
        this.productInfoName = productInfoName;
        this.productInfoPrice = productInfoPrice;
        this.productInfoPriceEach = productInfoPriceEach;
        this.productInfoWeightAndUnit = productInfoWeightAndUnit;
    }

    @Override
    @NonNull
    public androidx.cardview.widget.CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the card is not attached and gets no container layout
     * parameters.
     */
    @NonNull
    public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, which makes it return the card root itself;
        // attaching, if requested, follows by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_product_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the nine children in alphabetical order of their IDs; id is set before each lookup,
     * so a break leaves it naming the first missing view.
     */
    @NonNull
    public static FragmentProductInfoBinding bind(@NonNull View rootView) {
        // Every required child view must exist; otherwise the missing ID is reported
        int id = R.id.divider_1;
        missingId:
        {
            // divider_1 is typed as plain View, so any widget class under this ID is accepted; the
            // other lookups cast to their declared types and throw ClassCastException on a
            // mismatch.
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.product_info_amount;
            TextView productInfoAmount = ViewBindings.findChildViewById(rootView, id);
            if (productInfoAmount == null) {
                break missingId;
            }

            id = R.id.product_info_amount_container;
            LinearLayout productInfoAmountContainer = ViewBindings.findChildViewById(rootView, id);
            if (productInfoAmountContainer == null) {
                break missingId;
            }

            id = R.id.product_info_code;
            TextView productInfoCode = ViewBindings.findChildViewById(rootView, id);
            if (productInfoCode == null) {
                break missingId;
            }

            id = R.id.product_info_image;
            ImageView productInfoImage = ViewBindings.findChildViewById(rootView, id);
            if (productInfoImage == null) {
                break missingId;
            }

            id = R.id.product_info_name;
            TextView productInfoName = ViewBindings.findChildViewById(rootView, id);
            if (productInfoName == null) {
                break missingId;
            }

            id = R.id.product_info_price;
            TextView productInfoPrice = ViewBindings.findChildViewById(rootView, id);
            if (productInfoPrice == null) {
                break missingId;
            }

            id = R.id.product_info_price_each;
            TextView productInfoPriceEach = ViewBindings.findChildViewById(rootView, id);
            if (productInfoPriceEach == null) {
                break missingId;
            }

            id = R.id.product_info_weight_and_unit;
            TextView productInfoWeightAndUnit = ViewBindings.findChildViewById(rootView, id);
            if (productInfoWeightAndUnit == null) {
                break missingId;
            }

            // The root is passed twice, as the private root and as productInfoCard, and cast to
            // CardView; a root of any other class throws ClassCastException here.
            return new FragmentProductInfoBinding((androidx.cardview.widget.CardView) rootView, divider1, productInfoAmount,
                    productInfoAmountContainer, (androidx.cardview.widget.CardView) rootView, productInfoCode,
                    productInfoImage, productInfoName, productInfoPrice, productInfoPriceEach,
                    productInfoWeightAndUnit);
        }
        // Reached only via break; e.g. with product_info_price missing, id still equals
        // R.id.product_info_price and the exception message ends in id/product_info_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
