/*
 * Shows a modal form that collects customer details for an invoice, or lets the user skip them,
 * and then runs a callback. show inflates the layout and displays the dialog, then wires one
 * shared text watcher to all eight fields, a checkbox listener that toggles the fields and the
 * button, and a click handler on the save button. On save, unless the user is skipping, it creates
 * a customer record through DatabaseService and links the new id to the given invoice, then
 * dismisses the dialog and calls the callback. Errors during setup or saving are logged and not
 * rethrown, so a failed save leaves the dialog open.
 */
package at.chaos.cashboxsystem.ui.create_invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.utility.Logger;

import java.util.UUID;

public final class CustomerDialog {

    public static final String TAG = "CustomerDialog";

    private CustomerDialog() {
    }

    /**
     * Returns as soon as the dialog is shown, and all further work happens in the listeners. The
     * invoice's id is read only when save is clicked, and callback may be null.
     */
    public static void show(Context context, Invoice invoice, Runnable callback) {
        try {
            Logger.logInfo("Opening customer dialog", TAG);

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_customer, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);

            AlertDialog dialog = builder.create();
            dialog.show();

            CheckBox checkNoCustomer = dialogView.findViewById(R.id.checkNoCustomer);
            EditText editName = dialogView.findViewById(R.id.editName);
            EditText editCompany = dialogView.findViewById(R.id.editCompany);
            EditText editAddress = dialogView.findViewById(R.id.editAddress);
            EditText editCity = dialogView.findViewById(R.id.editCity);
            EditText editCountry = dialogView.findViewById(R.id.editCountry);
            EditText editZipCode = dialogView.findViewById(R.id.editZipCode);
            EditText editPhone = dialogView.findViewById(R.id.editPhone);
            EditText editMail = dialogView.findViewById(R.id.editMail);
            Button btnSave = dialogView.findViewById(R.id.btnSave);

            // Every opening starts with empty fields. These calls come before the watcher is
            // attached below, so they do not trigger it, and the button keeps the state the layout
            // gives it.
            editName.setText("");
            editCompany.setText("");
            editAddress.setText("");
            editCity.setText("");
            editCountry.setText("");
            editZipCode.setText("");
            editPhone.setText("");
            editMail.setText("");

            Logger.logInfo("Customer data loaded from SharedPreferences", TAG);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Either a name or a company is required, plus a full address and a valid e-mail
                    boolean isEnabled =
                            !(editName.getText().toString().isEmpty()
                                    && editCompany.getText().toString().isEmpty())
                                    && !editAddress.getText().toString().isEmpty()
                                    && !editCity.getText().toString().isEmpty()
                                    && !editCountry.getText().toString().isEmpty()
                                    && !editZipCode.getText().toString().isEmpty()
                                    && Patterns.EMAIL_ADDRESS.matcher(editMail.getText().toString().trim()).matches();

                    // A checked checkbox overrides validation: the button stays enabled and reads
                    // as skip whatever the fields hold.
                    if (checkNoCustomer.isChecked()) {
                        btnSave.setEnabled(true);
                        btnSave.setText(R.string.skip);
                    } else {
                        btnSave.setEnabled(isEnabled);
                        btnSave.setText(R.string.save);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            editName.addTextChangedListener(textWatcher);
            editCompany.addTextChangedListener(textWatcher);
            editAddress.addTextChangedListener(textWatcher);
            editCity.addTextChangedListener(textWatcher);
            editCountry.addTextChangedListener(textWatcher);
            editZipCode.addTextChangedListener(textWatcher);
            editPhone.addTextChangedListener(textWatcher);
            editMail.addTextChangedListener(textWatcher);

            // Checking disables all eight inputs and turns the button into an enabled skip button.
            // Unchecking re-enables the inputs and sets save to disabled until the next text
            // change runs the watcher again.
            checkNoCustomer.setOnCheckedChangeListener((buttonView, isChecked) -> {
                editName.setEnabled(!isChecked);
                editCompany.setEnabled(!isChecked);
                editAddress.setEnabled(!isChecked);
                editCity.setEnabled(!isChecked);
                editCountry.setEnabled(!isChecked);
                editZipCode.setEnabled(!isChecked);
                editPhone.setEnabled(!isChecked);
                editMail.setEnabled(!isChecked);

                if (isChecked) {
                    btnSave.setEnabled(true);
                    btnSave.setText(R.string.skip);
                    Logger.logInfo("User chose to skip customer details", TAG);
                } else {
                    btnSave.setEnabled(false);
                    btnSave.setText(R.string.save);
                }
            });

            btnSave.setOnClickListener(v -> {
                try {
                    if (!checkNoCustomer.isChecked()) {
                        Logger.logInfo("Saving customer details...", TAG);

                        // The argument order follows createCustomer's parameter list, not the
                        // order on screen. The e-mail is stored trimmed, as validation checked it.
                        UUID customerId =
                                DatabaseService.getInstance(context).customers().createCustomer(
                                        editName.getText().toString(),
                                        editPhone.getText().toString(),
                                        editMail.getText().toString().trim(),
                                        editAddress.getText().toString(),
                                        editCity.getText().toString(),
                                        editCompany.getText().toString(),
                                        editCountry.getText().toString(),
                                        editZipCode.getText().toString()
                                );

                        // When createCustomer returns null, no link is written, but the success
                        // log, dismiss and callback below still run.
                        if (customerId != null) {
                            DatabaseService.getInstance(context).invoices().addCustomerIdToInvoice(
                                    invoice.getId(),
                                    customerId
                            );
                        }

                        Logger.logInfo("Customer details saved successfully", TAG);
                    } else {
                        Logger.logInfo("Skipped customer details", TAG);
                    }

                    // Dismissing comes before the callback, so the callback runs with the dialog
                    // closed. If anything above throws, neither step happens and the dialog stays
                    // open.
                    dialog.dismiss();

                    if (callback != null) {
                        callback.run();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex, "Error saving customer details", TAG);
                }
            });
        } catch (Exception ex) {
            Logger.logException(ex, "Error opening customer dialog", TAG);
        }
    }
}
