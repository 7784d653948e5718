/*
 * Gives typed access to the views of the product card layout. Callers get an instance from one of
 * the two inflate overloads, which build the view tree and pass it to bind, or they call bind
 * directly on a tree that is already inflated. bind looks up all eleven child views by ID and
 * hands them to the private constructor. The object holds only final references, so it reflects
 * the tree it was built from and never queries it again. The root CardView is reachable both
 * through getRoot and as productCard.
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
 * ViewBinding-Klasse für layout/fragment_product.xml.
 *
 * Referenzen zu informativen TextViews mit Produkt-Details.
 */
public final class FragmentProductBinding implements ViewBinding {

    /** Gesamte Produktkarte (Root der Ansicht). */
    @NonNull
    public final androidx.cardview.widget.CardView productCard;
    /**
     * Same object as productCard, because bind passes the root view for both constructor
     * arguments; changing one of them in that call would make getRoot and productCard disagree.
     */
    private final androidx.cardview.widget.CardView rootView;

    /** Menge des Produkts. */
    @NonNull public final TextView productAmount;
    /** Artikelnummer / Code. */
    @NonNull public final TextView productCode;
    /** Produktbeschreibung. */
    @NonNull public final TextView productDescription;
    /** Artikelbild. */
    @NonNull public final ImageView productImage;
    /** Produktname. */
    @NonNull public final TextView productName;
    /** Preis. */
    @NonNull public final TextView productPrice;
    /** Container für alle Preis-bezogenen Infos. */
    @NonNull public final LinearLayout productPriceContainer;
    /** Container für Preisinfo wenn **kein** Gewicht aktiv ist. */
    @NonNull public final LinearLayout productPriceContainerNoWeight;
    /** Container für Preisinfo wenn Gewicht aktiv ist. */
    @NonNull public final LinearLayout productPriceContainerWeight;
    /** Preis pro Stück. */
    @NonNull public final TextView productPriceEach;
    /** Gesamtpreis nach Gewicht berechnet. */
    @NonNull public final TextView productPriceWeightTotal;

    /**
     * Reached only from bind, after every lookup has succeeded; it stores the references without
     * checking them. Several parameters share the TextView type, so swapping two arguments in the
     * call compiles but binds the wrong views.
     */
    private FragmentProductBinding(@NonNull androidx.cardview.widget.CardView rootView, @NonNull TextView productAmount, @NonNull androidx.cardview.widget.CardView productCard, @NonNull TextView productCode, @NonNull TextView productDescription, @NonNull ImageView productImage, @NonNull TextView productName, @NonNull TextView productPrice, @NonNull LinearLayout productPriceContainer, @NonNull LinearLayout productPriceContainerNoWeight, @NonNull LinearLayout productPriceContainerWeight, @NonNull TextView productPriceEach, @NonNull TextView productPriceWeightTotal) {
        this.rootView = rootView;
        this.productAmount = productAmount;
        this.productCard = productCard;
        this.productCode = productCode;
        this.productDescription = productDescription;
        this.productImage = productImage;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productPriceContainer = productPriceContainer;
        this.productPriceContainerNoWeight = productPriceContainerNoWeight;
        this.productPriceContainerWeight = productPriceContainerWeight;
        this.productPriceEach = productPriceEach;
        this.productPriceWeightTotal = productPriceWeightTotal;
    }

    /**
     * Fulfils the ViewBinding contract; the returned root is the same view that was passed to
     * bind.
     */
    @Override
    @NonNull
    public androidx.cardview.widget.CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and stays
     * unattached until the caller adds it.
     */
    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false for attaching, so the inflater returns the layout's own
        // root rather than the parent; a given parent is only used to derive layout parameters.
        View root = inflater.inflate(R.layout.fragment_product, parent, false);
        // Attaching is done by hand after inflation; with attachToParent true, a null parent fails
        // here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in a fixed order inside a labeled block; the first lookup that returns
     * null breaks out, and because id is assigned before every lookup it then still names the view
     * that was not found.
     */
    @NonNull
    public static FragmentProductBinding bind(@NonNull View rootView) {
        // Every required child view must exist; otherwise the missing ID is reported
        int id = R.id.product_amount;
        missingId:
        {
            // findChildViewById searches the descendants of rootView, and the assignment casts the
            // result to the declared type, so a view of another class under this ID fails with
            // ClassCastException instead of the missing-view message.
            TextView productAmount = ViewBindings.findChildViewById(rootView, id);
            if (productAmount == null) {
                break missingId;
            }

            id = R.id.product_code;
            TextView productCode = ViewBindings.findChildViewById(rootView, id);
            if (productCode == null) {
                break missingId;
            }

            id = R.id.product_description;
            TextView productDescription = ViewBindings.findChildViewById(rootView, id);
            if (productDescription == null) {
                break missingId;
            }

            id = R.id.product_image;
            ImageView productImage = ViewBindings.findChildViewById(rootView, id);
            if (productImage == null) {
                break missingId;
            }

            id = R.id.product_name;
            TextView productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = R.id.product_price;
            TextView productPrice = ViewBindings.findChildViewById(rootView, id);
            if (productPrice == null) {
                break missingId;
            }

            id = R.id.product_price_container;
            LinearLayout productPriceContainer = ViewBindings.findChildViewById(rootView, id);
            if (productPriceContainer == null) {
                break missingId;
            }

            id = R.id.product_price_container_no_weight;
            LinearLayout productPriceContainerNoWeight = ViewBindings.findChildViewById(rootView, id);
            if (productPriceContainerNoWeight == null) {
                break missingId;
            }

            id = R.id.product_price_container_weight;
            LinearLayout productPriceContainerWeight = ViewBindings.findChildViewById(rootView, id);
            if (productPriceContainerWeight == null) {
                break missingId;
            }

            id = R.id.product_price_each;
            TextView productPriceEach = ViewBindings.findChildViewById(rootView, id);
            if (productPriceEach == null) {
                break missingId;
            }

            id = R.id.product_price_weight_total;
            TextView productPriceWeightTotal = ViewBindings.findChildViewById(rootView, id);
            if (productPriceWeightTotal == null) {
                break missingId;
            }

            // The root is cast to CardView twice, once as the private root and once as
            // productCard; a root of any other class throws ClassCastException here, after all
            // child lookups have passed.
            return new FragmentProductBinding((androidx.cardview.widget.CardView) rootView, productAmount, (androidx.cardview.widget.CardView) rootView,
                    productCode, productDescription, productImage, productName, productPrice,
                    productPriceContainer, productPriceContainerNoWeight, productPriceContainerWeight,
                    productPriceEach, productPriceWeightTotal);
        }
        // Reached only after a break; getResourceName turns the numeric ID into a readable name,
        // e.g. a missing product_price gives a name ending in id/product_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
