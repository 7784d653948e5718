/*
 * Builds and shows a modal dialog for a new charge: it pre-fills a generated charge number, and on
 * save creates the charge from the chosen product type and number, stores it, and then either
 * shows a failure toast or runs the caller's callback.
 */
package at.chaos.cashboxsystem.ui.charges;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.ProductType;

/**
 * Dialog to create a new charge.
 */
public final class NewChargeDialog {

    private NewChargeDialog() {
    }

    /**
     * Shows the dialog and runs the provided callback after a successful save.
     */
    public static void show(Context context, Runnable onChargeCreated) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_charge, null);
        builder.setView(dialogView);

        Spinner productTypeSpinner = dialogView.findViewById(R.id.spinner_type);
        EditText chargeNumberInput = dialogView.findViewById(R.id.et_charge_number);

        // Generated once per dialog, so it is both the pre-filled text and the fallback when the
        // field is left blank.
        String suggestedChargeNumber = Charge.generateChargeNumber();
        chargeNumberInput.setText(suggestedChargeNumber);

        // Not cancelable, so back presses and taps outside do not close it; only the two buttons
        // do.
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.save), (dialog, which) -> {
                    String enteredChargeNumber = chargeNumberInput.getText().toString().trim();

                    String acceptedChargeNumber;
                    // Input is trimmed first, so a field holding only spaces also falls back to
                    // the suggested number.
                    if (enteredChargeNumber.isEmpty()) {
                        acceptedChargeNumber = suggestedChargeNumber;
                    } else {
                        acceptedChargeNumber = enteredChargeNumber;
                    }

                    // The spinner position is passed as an ordinal, so the spinner entries must
                    // stay in the same order as the ProductType constants.
                    Charge charge = Charge.createNew(
                            ProductType.fromOrdinal(productTypeSpinner.getSelectedItemPosition()),
                            acceptedChargeNumber);

                    DatabaseService databaseService = DatabaseService.getInstance(context);
                    // On a failed save the callback is skipped, so the caller's list stays
                    // unchanged and the toast names the rejected number.
                    if (!databaseService.charges().createCharge(charge)) {
                        Toast.makeText(context,
                                context.getString(R.string.charge_could_not_be_saved,
                                        acceptedChargeNumber),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (onChargeCreated != null) {
                        onChargeCreated.run();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
