/*
 * Binds the dialog_number_input layout: fourteen Buttons, a GridLayout and two TextViews under a
 * LinearLayout root. inflate builds the view tree and defers to bind, which checks the seventeen
 * children in a fixed sequence and throws at the first one missing. Otherwise bind passes them all
 * to the private constructor. The resulting object only holds references; it registers no
 * listeners and keeps no state beyond the views.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_number_input</b>.
 */
@SuppressWarnings("unused")
public final class DialogNumberInputBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * btn0 through btn9 are ten separate fields, not an array; each is found by its own id in
     * bind.
     */
    @NonNull
    public final Button btn0;

    @NonNull
    public final Button btn1;

    @NonNull
    public final Button btn2;

    @NonNull
    public final Button btn3;

    @NonNull
    public final Button btn4;

    @NonNull
    public final Button btn5;

    @NonNull
    public final Button btn6;

    @NonNull
    public final Button btn7;

    @NonNull
    public final Button btn8;

    @NonNull
    public final Button btn9;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnDecimal;

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final Button btnOk;

    /**
     * Typed as android.widget.GridLayout, not the androidx variant, so code using it must import
     * the platform class.
     */
    @NonNull
    public final GridLayout numPad;

    @NonNull
    public final TextView tvInput;

    @NonNull
    public final TextView tvTitle;

    /**
     * Eighteen parameters, fourteen of them Button: the order must match the single call in bind
     * exactly, as the compiler cannot tell the buttons apart.
     */
    private DialogNumberInputBinding(@NonNull LinearLayout rootView, @NonNull Button btn0,
                                     @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3,
                                     @NonNull Button btn4, @NonNull Button btn5, @NonNull Button btn6,
                                     @NonNull Button btn7, @NonNull Button btn8, @NonNull Button btn9,
                                     @NonNull Button btnCancel, @NonNull Button btnDecimal,
                                     @NonNull Button btnDelete, @NonNull Button btnOk,
                                     @NonNull GridLayout numPad, @NonNull TextView tvInput,
                                     @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnCancel = btnCancel;
        this.btnDecimal = btnDecimal;
        this.btnDelete = btnDelete;
        this.btnOk = btnOk;
        this.numPad = numPad;
        this.tvInput = tvInput;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root; the GridLayout numPad is a separate field and not the
        // root.
        return this.rootView;
    }

    /**
     * Convenience form with no parent: no container layout params are applied and nothing is
     * attached.
     */
    @NonNull
    public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogNumberInputBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater is told not to attach so that it returns the layout root rather than
        // parent; the manual addView then attaches when asked, and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_number_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNumberInputBinding bind(@NonNull View rootView) {
        int id;
        // All seventeen lookups share one exit: any null result breaks out of this block to the
        // throw at its end, carrying the id most recently assigned.
        missingId:
        {
            // Digits are checked first in ascending order, then the four action buttons
            // alphabetically, then numPad, tvInput and tvTitle; if btn3 and tvTitle are both
            // absent, the message names btn3 only.
            id = R.id.btn0;
            Button btn0 = ViewBindings.findChildViewById(rootView, id);
            if (btn0 == null) {
                break missingId;
            }

            id = R.id.btn1;
            Button btn1 = ViewBindings.findChildViewById(rootView, id);
            if (btn1 == null) {
                break missingId;
            }

            id = R.id.btn2;
            Button btn2 = ViewBindings.findChildViewById(rootView, id);
            if (btn2 == null) {
                break missingId;
            }

            id = R.id.btn3;
            Button btn3 = ViewBindings.findChildViewById(rootView, id);
            if (btn3 == null) {
                break missingId;
            }

            id = R.id.btn4;
            Button btn4 = ViewBindings.findChildViewById(rootView, id);
            if (btn4 == null) {
                break missingId;
            }

            id = R.id.btn5;
            Button btn5 = ViewBindings.findChildViewById(rootView, id);
            if (btn5 == null) {
                break missingId;
            }

            id = R.id.btn6;
            Button btn6 = ViewBindings.findChildViewById(rootView, id);
            if (btn6 == null) {
                break missingId;
            }

            id = R.id.btn7;
            Button btn7 = ViewBindings.findChildViewById(rootView, id);
            if (btn7 == null) {
                break missingId;
            }

            id = R.id.btn8;
            Button btn8 = ViewBindings.findChildViewById(rootView, id);
            if (btn8 == null) {
                break missingId;
            }

            id = R.id.btn9;
            Button btn9 = ViewBindings.findChildViewById(rootView, id);
            if (btn9 == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnDecimal;
            Button btnDecimal = ViewBindings.findChildViewById(rootView, id);
            if (btnDecimal == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            Button btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnOk;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            // numPad is searched from the root like the buttons, so none of the lookups depend on
            // which container each button is nested in.
            id = R.id.numPad;
            GridLayout numPad = ViewBindings.findChildViewById(rootView, id);
            if (numPad == null) {
                break missingId;
            }

            id = R.id.tvInput;
            TextView tvInput = ViewBindings.findChildViewById(rootView, id);
            if (tvInput == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // Only reached with all seventeen references non-null; the root cast is the last step
            // and fails with ClassCastException if the root is not a LinearLayout.
            return new DialogNumberInputBinding((LinearLayout) rootView, btn0, btn1,
                    btn2, btn3, btn4, btn5, btn6,
                    btn7, btn8, btn9, btnCancel, btnDecimal,
                    btnDelete, btnOk, numPad, tvInput,
                    tvTitle);
        }
        // getResourceName maps the int id back to text, so a layout without tvTitle yields a
        // message ending in id/tvTitle.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
