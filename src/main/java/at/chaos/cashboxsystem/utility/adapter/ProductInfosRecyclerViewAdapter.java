/*
 * Shows ProductInfo lines as cards with name, code with tax rate and an optional label, price
 * each, amount, total in euro, and an initial-price text when there is one. A ChargeLabel supplied
 * through setChargeLabel computes the extra label for each item. onBindViewHolder evaluates it and
 * passes the string to ViewHolder.bind together with the click listener. bind calls requireProduct
 * when the ProductInfo does not hold a product yet, before reading product fields.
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
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.Formatter;

public class ProductInfosRecyclerViewAdapter extends BaseRecyclerViewAdapter<ProductInfo, ProductInfosRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = ProductInfosRecyclerViewAdapter.class.getSimpleName();

    private final OnItemClickListener listener;
    /**
     * Returns null for every item by default, so no label is appended until setChargeLabel is
     * called.
     */
    private ProductInfosRecyclerViewAdapter.ChargeLabel chargeLabel = productInfo -> null;

    public ProductInfosRecyclerViewAdapter(Context context, Activity activity, OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
    }

    public void setChargeLabel(ProductInfosRecyclerViewAdapter.ChargeLabel chargeLabel) {
        this.chargeLabel = chargeLabel;
    }

    @NonNull
    @Override
    public ProductInfosRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_product_info, parent, false);
        return new ProductInfosRecyclerViewAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ProductInfosRecyclerViewAdapter.ViewHolder holder, int position) {
        // chargeLabel.of runs on every bind, so the label is computed again each time a row is
        // rebound.
        holder.bind(items.get(position), position, listener, context, chargeLabel.of(items.get(position)));
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface ChargeLabel {
        String of(ProductInfo productInfo);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final CardView cardView;
        public final TextView nameTextView;
        public final TextView codeTextView;
        public final TextView amountTextView;
        public final TextView priceEachTextView;
        public final TextView priceTextView;
        public final TextView weightAndUnitTextView;
        public final ImageView imageView;
        public ProductInfo productInfo;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.imageView = view.findViewById(R.id.product_info_image);
            this.cardView = view.findViewById(R.id.product_info_card);
            this.nameTextView = view.findViewById(R.id.product_info_name);
            this.codeTextView = view.findViewById(R.id.product_info_code);
            this.amountTextView = view.findViewById(R.id.product_info_amount);
            this.priceEachTextView = view.findViewById(R.id.product_info_price_each);
            this.priceTextView = view.findViewById(R.id.product_info_price);
            this.weightAndUnitTextView = view.findViewById(R.id.product_info_weight_and_unit);
        }

        public void bind(ProductInfo productInfo, int position, OnItemClickListener listener, Context context, String chargeLabel) {
            this.productInfo = productInfo;

            if (this.productInfo.getProduct() == null)
                this.productInfo.requireProduct(context);

            this.nameTextView.setText(productInfo.getProduct().getName());
            this.codeTextView.setText(productInfo.getProduct().getCode());
            this.priceEachTextView.setText(productInfo.getProduct().getPriceEachText(context));

            // With a non-empty label the code line lists code, tax and label; code A12, tax 20 and
            // label X give "A12, MwSt.: 20%, X". %% prints a literal percent sign. A null or empty
            // label drops the last part. Either branch overwrites the plain code set just above.
            if (chargeLabel != null && !chargeLabel.isEmpty()) {
                this.codeTextView.setText(String.format("%s, MwSt.: %s%%, %s", productInfo.getProduct().getCode(), productInfo.getProduct().getTax(), chargeLabel));
            } else {
                this.codeTextView.setText(String.format("%s, MwSt.: %s%%", productInfo.getProduct().getCode(), productInfo.getProduct().getTax()));
            }

            Unit unit = this.productInfo.requireProduct(context).getUnit();
            double amount = productInfo.getAmount();
            // Gram and kilogram amounts get three decimals, so 0.25 shows as x0.250. Any other
            // unit is rounded to a whole count, so 2.0 shows as x2 and 2.6 as x3.
            if (unit == Unit.g || unit == Unit.Kg)
                this.amountTextView.setText(String.format("x%.3f", amount));
            else
                this.amountTextView.setText(String.format("x%.0f", amount));

            this.priceTextView.setText(Formatter.formatToTwoDigitDouble(productInfo.getTotal(), "\u20ac"));

            // Hidden with INVISIBLE so the row keeps its space. A recycled row shows it again.
            if (productInfo.getProduct().hasInitialPrice()) {
                this.weightAndUnitTextView.setText(productInfo.getProduct().getInitialPriceText(context));
                this.weightAndUnitTextView.setVisibility(View.VISIBLE);
            } else
                this.weightAndUnitTextView.setVisibility(View.INVISIBLE);

            // The listener receives the position captured at this bind.
            cardView.setOnClickListener(v -> listener.onItemClick(position));
        }

    }


}
