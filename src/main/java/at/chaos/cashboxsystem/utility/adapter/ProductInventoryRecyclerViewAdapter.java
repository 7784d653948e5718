/*
 * Lists inventory products as cards that can each be opened or deleted. The adapter inflates one
 * card per row and hands the holder the product, its row index, the click listener and a removal
 * callback. The holder fills the texts and wires the card tap and the delete icon. Deleting asks
 * for confirmation and removes the product through the shared database service. Only when that
 * succeeds does the callback drop the item from the adapter's list and notify the view.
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
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.StringUtility;

public class ProductInventoryRecyclerViewAdapter extends BaseRecyclerViewAdapter<Product, ProductInventoryRecyclerViewAdapter.ViewHolder> {
    public static final String TAG = "ProductInventoryRecyclerViewAdapter";

    /**
     * Tap callback that receives the row index rather than the product, so the receiver resolves
     * the product itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final OnItemClickListener listener;

    public ProductInventoryRecyclerViewAdapter(final Context context, final Activity activity, final OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_product_inventory, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds a removal callback bound to this row's index for each row; the holder runs it only
     * after the database delete has succeeded.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Product product = items.get(position);
        final Runnable onDeleteRunnable = () -> {
            // With four items and position 1, the list shrinks to three and row 1 is animated out.
            // Rows from index 1 onward are then rebound, so their tap and delete handlers capture
            // their new indices.
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        };
        holder.bind(context, product, position, listener, onDeleteRunnable);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final CardView cardView;
        public final TextView nameTextView;
        public final TextView priceTextView;
        public final TextView codeTextView;
        public final ImageView productDelete;
        public final TextView productDescription;

        /**
         * Product last bound to this holder; it is overwritten on every bind.
         */
        public Product product;

        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            cardView = view.findViewById(R.id.product_card);
            nameTextView = view.findViewById(R.id.product_inventory_name);
            codeTextView = view.findViewById(R.id.product_inventory_code);
            priceTextView = view.findViewById(R.id.product_inventory_price);
            productDelete = view.findViewById(R.id.product_delete);
            productDescription = view.findViewById(R.id.product_inventory_description);
        }

        public void bind(final Context context, final Product product, final int position, final OnItemClickListener listener, final Runnable onDelete) {
            this.product = product;
            nameTextView.setText(product.getName());
            priceTextView.setText(Formatter.formatToTwoDigitDouble(product.getPrice(), "€"));
            codeTextView.setText(product.getCode());
            // Combines the free-text description with the product's price and service labels,
            // separated by ", ".
            final String productDescriptionText = StringUtility.join(", ", product.getDescription(), product.getInitialPriceText(context), product.isAdditionalServiceFromText(context), product.getPriceEachText(context));
            // Visibility is set in both branches because holders are reused. An empty description
            // hides the view with GONE, so it takes no space in the card.
            if (productDescriptionText.isEmpty()) {
                productDescription.setVisibility(View.GONE);
            } else {
                productDescription.setVisibility(View.VISIBLE);
                productDescription.setText(productDescriptionText);
            }
            // The tap reports the index passed to this bind, not a position looked up at tap time.
            cardView.setOnClickListener(v -> listener.onItemClick(position));


            // The delete icon is made visible on every bind, so every inventory row can be
            // deleted.
            productDelete.setVisibility(View.VISIBLE);
            productDelete.setOnClickListener(v -> {
                DialogBuilder.showConfirmationDialog(context,
                        context.getString(R.string.delete_product),
                        context.getString(R.string.are_you_sure_to_delete_the_product),
                        context.getString(R.string.ok),
                        context.getString(R.string.cancel), (dialog, which) -> {
                            // On any exception the failure is logged under this adapter's tag and
                            // the dialog is dismissed. The removal callback is skipped, so the row
                            // stays in the list; the cancel action does nothing.
                            try {
                                DatabaseService.getInstance(context).products().deleteProduct(product);
                                // The callback is optional, so a holder can be bound without
                                // removing anything from a list.
                                if (onDelete != null) {
                                    onDelete.run();
                                }
                            } catch (final Exception e) {
                                Logger.logException(e, "bind", TAG);
                                dialog.dismiss();
                            }
                        }, (dialog, which) -> {
                        });
            });
        }
    }
}
