/*
 * Gives typed access to every view of the product creation form: labels, five text fields for
 * name, article number, description and prices, three switches, six dropdowns and two buttons.
 * Callers get an instance from an inflate overload, which builds the view tree and hands it to
 * bind, or they call bind directly on an existing tree. bind resolves all thirty child views by ID
 * in alphabetical order and fails on the first one it cannot find; only after every lookup
 * succeeds does the private constructor run. The instance keeps final references and changes none
 * of the views.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * ViewBinding-Klasse für layout/fragment_product_create.xml.
 *
 * Sie stellt typensichere Referenzen auf alle Views dieses Fragments bereit,
 * die im Layout über android:id definiert wurden.
 *
 * Verwendung:
 * public class MainActivity extends Activity {
 *   protected void onCreate(Bundle savedInstanceState) {
 *     super.onCreate(savedInstanceState);
 *     FragmentProductCreateBinding binding = FragmentProductCreateBinding.inflate(getLayoutInflater());
 *     setContentView(binding.getRoot());
 *   }
 * }
 */
public final class FragmentProductCreateBinding implements ViewBinding {

    /** Label für die Auswahl der übergeordneten Leistung einer Zusatzdienstleistung. */
    @NonNull
    public final TextView additionalServiceFromLabel;
    /** Label für die Artikelnummer. */
    @NonNull
    public final TextView articleNumberLabel;
    /** Button zum Abbrechen. */
    @NonNull
    public final Button btnCancel;
    /** Button zum Absenden. */
    @NonNull
    public final Button btnSubmit;
    /** Label für die Kategorien. */
    @NonNull
    public final TextView categoriesLabel;
    /** Label für die Charge. */
    @NonNull
    public final TextView chargeLabel;
    /** Label für die Beschreibung. */
    @NonNull
    public final TextView descriptionLabel;
    /** Feld für Artikelnummer. */
    @NonNull
    public final EditText etArticleNumber;
    /** Feld für Beschreibung. */
    @NonNull
    public final EditText etDescription;
    /** Feld für Startpreis. */
    @NonNull
    public final EditText etInitialPrice;
    /** Feld für Produktname. */
    @NonNull
    public final EditText etName;
    /** Feld für Preis. */
    @NonNull
    public final EditText etPrice;
    /** Label für den Chargennummer-Schalter. */
    @NonNull
    public final TextView hasChargeLabel;
    /** Switch: Hat Chargennummer ja/nein. */
    @NonNull
    public final SwitchCompat hasChargeNumber;
    /** Switch: Hat Startpreis ja/nein. */
    @NonNull
    public final SwitchCompat hasInitialPrice;
    /** Label für den Startpreis-Schalter. */
    @NonNull
    public final TextView hasInitialPriceLabel;
    /** Label für den Startpreis. */
    @NonNull
    public final TextView initialPriceLabel;
    /** Switch: Ist eine Zusatzdienstleistung ja/nein. */
    @NonNull
    public final SwitchCompat isAdditionalService;
    /** Label für den Zusatzdienstleistung-Schalter. */
    @NonNull
    public final TextView isAdditionalServiceLabel;
    /** LinearLayout des Formulars. */
    @NonNull
    public final LinearLayout linearLayout;
    /** Label für den Produktnamen. */
    @NonNull
    public final TextView nameLabel;
    /** Label für den Preis. */
    @NonNull
    public final TextView priceLabel;
    /** Dropdown für die übergeordnete Leistung einer Zusatzdienstleistung. */
    @NonNull
    public final Spinner spinnerAdditionalServiceFrom;
    /** Dropdown für Produktkategorien. */
    @NonNull
    public final Spinner spinnerCategories;
    /** Dropdown für Chargennummer. */
    @NonNull
    public final Spinner spinnerChargeNumber;
    /** Dropdown für Steuersatz. */
    @NonNull
    public final Spinner spinnerTax;
    /** Dropdown für Produkttyp. */
    @NonNull
    public final Spinner spinnerType;
    /** Dropdown für Einheit. */
    @NonNull
    public final Spinner spinnerUnit;
    /** Label für die Steuer. */
    @NonNull
    public final TextView taxLabel;
    /** Label für die Einheit. */
    @NonNull
    public final TextView unitLabel;
    /**
     * The form's top-level ConstraintLayout; it is not among the public fields, so getRoot is the
     * only accessor for it.
     */
    private final ConstraintLayout rootView;

    /**
     * Called only from bind once all thirty lookups have succeeded; it stores the references as
     * given. Most parameters share a type (thirteen TextViews, six Spinners, five EditTexts, three
     * SwitchCompats), so two swapped arguments at the call site still compile but wire a field to
     * the wrong view.
     */
    private FragmentProductCreateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView additionalServiceFromLabel, @NonNull TextView articleNumberLabel, @NonNull Button btnCancel, @NonNull Button btnSubmit, @NonNull TextView categoriesLabel, @NonNull TextView chargeLabel, @NonNull TextView descriptionLabel, @NonNull EditText etArticleNumber, @NonNull EditText etDescription, @NonNull EditText etInitialPrice, @NonNull EditText etName, @NonNull EditText etPrice, @NonNull TextView hasChargeLabel, @NonNull SwitchCompat hasChargeNumber, @NonNull SwitchCompat hasInitialPrice, @NonNull TextView hasInitialPriceLabel, @NonNull TextView initialPriceLabel, @NonNull SwitchCompat isAdditionalService, @NonNull TextView isAdditionalServiceLabel,
                                       @NonNull LinearLayout linearLayout, @NonNull TextView nameLabel, @NonNull TextView priceLabel, @NonNull Spinner spinnerAdditionalServiceFrom, @NonNull Spinner spinnerCategories, @NonNull Spinner spinnerChargeNumber, @NonNull Spinner spinnerTax, @NonNull Spinner spinnerType, @NonNull Spinner spinnerUnit, @NonNull TextView taxLabel, @NonNull TextView unitLabel) {
        // Plain field stores; their order has no effect because no view is touched.
        this.rootView = rootView;
        this.additionalServiceFromLabel = additionalServiceFromLabel;
        this.articleNumberLabel = articleNumberLabel;
        this.btnCancel = btnCancel;
        this.btnSubmit = btnSubmit;
        this.categoriesLabel = categoriesLabel;
        this.chargeLabel = chargeLabel;
        this.descriptionLabel = descriptionLabel;
        this.etArticleNumber = etArticleNumber;
        this.etDescription = etDescription;
        this.etInitialPrice = etInitialPrice;
        this.etName = etName;
        this.etPrice = etPrice;
        this.hasChargeLabel = hasChargeLabel;
        this.hasChargeNumber = hasChargeNumber;
        this.hasInitialPrice = hasInitialPrice;
        this.hasInitialPriceLabel = hasInitialPriceLabel;
        this.initialPriceLabel = initialPriceLabel;
        this.isAdditionalService = isAdditionalService;
        this.isAdditionalServiceLabel = isAdditionalServiceLabel;
        this.linearLayout = linearLayout;
        this.nameLabel = nameLabel;
        this.priceLabel = priceLabel;
        this.spinnerAdditionalServiceFrom = spinnerAdditionalServiceFrom;
        this.spinnerCategories = spinnerCategories;
        this.spinnerChargeNumber = spinnerChargeNumber;
        this.spinnerTax = spinnerTax;
        this.spinnerType = spinnerType;
        this.spinnerUnit = spinnerUnit;
        this.taxLabel = taxLabel;
        this.unitLabel = unitLabel;
    }

    /**
     * Satisfies ViewBinding; the value is the same object bind received, cast to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching; the caller must add getRoot to a hierarchy
     * itself, as the class example does with setContentView.
     */
    @NonNull
    public static FragmentProductCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Builds the form and binds it in one step; when attachToParent is true, parent must be
     * non-null.
     */
    @NonNull
    public static FragmentProductCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the form's own root; a non-null
        // parent only supplies the layout parameters the root is created with.
        View root = inflater.inflate(R.layout.fragment_product_create, parent, false);
        // Adding the root by hand keeps the returned view as the form root in both cases; it
        // happens before bind, so if a view is missing the exception comes after the root has
        // already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each ID in a labeled block and returns the binding only if all thirty views are
     * present. The local id is overwritten just before each lookup, so after a break it holds the
     * ID that failed. Because lookups run in this fixed order, the reported view is the first
     * missing one, even when several are absent.
     */
    @NonNull
    public static FragmentProductCreateBinding bind(@NonNull View rootView) {
        // Every required child view must exist; otherwise the missing ID is reported
        int id = R.id.additional_service_from_label;
        // Any break from this block skips the return and falls through to the error path below.
        missingId:
        {
            // Lookups search the whole subtree under rootView, not only its direct children; the
            // assignment casts to the declared type, so a view of another class under this ID
            // throws ClassCastException rather than reaching the error message.
            TextView additionalServiceFromLabel = ViewBindings.findChildViewById(rootView, id);
            if (additionalServiceFromLabel == null) {
                break missingId;
            }

            id = R.id.article_number_label;
            TextView articleNumberLabel = ViewBindings.findChildViewById(rootView, id);
            if (articleNumberLabel == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            // Both buttons are required like every other view; a layout lacking btn_cancel cannot
            // be bound at all.
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.categories_label;
            TextView categoriesLabel = ViewBindings.findChildViewById(rootView, id);
            if (categoriesLabel == null) {
                break missingId;
            }

            id = R.id.charge_label;
            TextView chargeLabel = ViewBindings.findChildViewById(rootView, id);
            if (chargeLabel == null) {
                break missingId;
            }

            id = R.id.description_label;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.et_article_number;
            EditText etArticleNumber = ViewBindings.findChildViewById(rootView, id);
            if (etArticleNumber == null) {
                break missingId;
            }

            id = R.id.et_description;
            EditText etDescription = ViewBindings.findChildViewById(rootView, id);
            if (etDescription == null) {
                break missingId;
            }

            // et_initial_price is required even though the form has a switch for having an initial
            // price; binding depends only on the view existing in the tree, not on the state of
            // that switch.
            id = R.id.et_initial_price;
            EditText etInitialPrice = ViewBindings.findChildViewById(rootView, id);
            if (etInitialPrice == null) {
                break missingId;
            }

            id = R.id.et_name;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.et_price;
            EditText etPrice = ViewBindings.findChildViewById(rootView, id);
            if (etPrice == null) {
                break missingId;
            }

            id = R.id.has_charge_label;
            TextView hasChargeLabel = ViewBindings.findChildViewById(rootView, id);
            if (hasChargeLabel == null) {
                break missingId;
            }

            id = R.id.has_charge_number;
            // The switches are typed as SwitchCompat, so the layout must use that class or a
            // subclass for these IDs; a platform Switch would fail the cast.
            SwitchCompat hasChargeNumber = ViewBindings.findChildViewById(rootView, id);
            if (hasChargeNumber == null) {
                break missingId;
            }

            id = R.id.has_initial_price;
            SwitchCompat hasInitialPrice = ViewBindings.findChildViewById(rootView, id);
            if (hasInitialPrice == null) {
                break missingId;
            }

            id = R.id.has_initial_price_label;
            TextView hasInitialPriceLabel = ViewBindings.findChildViewById(rootView, id);
            if (hasInitialPriceLabel == null) {
                break missingId;
            }

            id = R.id.initial_price_label;
            TextView initialPriceLabel = ViewBindings.findChildViewById(rootView, id);
            if (initialPriceLabel == null) {
                break missingId;
            }

            id = R.id.is_additional_service;
            SwitchCompat isAdditionalService = ViewBindings.findChildViewById(rootView, id);
            if (isAdditionalService == null) {
                break missingId;
            }

            id = R.id.is_additional_service_label;
            TextView isAdditionalServiceLabel = ViewBindings.findChildViewById(rootView, id);
            if (isAdditionalServiceLabel == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            // Looked up as R.id.linearLayout; it falls between the is_ and name_ IDs because the
            // lookup order follows the ID names alphabetically.
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.name_label;
            TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.price_label;
            TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
            if (priceLabel == null) {
                break missingId;
            }

            id = R.id.spinner_additional_service_from;
            // Six Spinners follow, all of them required; each is only fetched, and no adapter or
            // selection is set here.
            Spinner spinnerAdditionalServiceFrom = ViewBindings.findChildViewById(rootView, id);
            if (spinnerAdditionalServiceFrom == null) {
                break missingId;
            }

            id = R.id.spinner_categories;
            Spinner spinnerCategories = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCategories == null) {
                break missingId;
            }

            id = R.id.spinner_charge_number;
            Spinner spinnerChargeNumber = ViewBindings.findChildViewById(rootView, id);
            if (spinnerChargeNumber == null) {
                break missingId;
            }

            id = R.id.spinner_tax;
            Spinner spinnerTax = ViewBindings.findChildViewById(rootView, id);
            if (spinnerTax == null) {
                break missingId;
            }

            id = R.id.spinner_type;
            Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
            if (spinnerType == null) {
                break missingId;
            }

            id = R.id.spinner_unit;
            Spinner spinnerUnit = ViewBindings.findChildViewById(rootView, id);
            if (spinnerUnit == null) {
                break missingId;
            }

            id = R.id.tax_label;
            TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
            if (taxLabel == null) {
                break missingId;
            }

            id = R.id.unit_label;
            TextView unitLabel = ViewBindings.findChildViewById(rootView, id);
            if (unitLabel == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all lookups have succeeded, so a
            // root of another class fails with ClassCastException here rather than earlier.
            // Arguments follow the constructor's parameter order, which matches the lookup order.
            return new FragmentProductCreateBinding((ConstraintLayout) rootView, additionalServiceFromLabel, articleNumberLabel,
                    btnCancel, btnSubmit, categoriesLabel, chargeLabel, descriptionLabel,
                    etArticleNumber, etDescription, etInitialPrice, etName, etPrice,
                    hasChargeLabel, hasChargeNumber, hasInitialPrice, hasInitialPriceLabel,
                    initialPriceLabel, isAdditionalService, isAdditionalServiceLabel, linearLayout,
                    nameLabel, priceLabel, spinnerAdditionalServiceFrom, spinnerCategories,
                    spinnerChargeNumber, spinnerTax, spinnerType, spinnerUnit,
                    taxLabel, unitLabel);
        }
        // Reached only via break; getResourceName maps the numeric ID to its full resource name,
        // e.g. if et_price is absent but all earlier views exist, id still equals R.id.et_price
        // and the message ends in id/et_price.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException with the resource name appended; nothing
        // catches it here, so it propagates out of bind and out of any inflate that called it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
