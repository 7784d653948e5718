/*
 * Binds the dialog_customer layout: a LinearLayout root with a save Button, a CheckBox and eight
 * EditText fields. Either inflate overload produces the root and hands it to bind, which looks up
 * all ten children in a fixed order and constructs the binding only when every one is present. The
 * fields are public and final, set once by the private constructor, so a binding never changes
 * which views it points to.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_customer</b>.
 */
@SuppressWarnings("unused")
public final class DialogCustomerBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final CheckBox checkNoCustomer;

    @NonNull
    public final EditText editAddress;

    @NonNull
    public final EditText editCity;

    @NonNull
    public final EditText editCompany;

    @NonNull
    public final EditText editCountry;

    @NonNull
    public final EditText editMail;

    @NonNull
    public final EditText editName;

    @NonNull
    public final EditText editPhone;

    @NonNull
    public final EditText editZipCode;

    /**
     * Argument order must match the return in bind: eight parameters share the EditText type, so
     * swapping two would compile and silently bind the wrong fields.
     */
    private DialogCustomerBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
                                  @NonNull CheckBox checkNoCustomer, @NonNull EditText editAddress,
                                  @NonNull EditText editCity, @NonNull EditText editCompany,
                                  @NonNull EditText editCountry, @NonNull EditText editMail,
                                  @NonNull EditText editName, @NonNull EditText editPhone,
                                  @NonNull EditText editZipCode) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.checkNoCustomer = checkNoCustomer;
        this.editAddress = editAddress;
        this.editCity = editCity;
        this.editCompany = editCompany;
        this.editCountry = editCountry;
        this.editMail = editMail;
        this.editName = editName;
        this.editPhone = editPhone;
        this.editZipCode = editZipCode;
    }

    /**
     * Returns the same LinearLayout that was passed to bind, typed narrower than the View the
     * interface declares.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogCustomerBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogCustomerBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCustomerBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches, so the root returned is always the layout's own LinearLayout,
        // which bind needs; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_customer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already inflated dialog_customer view, for example one a dialog inflated itself;
     * rootView must be a LinearLayout or the final cast fails.
     */
    @NonNull
    public static DialogCustomerBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block replaces ten separate throws: each failed check breaks out to the
        // single throw after it, with id still holding the id last assigned.
        missingId:
        {
            // Lookups run in this order, so when several views are missing only the first is
            // reported; with both editCity and editZipCode absent, the message names editCity.
            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.checkNoCustomer;
            CheckBox checkNoCustomer = ViewBindings.findChildViewById(rootView, id);
            if (checkNoCustomer == null) {
                break missingId;
            }

            id = R.id.editAddress;
            EditText editAddress = ViewBindings.findChildViewById(rootView, id);
            if (editAddress == null) {
                break missingId;
            }

            id = R.id.editCity;
            EditText editCity = ViewBindings.findChildViewById(rootView, id);
            if (editCity == null) {
                break missingId;
            }

            id = R.id.editCompany;
            EditText editCompany = ViewBindings.findChildViewById(rootView, id);
            if (editCompany == null) {
                break missingId;
            }

            id = R.id.editCountry;
            EditText editCountry = ViewBindings.findChildViewById(rootView, id);
            if (editCountry == null) {
                break missingId;
            }

            id = R.id.editMail;
            EditText editMail = ViewBindings.findChildViewById(rootView, id);
            if (editMail == null) {
                break missingId;
            }

            id = R.id.editName;
            EditText editName = ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.editPhone;
            EditText editPhone = ViewBindings.findChildViewById(rootView, id);
            if (editPhone == null) {
                break missingId;
            }

            id = R.id.editZipCode;
            EditText editZipCode = ViewBindings.findChildViewById(rootView, id);
            if (editZipCode == null) {
                break missingId;
            }
            // Reached only when all ten lookups returned non-null, which is what keeps the
            // @NonNull fields true.
            return new DialogCustomerBinding((LinearLayout) rootView, btnSave,
                    checkNoCustomer, editAddress, editCity,
                    editCompany, editCountry, editMail,
                    editName, editPhone, editZipCode);
        }
        // The message joins a fixed prefix with the resource name of the failing id, in the form
        // package:id/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
