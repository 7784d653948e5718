/*
 * Binds the dialog_charge layout, exposing its EditText and Spinner as final fields next to the
 * LinearLayout root. The one-argument inflate delegates with no parent, and the three-argument
 * form inflates and optionally attaches. bind then resolves et_charge_number first and
 * spinner_type second, stopping at the first one absent.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_charge</b>.
 */
@SuppressWarnings("unused")
public final class DialogChargeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etChargeNumber;

    @NonNull
    public final Spinner spinnerType;

    /**
     * Private: bind is the sole caller, after every lookup has succeeded.
     */
    private DialogChargeBinding(@NonNull LinearLayout rootView, @NonNull EditText etChargeNumber,
                                @NonNull Spinner spinnerType) {
        this.rootView = rootView;
        this.etChargeNumber = etChargeNumber;
        this.spinnerType = spinnerType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogChargeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's layout attributes are not applied; nothing is attached.
        return DialogChargeBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChargeBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_charge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChargeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.et_charge_number;
            EditText etChargeNumber = ViewBindings.findChildViewById(rootView, id);
            if (etChargeNumber == null) {
                break missingId;
            }

            id = R.id.spinner_type;
            Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
            if (spinnerType == null) {
                break missingId;
            }
            return new DialogChargeBinding((LinearLayout) rootView, etChargeNumber,
                    spinnerType);
        }
        // Only reached via break; getResourceName turns the numeric id into a readable name such
        // as package:id/spinner_type, so a layout missing the spinner fails with that text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
