package at.chaos.cashboxsystem.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import at.chaos.cashboxsystem.R;

/**
 * Static helpers that build and show dialogs at once, except createPrintingProgressDialog, which
 * returns its dialog unshown. The context must be able to host a dialog window, such as an
 * activity.
 */
public class DialogBuilder {

    /**
     * Not cancelable, so back and outside touches do nothing and only OK closes it. A null click
     * listener still dismisses the dialog.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike showErrorDialog, this one can be cancelled by back or an outside touch.
     */
    public static void showMessageDialog(Context context, String title, String message, String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Either listener may be null; that button then only dismisses. Cancelling by back or an
     * outside touch calls neither listener.
     */
    public static void showConfirmationDialog(Context context, String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, positiveClick);
        builder.setNegativeButton(negativeButton, negativeClick);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same null rules as showConfirmationDialog, plus a neutral button.
     */
    public static void showThreeButtonDialog(
            Context context,
            String title,
            String message,
            String positiveButton,
            String negativeButton,
            String neutralButton,
            DialogInterface.OnClickListener positiveClick,
            DialogInterface.OnClickListener negativeClick,
            DialogInterface.OnClickListener neutralClick) {

        // Create an AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set the dialog title
        builder.setTitle(title);

        // Set the dialog message
        builder.setMessage(message);

        // Set the positive button
        builder.setPositiveButton(positiveButton, positiveClick);

        // Set the negative button
        builder.setNegativeButton(negativeButton, negativeClick);

        // Set the neutral button
        builder.setNeutralButton(neutralButton, neutralClick);

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static ProgressDialog createPrintingProgressDialog(Context context) {
        return createPrintingProgressDialog(context, context.getString(R.string.printing_in_progress));
    }

    /**
     * The caller must call show() and later dismiss(); nothing here does either.
     */
    public static ProgressDialog createPrintingProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);  // Make it not cancelable
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // Set the spinner style

        return progressDialog;
    }

    /**
     * Shows a blocking progress dialog for 2 seconds, then dismisses the dialog and executes a given Runnable.
     * @param context The context to show the dialog in
     * @param message The message to display in the progress dialog
     * @param actionToRun The action to run after 2 seconds
     */
    public static void showProgressDialog(Context context, String message, Runnable actionToRun) {
        // Create a progress dialog
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);  // Set the message to show
        progressDialog.setCancelable(false);  // Make it non-cancelable (block user interaction)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // Circle spinner

        // Show the progress dialog
        progressDialog.show();

        // Delay execution for 2 seconds
        new Handler().postDelayed(() -> {
            // The callback runs on the looper of the thread that called this method, because the
            // no-argument Handler binds to it; call from the UI thread. The spinner is gone before
            // the action starts.
            progressDialog.dismiss();  // Dismiss the progress dialog

            // A null action only closes the dialog after the 2 second wait.
            if (actionToRun != null) {
                actionToRun.run();  // Run the action after dismissing the dialog
            }
        }, Constants.Seconds.TWO);  // 2000 milliseconds = 2 seconds
    }

    private void showResultDialog(Context context, boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (success) {
            builder.setTitle("Success");
            builder.setMessage("The document was printed successfully.");
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        } else {
            builder.setTitle("Error");
            builder.setMessage("Failed to print the document. Please try again.");
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Shows a numeric input dialog whose OK button is enabled only while the text parses as a
     * double. Only the two buttons close it.
     */
    public static void showInputDialog(Context context, String title, String message, String positiveButton, String negativeButton, InputListener inputListener, Runnable negativeClickListener) {
        LinearLayout layout = createInputDialog(context);
        // Depends on createInputDialog adding the EditText as child 0.
        EditText editText = (EditText) layout.getChildAt(0);  // Get the EditText from the layout

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(layout)
                .setNegativeButton(negativeButton, (dialog, which) -> {
                    if (negativeClickListener != null) {
                        negativeClickListener.run();  // Call the negativeClickListener
                    }
                })
                .setPositiveButton(positiveButton, null)  // Initially set to null
                .setCancelable(false);  // Make the dialog not cancelable

        // The positive button gets no dialog listener, and its own click listener is set after
        // show, so a click never auto-dismisses; dismissal happens only in that handler.
        AlertDialog dialog = builder.create();

        // getButton returns null until the dialog is shown, so the button is wired here. It starts
        // disabled because the field starts empty.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButtonObj = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // Disable the positive button initially
            positiveButtonObj.setEnabled(false);

            // Add TextWatcher to monitor input
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Not used
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Check if the input is a valid double number
                    String text = s.toString().trim();
                    // Validity is judged on the trimmed text, but the value passed to the listener
                    // is not trimmed.
                    boolean isValid = isValidDouble(text);
                    positiveButtonObj.setEnabled(isValid);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Not used
                }
            });

            // Set the click listener for the positive button
            positiveButtonObj.setOnClickListener(view -> {
                String input = editText.getText().toString();
                if (inputListener != null) {
                    inputListener.run(input);
                }
                // Runs after the listener, so an exception thrown by the listener leaves the
                // dialog open.
                dialog.dismiss();
            });
        });

        dialog.show();
    }

    // Method to check if the input is a valid double
    private static boolean isValidDouble(String input) {
        // Empty text is invalid. parseDouble accepts "3." and ".5" but rejects ".", so a lone
        // decimal point keeps OK disabled.
        if (input.isEmpty()) {
            return false;
        }
        try {
            // Try parsing the input as a double
            Double.parseDouble(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Interface for input results
    public interface InputListener {
        void run(String value);
    }

    /**
     * Returns a vertical layout whose only child, at index 0, is the EditText; showInputDialog
     * reads it from there.
     */
    public static LinearLayout createInputDialog(Context context) {
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Set padding (19dp converted to pixels)
        int paddingInDp = 19;
        // The cast truncates: 19dp at density 1.5 is 28.5, giving 28 px; at density 2.0 it is 38
        // px.
        int paddingInPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                paddingInDp,
                context.getResources().getDisplayMetrics()
        );

        // Set max length to 10 characters
        InputFilter lengthFilter = new InputFilter.LengthFilter(10);
        // setFilters replaces the field's filters. The ten characters include the decimal point,
        // e.g. "1234567.89".
        editText.setFilters(new InputFilter[]{ lengthFilter });


        // Create layout to contain the edit text
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Create layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Set margins programmatically (19dp converted to pixels)
        params.setMargins(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);

        // Apply layout parameters to the EditText
        editText.setLayoutParams(params);

        // Add EditText to the layout
        layout.addView(editText);
        return layout;
    }

}
