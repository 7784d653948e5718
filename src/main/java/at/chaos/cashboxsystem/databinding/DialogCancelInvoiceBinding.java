/*
 * Gives typed access to the dialog_cancel_invoice layout: a LinearLayout root holding an EditText
 * and a TextView. Callers either inflate the layout through one of the two inflate methods or hand
 * an already inflated root to bind. Both routes end in bind, which locates each child by id and
 * only then builds the instance, so none of the public fields is ever null.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_cancel_invoice</b>.
 */
@SuppressWarnings("unused")
public final class DialogCancelInvoiceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etCancellationReason;

    @NonNull
    public final TextView tvCancelInvoiceMessage;

    private DialogCancelInvoiceBinding(@NonNull LinearLayout rootView, @NonNull EditText etCancellationReason,
                                       @NonNull TextView tvCancelInvoiceMessage) {
        this.rootView = rootView;
        this.etCancellationReason = etCancellationReason;
        this.tvCancelInvoiceMessage = tvCancelInvoiceMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogCancelInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogCancelInvoiceBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCancelInvoiceBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflation never attaches here; with attachToParent true the root is added by hand right
        // after, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_cancel_invoice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCancelInvoiceBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so when a lookup returns null the break leaves id
        // holding that view's id and the exception below names it.
        missingId:
        {
            id = R.id.et_cancellation_reason;
            EditText etCancellationReason = ViewBindings.findChildViewById(rootView, id);
            if (etCancellationReason == null) {
                break missingId;
            }

            id = R.id.tv_cancel_invoice_message;
            TextView tvCancelInvoiceMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvCancelInvoiceMessage == null) {
                break missingId;
            }
            // The root cast happens only after both children are found, so a missing child is
            // reported before a root of the wrong type would raise ClassCastException.
            return new DialogCancelInvoiceBinding((LinearLayout) rootView,
                    etCancellationReason, tvCancelInvoiceMessage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
