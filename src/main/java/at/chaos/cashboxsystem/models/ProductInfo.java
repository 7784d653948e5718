/*
 * Represents one line of a sale: a product, an amount and a total, stored in ProductInfos under an
 * invoice. Only productId is stored, so after loading, the product must be fetched with
 * getProduct(Context) or requireProduct before getTotal, which reads it directly. While invoiceId
 * is null the total follows the current price and amount; once an invoice id is set, the stored
 * total is returned unchanged.
 */
package at.chaos.cashboxsystem.models;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "ProductInfos")
public class ProductInfo
{
    public static final String TAG = ProductInfo.class.getSimpleName();
    @DatabaseField(columnName = "Id", generatedId = true, canBeNull = false, dataType = DataType.UUID)
    private UUID id;
    @DatabaseField(columnName = "InvoiceId", canBeNull = false, dataType = DataType.UUID)
    private UUID invoiceId;
    @DatabaseField(columnName = "Total", canBeNull = false, dataType = DataType.DOUBLE)
    private double total;
    /**
     * Not a column; set by the constructors or loaded from the database by productId on first
     * request.
     */
    private Product product;
    @DatabaseField(columnName = "Amount", canBeNull = false, dataType = DataType.DOUBLE)
    private double amount;
    @DatabaseField(columnName = "ProductId", canBeNull = false, dataType = DataType.UUID)
    private UUID productId;

    public ProductInfo()
    {

    }

    public ProductInfo(Product product)
    {
        this.product = product;
        this.amount = 1;
        this.productId = product.getId();
    }

    public ProductInfo(Product product, double amount)
    {
        this.product = product;
        this.amount = amount;
        this.productId = product.getId();
    }

    public double getAmount()
    {
        return amount;
    }

    public void addOne()
    {
        this.amount += 1;
    }

    /**
     * Never lets the amount fall below zero: with amount 0.5 the step would give -0.5, so the
     * amount stays 0.5.
     */
    public void takeOne()
    {
        if ((this.amount - 1) < 0) return;

        this.amount -= 1;
    }

    public Product getProduct()
    {
        return this.product;
    }

    public Product getProduct(Context context)
    {
        if (this.product == null)
        {
            this.product = DatabaseService.getInstance(context).products().getProductById(this.productId);
        }

        return this.product;
    }

    public Product requireProduct(Context context)
    {
        Product product = this.getProduct(context);

        if (product == null)
        {
            throw new IllegalArgumentException("Cannot find a item with the given Id '" + this.productId + "'");
        }

        this.product = product;

        return product;
    }

    public UUID getProductId()
    {
        return this.productId;
    }

    public double getTotal()
    {
        // Only recompute while not yet bound to an invoice; invoiced totals stay fixed
        if (this.invoiceId == null)
        {
            // Example: price 2.5, amount 3 and an initial price of 5 give 7.5 + 5 = 12.5; the
            // initial price is added once per line, not per unit.
            this.total = this.product.getPrice() * this.amount;

            if (this.product.hasInitialPrice())
                this.total += this.product.getInitialPrice();
        }

        return this.total;
    }

    public void setInvoiceId(UUID invoiceId)
    {
        this.invoiceId = invoiceId;
    }

    public void addAmount(double amount)
    {
        this.amount += amount;
    }

    /**
     * Takes an int, so fractional amounts such as weights can only be set through the constructor
     * or addAmount.
     */
    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    /**
     * Negates the stored total field rather than calling getTotal, so the source should already
     * hold its computed or loaded total; a line with amount 2 and total 12.5 yields -2 and -12.5
     * under the new invoice id.
     */
    public static ProductInfo cancellationOf(ProductInfo productInfo, UUID invoiceId)
    {
        ProductInfo cancellationProductInfo = new ProductInfo();
        cancellationProductInfo.productId = productInfo.productId;
        cancellationProductInfo.product = productInfo.product;
        cancellationProductInfo.amount = -productInfo.amount;
        cancellationProductInfo.total = -productInfo.total;
        cancellationProductInfo.invoiceId = invoiceId;

        return cancellationProductInfo;
    }
}
