/*
 * Deprecated persistent record of a stock amount for one product, stored in InventoryAmounts by
 * product id. The product itself is not a column; it is loaded lazily from DatabaseService and
 * cached in the Product field. take lowers the amount but keeps it at MIN_AMOUNT or above, while
 * add and setAmount change it without limits.
 */
package at.chaos.cashboxsystem.models;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "InventoryAmounts")
@Deprecated
public class InventoryAmount {
    public static final String TAG = "InventoryAmount";

    public static final double MIN_AMOUNT = 1;

    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    @DatabaseField(columnName = "ProductId", canBeNull = false, dataType = DataType.UUID)
    private UUID ProductId;

    @DatabaseField(columnName = "Amount", canBeNull = false, dataType = DataType.DOUBLE)
    private double Amount;

    /**
     * Cache only, not persisted; it stays null until getProduct(Context) or requireProduct loads
     * it, so getProduct() without a context may return null.
     */
    private Product Product;

    public InventoryAmount() {

    }

    public InventoryAmount(UUID productId, double amount) {
        this.ProductId = productId;
        this.Amount = amount;
    }

    public UUID getId() {
        return Id;
    }

    public void setId(final UUID id) {
        this.Id = id;
    }

    /**
     * Same lookup as getProduct(Context), but turns a missing product into an
     * IllegalArgumentException.
     */
    public Product requireProduct(final Context context) {
        final Product product = getProduct(context);
        if (product == null) {
            throw new IllegalArgumentException("Cannot find a item with the fiven Id '" + ProductId + "'");
        }
        this.Product = product;
        return product;
    }

    public Product getProduct(final Context context) {
        if (Product == null) {
            Product = DatabaseService.getInstance(context).products().getProductById(ProductId);
        }
        return Product;
    }

    public UUID getProductId() {
        return ProductId;
    }

    public void setProductId(final UUID productId) {
        this.ProductId = productId;
    }

    public Product getProduct() {
        return Product;
    }

    /**
     * An amount already below MIN_AMOUNT is left alone; otherwise the result is floored at
     * MIN_AMOUNT. For example, 5 minus 7 gives max(-2, 1) = 1, while 0.5 stays 0.5.
     */
    public void take(final double value) {
        if (Amount < MIN_AMOUNT) {
            return;
        }
        Amount = Math.max(Amount - value, MIN_AMOUNT);
    }

    public void add(final int value) {
        Amount += value;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(final int amount) {
        this.Amount = amount;
    }
}
