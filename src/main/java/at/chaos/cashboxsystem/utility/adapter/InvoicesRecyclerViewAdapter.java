/*
 * Lists invoices in fragment_invoice cards showing the number, an optional sterilisation protocol
 * id, the formatted creation time and the total in euro. The screen supplies a click listener and,
 * through setCancellationInvoiceIds, the ids of cancellation invoices. onBindViewHolder looks up
 * each invoice's id in that set and passes the result to ViewHolder.bind. bind labels cancelled
 * invoices and cancellation invoices and strikes through and greys the total of cancelled ones. It
 * also gives each card a quick-print button that opens the print dialog.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.invoice.InvoicePrintDialog;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class InvoicesRecyclerViewAdapter extends BaseRecyclerViewAdapter<Invoice, InvoicesRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = InvoicesRecyclerViewAdapter.class.getSimpleName();

    private final OnItemClickListener listener;
    /**
     * Starts as an empty set so binding works before any ids are given. setCancellationInvoiceIds
     * replaces the set without notifying, so rows already on screen change only on their next
     * bind.
     */
    private Set<UUID> cancellationInvoiceIds = Collections.emptySet();

    /**
     * Creates an adapter that reports item clicks to the given listener.
     *
     * @param context  Context of runtime
     * @param activity Activity of recycler view
     * @param listener Listener notified when an invoice card is clicked
     */
    public InvoicesRecyclerViewAdapter(Context context, Activity activity, OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
    }

    public void setCancellationInvoiceIds(Set<UUID> cancellationInvoiceIds) {
        this.cancellationInvoiceIds = cancellationInvoiceIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_invoice, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull InvoicesRecyclerViewAdapter.ViewHolder holder, int position) {
        Invoice invoice = items.get(position);

        boolean isCancellation = cancellationInvoiceIds.contains(invoice.getId());
        holder.bind(invoice, isCancellation, position, listener, context);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final CardView cardView;
        public final TextView invoiceNumberTextView;
        public final TextView steriProtocolIdTextView;
        public final TextView invoiceCreatedAtTextView;
        public final TextView invoiceTotalTextView;
        public final ImageView quickPrintButton;
        public final TextView cancelledTextView;
        private final ColorStateList totalColors;
        public Invoice invoice;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.cardView = view.findViewById(R.id.invoice_card);
            this.invoiceNumberTextView = view.findViewById(R.id.invoice_number);
            this.steriProtocolIdTextView = view.findViewById(R.id.invoice_steri_protocol_id);
            this.invoiceCreatedAtTextView = view.findViewById(R.id.invoice_date);
            this.invoiceTotalTextView = view.findViewById(R.id.invoice_total);
            this.quickPrintButton = view.findViewById(R.id.invoice_quick_print);
            this.cancelledTextView = view.findViewById(R.id.invoice_cancelled);
            // Read from the view here, before any bind can change it, so the non-cancelled branch
            // can restore the layout's own colours.
            this.totalColors = invoiceTotalTextView.getTextColors();
        }

        public void bind(Invoice invoice, boolean isCancellation, int position, OnItemClickListener listener, Context context) {
            this.invoice = invoice;

            // The listener receives the adapter position captured at this bind.
            cardView.setOnClickListener(v -> listener.onItemClick(position));

            invoiceNumberTextView.setText(invoice.getNumber());

            // The id shows when the setting is on or the invoice already carries a non-zero id.
            // %012d pads to twelve digits, so 4711 becomes 000000004711. INVISIBLE keeps the row's
            // space, so cards keep the same height.
            if (AppSettings.of(context).isSterilisationIdEnabled() || invoice.getSteriProtocolId() != 0) {
                steriProtocolIdTextView.setVisibility(View.VISIBLE);
                steriProtocolIdTextView.setText(String.format("%012d", invoice.getSteriProtocolId()));
            } else {
                steriProtocolIdTextView.setVisibility(View.INVISIBLE);
            }

            invoiceCreatedAtTextView.setText(DateTimeParser.formatDateTime(invoice.getCreatedAt()));

            invoiceTotalTextView.setText(Formatter.formatToTwoDigitDouble(invoice.getTotal(), "\u20ac"));

            // Replaced on every bind, so the button prints the invoice this row currently shows.
            quickPrintButton.setOnClickListener(v -> InvoicePrintDialog.show(context, invoice));

            boolean isCancelled = invoice.isCancelled();

            // Shown for a cancelled invoice or a cancellation invoice. If an invoice is both, the
            // cancelled label is the one used.
            cancelledTextView.setVisibility(isCancelled || isCancellation ? View.VISIBLE : View.GONE);
            cancelledTextView.setText(isCancelled ? R.string.cancelled_label : R.string.cancellation_label);

            // The strike-through flag is set or cleared on every bind, because a recycled holder
            // may still carry it from an earlier cancelled invoice.
            int paintFlags = invoiceTotalTextView.getPaintFlags();

            if (isCancelled) {
                paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
                invoiceTotalTextView.setPaintFlags(paintFlags);
                invoiceTotalTextView.setTextColor(context.getColor(R.color.gray));
            } else {
                paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
                invoiceTotalTextView.setPaintFlags(paintFlags);
                invoiceTotalTextView.setTextColor(totalColors);
            }
        }

    }


}
