/*
 * Shows a dialog for entering one line of text, filled from a stored setting or from a QR code
 * scan, and hands the confirmed text to a ValueCallback. The constructor registers a single scan
 * launcher with the fragment. Each dialog records its EditText in shared fields, and the scan
 * result is written into whichever input is currently active. Because AndroidX only allows result
 * registration before a fragment is started, the utility must be created during fragment
 * initialization. configurePreference and showDialog can then be called any time a context is
 * available.
 */
package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class QrCodeInputUtility {
    /**
     * Receives the text exactly as typed or scanned when OK is pressed; saving it is up to the
     * implementer.
     */
    public interface ValueCallback {
        void onValueEntered(String value);
    }

    private final Fragment fragment;
    private final ActivityResultLauncher<ScanOptions> scanner;

    /**
     * Set by showDialog and cleared only by the dismiss listener of the same dialog.
     */
    private AlertDialog activeDialog;
    /**
     * Target of the scan result; null when no dialog is open, so a late scan result is ignored.
     */
    private EditText activeInput;

    public QrCodeInputUtility(Fragment fragment) {
        this.fragment = fragment;
        this.scanner = fragment.registerForActivityResult(new ScanContract(), result -> {
            // A cancelled scan gives null contents; that case and the no-dialog case leave the
            // input unchanged.
            if (result.getContents() == null || activeInput == null) {
                return;
            }

            activeInput.setText(result.getContents());
            // Moves the cursor after the scanned text so further typing appends to it.
            activeInput.setSelection(activeInput.length());
        });
    }

    /**
     * Opens the dialog when the preference is clicked, without persisting anything itself.
     */
    public void configurePreference(
            Preference preference,
            String settingKey,
            int titleResId,
            int hintResId,
            int inputType,
            ValueCallback callback
    ) {
        Context context = fragment.requireContext();
        AppSettings settings = AppSettings.of(context);

        preference.setOnPreferenceClickListener(clickedPreference -> {
            // The setting is read at click time, so each opening shows the currently stored value.
            showDialog(
                    context.getString(titleResId),
                    context.getString(hintResId),
                    settings.getText(settingKey),
                    inputType,
                    callback
            );
            // Returning true marks the click as handled.
            return true;
        });
    }

    /**
     * Builds a row with the text field on the left and a square scan button on the right, then
     * shows it as an OK/Cancel dialog.
     */
    public void showDialog(String title, String hint, String currentText, int inputType, ValueCallback callback) {
        Context context = fragment.requireContext();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 16);
        int topPadding = dp(context, 8);
        content.setPadding(padding, topPadding, padding, 0);

        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        input.setInputType(inputType);
        // A null current value becomes an empty field.
        input.setText(currentText == null ? "" : currentText);

        // Zero width with weight 1 lets the field take all space the 48 dp button leaves.
        content.addView(input, new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));

        ImageButton scanButton = new ImageButton(context);
        scanButton.setImageResource(R.drawable.ic_scan_qr_code);
        scanButton.setContentDescription(context.getString(R.string.scan_qr_code));
        // Clearing the tint keeps the theme from recolouring the primary-colour background.
        scanButton.setBackgroundTintList(null);
        scanButton.setBackgroundResource(R.color.primary);
        scanButton.setPadding(
                dp(context, 10),
                dp(context, 10),
                dp(context, 10),
                dp(context, 10)
        );
        scanButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams scanButtonLayout = new LinearLayout.LayoutParams(
                dp(context, 48),
                dp(context, 48)
        );
        scanButtonLayout.setMarginStart(dp(context, 8));
        content.addView(scanButton, scanButtonLayout);

        scanButton.setOnClickListener(view -> {
            ScanOptions options = new ScanOptions();
            options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
            options.setPrompt(context.getString(R.string.scan_qr_code));
            options.setBeepEnabled(false);
            options.setOrientationLocked(false);
            scanner.launch(options);
        });

        // Set before the dialog is shown so a scan started from it has a target.
        activeInput = input;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onValueEntered(input.getText().toString()));

        activeDialog = builder.create();
        activeDialog.setOnDismissListener(dialog -> {
            // Guards against a dismissal of an older dialog clearing the fields of a newer one
            // that has already replaced them.
            if (activeInput == input) {
                activeInput = null;
                activeDialog = null;
            }
        });
        activeDialog.show();
    }

    /**
     * Converts dp to pixels with rounding; for example, density 1.5 turns 10 dp into 15 px, and
     * density 2.0 turns 16 dp into 32 px.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
