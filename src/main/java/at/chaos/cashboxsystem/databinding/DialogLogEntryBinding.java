/*
 * Binds the dialog_log_entry layout, whose seven TextView children sit under a LinearLayout root.
 * Callers inflate it or pass an existing root to bind. bind resolves the seven views one by one,
 * stops at the first missing id with a NullPointerException naming it, and otherwise stores them
 * all in an immutable binding.
 */
package at.chaos.cashboxsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.chaos.cashboxsystem.R;

/**
 * A view binding for the android xml defined layout resource <b>dialog_log_entry</b>.
 */
@SuppressWarnings("unused")
public final class DialogLogEntryBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textLogDate;

    @NonNull
    public final TextView textLogDescription;

    @NonNull
    public final TextView textLogExceptionType;

    @NonNull
    public final TextView textLogId;

    @NonNull
    public final TextView textLogMessage;

    @NonNull
    public final TextView textLogTag;

    @NonNull
    public final TextView textLogType;

    /**
     * Seven TextView parameters in a row: the order here and in the call from bind must agree,
     * since the types alone cannot catch a swap.
     */
    private DialogLogEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView textLogDate,
                                  @NonNull TextView textLogDescription, @NonNull TextView textLogExceptionType,
                                  @NonNull TextView textLogId, @NonNull TextView textLogMessage,
                                  @NonNull TextView textLogTag, @NonNull TextView textLogType) {
        this.rootView = rootView;
        this.textLogDate = textLogDate;
        this.textLogDescription = textLogDescription;
        this.textLogExceptionType = textLogExceptionType;
        this.textLogId = textLogId;
        this.textLogMessage = textLogMessage;
        this.textLogTag = textLogTag;
        this.textLogType = textLogType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLogEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return DialogLogEntryBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLogEntryBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // attachToParent is not handed to the inflater, so the returned view is always the layout
        // root; otherwise, with true, inflate would return parent and bind would search the wrong
        // tree.
        View root = inflater.inflate(R.layout.dialog_log_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLogEntryBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so the break carries the id of the view that came back null
        // to the throw below; views found earlier are discarded.
        missingId:
        {
            // Lookups run in the order date, description, exception type, id, message, tag, type;
            // with text_log_tag and text_log_date both absent, text_log_date is the one reported.
            id = R.id.text_log_date;
            TextView textLogDate = ViewBindings.findChildViewById(rootView, id);
            if (textLogDate == null) {
                break missingId;
            }

            id = R.id.text_log_description;
            TextView textLogDescription = ViewBindings.findChildViewById(rootView, id);
            if (textLogDescription == null) {
                break missingId;
            }

            id = R.id.text_log_exception_type;
            TextView textLogExceptionType = ViewBindings.findChildViewById(rootView, id);
            if (textLogExceptionType == null) {
                break missingId;
            }

            id = R.id.text_log_id;
            TextView textLogId = ViewBindings.findChildViewById(rootView, id);
            if (textLogId == null) {
                break missingId;
            }

            id = R.id.text_log_message;
            TextView textLogMessage = ViewBindings.findChildViewById(rootView, id);
            if (textLogMessage == null) {
                break missingId;
            }

            id = R.id.text_log_tag;
            TextView textLogTag = ViewBindings.findChildViewById(rootView, id);
            if (textLogTag == null) {
                break missingId;
            }

            id = R.id.text_log_type;
            TextView textLogType = ViewBindings.findChildViewById(rootView, id);
            if (textLogType == null) {
                break missingId;
            }
            // Runs only after all seven checks, so every field of the result is non-null.
            return new DialogLogEntryBinding((LinearLayout) rootView, textLogDate,
                    textLogDescription, textLogExceptionType, textLogId,
                    textLogMessage, textLogTag, textLogType);
        }
        // A NullPointerException is thrown rather than null returned, so callers never receive a
        // partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
