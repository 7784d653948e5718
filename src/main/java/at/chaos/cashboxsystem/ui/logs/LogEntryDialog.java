/*
 * Builds and shows a one-off alert dialog with every field of a single log entry. A fresh layout
 * is inflated on each call. Exception entries also show the exception type and message, while
 * other types hide those two views. The only button dismisses the dialog.
 */
package at.chaos.cashboxsystem.ui.logs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.models.LogEntryType;

/** Shows the full details for one log entry. */
public final class LogEntryDialog {

    private LogEntryDialog() {
    }

    public static void show(Context context, LogEntry logEntry) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_log_entry, null);

        TextView tag = view.findViewById(R.id.text_log_tag);
        TextView date = view.findViewById(R.id.text_log_date);
        TextView type = view.findViewById(R.id.text_log_type);
        TextView description = view.findViewById(R.id.text_log_description);
        TextView message = view.findViewById(R.id.text_log_message);
        TextView exceptionType = view.findViewById(R.id.text_log_exception_type);
        TextView idText = view.findViewById(R.id.text_log_id);

        // Both branches fill the id, tag, date, type and description the same way; getId() must
        // not be null, because toString() is called on it.
        if (logEntry.getType() == LogEntryType.Exception) {
            exceptionType.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            idText.setText(logEntry.getId().toString());
            tag.setText(logEntry.getTag());
            date.setText(logEntry.getCreatedAt());
            type.setText(logEntry.getType().name());
            description.setText(logEntry.getDescription());
            exceptionType.setText(logEntry.getExceptionType());
            message.setText(logEntry.getMessage());
        } else {
            // GONE rather than INVISIBLE, so the hidden rows take up no space in the dialog.
            exceptionType.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            idText.setText(logEntry.getId().toString());
            tag.setText(logEntry.getTag());
            date.setText(logEntry.getCreatedAt());
            type.setText(logEntry.getType().name());
            description.setText(logEntry.getDescription());
        }

        dialogBuilder.setView(view)
                .setPositiveButton(context.getString(R.string.ok),
                        (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
