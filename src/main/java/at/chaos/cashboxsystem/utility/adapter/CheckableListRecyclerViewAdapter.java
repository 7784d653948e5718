/*
 * Shows products as a checkbox list that edits which products are attached as additional products
 * to one selected product. loadSelectedItems reads the stored relations for that product and fills
 * the shared selectedItems set. Every ViewHolder gets that same set and the selected product when
 * it is created, so loadSelectedItems must run before rows are created. Ticking or unticking a box
 * updates the set and at once inserts or deletes the relation in the database.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductAdditionalProductRelation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckableListRecyclerViewAdapter extends BaseRecyclerViewAdapter<Product, CheckableListRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = CheckableListRecyclerViewAdapter.class.getSimpleName();
    /**
     * Shared by reference with every ViewHolder, so changes made from a row are visible through
     * getSelectedItems.
     */
    protected final Set<Product> selectedItems = new HashSet<>();
    protected Product selectedProduct = null;

    /**
     * The item list is taken here in the constructor rather than through setItems.
     */
    public CheckableListRecyclerViewAdapter(Context context, Activity activity, List<Product> items) {
        super(context, activity);
        this.items = items;
    }

    public Set<Product> getSelectedItems() {
        return selectedItems;
    }

    public void loadSelectedItems(@NonNull Product selectedProduct, Context context) {
        this.selectedProduct = selectedProduct;
        // Each relation's additional product is loaded by id and kept only if it is in items.
        // indexOf compares with equals, so a related product not shown in this list stays out of
        // the set.
        List<ProductAdditionalProductRelation> relations = DatabaseService.getInstance(context).products().getAdditionalProductsForProduct(this.selectedProduct.getId());
        for (ProductAdditionalProductRelation relation : relations) {
            Product additionalProduct = DatabaseService.getInstance(context).products().getProductById(relation.getAdditionalProductId());
            int index = items.indexOf(additionalProduct);
            if (index != -1) {
                selectedItems.add(additionalProduct);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_checkbox, parent, false);
        // The selected product is copied into the holder at this point. A holder created before
        // loadSelectedItems, or kept after discardSelectedProduct, still uses the value from its
        // creation time.
        return new ViewHolder(view, selectedItems, selectedProduct);
    }


    @Override
    public void onBindViewHolder(@NonNull CheckableListRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), position, context);
    }


    public void discardSelectedProduct() {
        selectedProduct = null;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;
        private final Set<Product> selectedItems;
        private final Product selectedProduct;

        public ViewHolder(View view, Set<Product> selectedItems, Product selectedProduct) {
            super(view);
            this.selectedItems = selectedItems;
            this.checkBox = view.findViewById(R.id.item_checkbox);
            this.selectedProduct = selectedProduct;
        }

        public void bind(@NonNull final Product product, int position, Context context) {
            checkBox.setText(product.getCheckboxText());
            // Detach the listener of a recycled holder so setChecked does not act on its previous product
            checkBox.setOnCheckedChangeListener(null);
            // The checked state comes from the shared set, so a recycled row shows the state of
            // its new product.
            checkBox.setChecked(selectedItems.contains(product));
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedItems.add(product);
                    DatabaseService.getInstance(context).products().insertRelation(selectedProduct.getId(), product.getId());
                } else {
                    selectedItems.remove(product);
                    DatabaseService.getInstance(context).products().deleteRelation(selectedProduct.getId(), product.getId());
                }
            });
        }

    }


}
