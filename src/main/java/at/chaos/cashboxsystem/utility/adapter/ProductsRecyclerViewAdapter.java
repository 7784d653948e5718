/*
 * Shows products as cards. Tapping a card reports its row index to the listener, and long-pressing
 * opens a dialog of the product's additional services when it has any. The adapter inflates one
 * card per row and passes the product, index, listener, context and activity to the holder's bind.
 * Bind fills the name, code, price and a combined description, and resets which price layout is
 * visible. It also queries the shared database service for the product's additional services, so
 * every bind costs one lookup.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.ui.create_invoice.AdditionalServicesDialog;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.StringUtility;

import java.util.List;

public class ProductsRecyclerViewAdapter extends BaseRecyclerViewAdapter<Product, ProductsRecyclerViewAdapter.ViewHolder> {
    public static final String TAG = "ProductsRecyclerViewAdapter";

    /**
     * Tap callback that receives the row index captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final OnItemClickListener listener;

    public ProductsRecyclerViewAdapter(final Context context, final Activity activity, final OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
     }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Product product = items.get(position);
        // Passes the adapter's context and activity down because the long-press dialog needs both.
        holder.bind(product, position, listener, context, activity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Product last bound to this holder; it is overwritten on every bind.
         */
        public Product product;
        public final View view;
        public final ImageView imageView;
        public final CardView cardView;
        public final TextView nameTextView;
        public final TextView descriptionTextView;
        public final TextView priceTextView;
        public final TextView codeTextView;
        /**
         * There are two alternative price layouts. This adapter shows only the one without weight;
         * the weight container and its total and per-item fields are looked up but never filled
         * here.
         */
        public final LinearLayout priceNoWeightContainer;
        public final LinearLayout priceWeightContainer;
        public final TextView amountWithWeightTotal;
        public final TextView amountWithWeightEach;

        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.product_image);
            cardView = view.findViewById(R.id.product_card);
            nameTextView = view.findViewById(R.id.product_name);
            descriptionTextView = view.findViewById(R.id.product_description);
            codeTextView = view.findViewById(R.id.product_code);
            priceTextView = view.findViewById(R.id.product_price);
            priceNoWeightContainer = view.findViewById(R.id.product_price_container_no_weight);
            priceWeightContainer = view.findViewById(R.id.product_price_container_weight);
            amountWithWeightTotal = view.findViewById(R.id.product_price_weight_total);
            amountWithWeightEach = view.findViewById(R.id.product_price_each);
        }

        public void bind(final Product product, final int position, final OnItemClickListener listener, final Context context, final Activity activity) {
            this.product = product;
            nameTextView.setText(product.getName());

            // Uses the same ", "-joined description as the inventory list. It is hidden with GONE
            // when empty and made visible again otherwise, since a recycled holder may still carry
            // the previous row's state.
            final String productDescriptionText = StringUtility.join(", ", product.getDescription(), product.getInitialPriceText(context), product.isAdditionalServiceFromText(context), product.getPriceEachText(context));
            if (productDescriptionText.isEmpty()) {
                descriptionTextView.setVisibility(View.GONE);
            } else {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(productDescriptionText);
            }

            // Reset on every bind, so a reused card always shows the plain price layout and never
            // the weight layout.
            priceNoWeightContainer.setVisibility(View.VISIBLE);
            priceWeightContainer.setVisibility(View.GONE);

            // The price goes through the shared formatter with the euro symbol as its unit.
            priceTextView.setText(Formatter.formatToTwoDigitDouble(product.getPrice(), "€"));
            codeTextView.setText(product.getCode());
            // The tap reports the index passed to this bind, not a position looked up at tap time.
            cardView.setOnClickListener(v -> listener.onItemClick(position));


            // Looked up from the database each time a row is bound. The long-press dialog is
            // attached only when the product has at least one additional service, and it receives
            // this list; otherwise a recycled row's former listener is cleared.
            final List<Product> additionalServices = DatabaseService.getInstance(context).products().getAllAdditionalServicesForProduct(product.getId());
            if (!additionalServices.isEmpty()) {
                cardView.setOnLongClickListener(v -> {
                    AdditionalServicesDialog.show(context, activity, additionalServices, product);
                    // Returning true consumes the long press, so it is not also handled as a tap.
                    return true;
                });
            } else {
                cardView.setOnLongClickListener(null);
            }
        }
    }
}
