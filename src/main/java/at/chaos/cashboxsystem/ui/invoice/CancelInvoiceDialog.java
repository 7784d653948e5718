/*
 * Asks the user to confirm cancelling an invoice, with the invoice number placed into the message,
 * and passes the typed reason to onConfirm.
 */
package at.chaos.cashboxsystem.ui.invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.chaos.cashboxsystem.R;

import java.util.function.Consumer;

/**
 * Dialog that lets the user confirm invoice cancellation and optionally enter a reason.
 */
public final class CancelInvoiceDialog {

    private CancelInvoiceDialog() {
    }

    public static void show(Context context, String invoiceNumber, Consumer<String> onConfirm) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_invoice, null);
        TextView message = view.findViewById(R.id.tv_cancel_invoice_message);
        message.setText(context.getString(R.string.cancel_invoice_message, invoiceNumber));

        EditText reasonInput = view.findViewById(R.id.et_cancellation_reason);

        // Back and outside taps do not close it. Only the positive button calls onConfirm, with
        // the reason text, which can be an empty string. The negative button just dismisses.
        new AlertDialog.Builder(context)
            .setTitle(R.string.cancel_invoice_title)
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(R.string.cancel_invoice, (dialog, which) ->
                onConfirm.accept(reasonInput.getText().toString()))
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .show();
    }
}
