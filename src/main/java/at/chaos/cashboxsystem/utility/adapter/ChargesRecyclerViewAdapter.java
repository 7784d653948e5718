/*
 * Lists Charge records in fragment_charge rows, each with a delete icon. onBindViewHolder pairs
 * every row with a callback that removes that charge from the adapter's list. ViewHolder.bind
 * fills the texts and wires the icon to a confirmation dialog whose OK action deletes the charge
 * through DatabaseService and then runs the callback. The database delete comes first, and the
 * list changes only when it returned without throwing.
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
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Logger;

public class ChargesRecyclerViewAdapter extends BaseRecyclerViewAdapter<Charge, ChargesRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = ChargesRecyclerViewAdapter.class.getSimpleName();


    public ChargesRecyclerViewAdapter(Context context, Activity activity) {
        super(context, activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_charge, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ChargesRecyclerViewAdapter.ViewHolder holder, int position) {
        Charge charge = items.get(position);
        // Removes the item at the bound position and animates its removal. It then marks the rows
        // from that position on as changed, so they rebind and their handlers capture their
        // shifted positions. For example, deleting index 2 of 5 leaves 4 items and rebinds
        // positions 2 onward.
        Runnable afterDeleteCallback = () -> {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        };
        holder.bind(charge, position, context, activity, afterDeleteCallback);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView typeTextView;
        public final TextView totalProductsTextView;
        public final TextView createdAtTextView;
        public final TextView numberTextView;
        public final ImageView deleteCharge;
        public Charge charge;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.typeTextView = view.findViewById(R.id.charge_type);
            this.totalProductsTextView = view.findViewById(R.id.charge_total_products);
            this.createdAtTextView = view.findViewById(R.id.charge_created_at);
            this.numberTextView = view.findViewById(R.id.charge_number);
            this.deleteCharge = view.findViewById(R.id.charge_delete);
        }

        /**
         * Each bind replaces the icon's click listener, so a recycled row deletes only the charge
         * it currently shows. The text views get the charge's number, localized type and creation
         * time as given.
         */
        public void bind(Charge charge, int position, Context context, Activity activity, Runnable afterDeleteCallback) {
            this.charge = charge;
            this.numberTextView.setText(charge.getNumber());
            this.typeTextView.setText(charge.getType().toLocalizedString());
            this.createdAtTextView.setText(charge.getCreatedAt());
            this.deleteCharge.setVisibility(View.VISIBLE);
            this.deleteCharge.setOnClickListener(view1 -> DialogBuilder.showConfirmationDialog(
                    context,
                    context.getString(R.string.delete_charge),
                    context.getString(R.string.are_you_sure_to_delete_this_charge),
                    context.getString(R.string.ok),
                    context.getString(R.string.cancel),
                    (dialog, which) -> {
                        // If deleteCharge throws, the exception is logged and the dialog is
                        // dismissed. The callback is skipped, so the row stays in the list.
                        try {
                            DatabaseService.getInstance(context).charges().deleteCharge(charge);
                            if (afterDeleteCallback != null)
                                afterDeleteCallback.run();
                        } catch (Exception e) {
                            Logger.logException(e, "bind", ChargesRecyclerViewAdapter.TAG);
                            dialog.dismiss();
                        }
                    },
                    (dialog, which) -> {
                    }
            ));
        }
    }

}
