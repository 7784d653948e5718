/*
 * Shows log entries as cards with tag, creation time, type name, description and an icon chosen by
 * type. onBindViewHolder gives ViewHolder.bind a click handler that opens LogEntryDialog for that
 * row's entry, so tapping a card shows that entry's details. bind overwrites every text and the
 * click listener on each call, so a recycled card carries over nothing from the entry it showed
 * before.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.ui.logs.LogEntryDialog;

public class LogEntryRecyclerViewAdapter extends BaseRecyclerViewAdapter<LogEntry, LogEntryRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = LogEntryRecyclerViewAdapter.class.getSimpleName();

    private final OnItemClickListener listener;

    /**
     * Creates an adapter for log entries.
     *
     * @param context  Context of runtime
     * @param activity Activity of recycler view
     */
    public LogEntryRecyclerViewAdapter(Context context, Activity activity, OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_item_log_entry, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull LogEntryRecyclerViewAdapter.ViewHolder holder, int position) {
        LogEntry logEntry = items.get(position);

        // The lambda captures logEntry itself, so the dialog shows the entry bound at this moment.
        // The position argument it is called with is not read.
        holder.bind(logEntry, position, i -> LogEntryDialog.show(context, logEntry), context);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Looks up each child view once in the constructor, so bind only writes to the cached views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CardView cardView;
        public final TextView tagTextView;
        public final TextView dateTextView;
        public final TextView typeTextView;
        public final ImageView typeImageView;
        public final TextView messageTextView;
        public LogEntry logEntry;

        public ViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.card_view);
            this.tagTextView = view.findViewById(R.id.text_tag);
            this.dateTextView = view.findViewById(R.id.text_date);
            this.typeTextView = view.findViewById(R.id.text_type);
            this.typeImageView = view.findViewById(R.id.image_log_icon);
            this.messageTextView = view.findViewById(R.id.text_message);
        }

        public void bind(LogEntry logEntry, int position, OnItemClickListener listener, Context context) {
            this.logEntry = logEntry;

            this.tagTextView.setText(logEntry.getTag());
            this.dateTextView.setText(logEntry.getCreatedAt());
            // name() gives the enum constant's declared name, such as Warning, not localized text.
            this.typeTextView.setText(logEntry.getType().name());
            this.messageTextView.setText(logEntry.getDescription());

            // The handler passed in receives the position captured at this bind.
            cardView.setOnClickListener(v -> listener.onItemClick(position));

            // Info, Debug, Warning and Exception each map to their own drawable, which replaces
            // the icon a recycled row showed before.
            switch (logEntry.getType()) {
                case Info:
                    typeImageView.setImageResource(R.drawable.ic_info);
                    break;
                case Debug:
                    typeImageView.setImageResource(R.drawable.ic_debug);
                    break;
                case Warning:
                    typeImageView.setImageResource(R.drawable.ic_warning);
                    break;
                case Exception:
                    typeImageView.setImageResource(R.drawable.ic_error);
                    break;
            }
        }

    }


}
