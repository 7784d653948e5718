/*
 * Row linking a charge number to a product and, once known, to an invoice, keyed by a generated
 * UUID. The constructor sets the charge and product; the invoice id is attached afterwards through
 * setInvoiceId.
 */
package at.chaos.cashboxsystem.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

public class ChargeProductInvoiceRelation {
    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    /**
     * Not set by the constructor but declared non-null, so setInvoiceId has to run before the row
     * is stored.
     */
    @DatabaseField(columnName = "InvoiceId", canBeNull = false, dataType = DataType.UUID)
    private UUID InvoiceId;

    @DatabaseField(columnName = "ChargeNumber", canBeNull = false, dataType = DataType.STRING)
    private String ChargeNumber;

    @DatabaseField(columnName = "ProductId", canBeNull = false, dataType = DataType.UUID)
    private UUID ProductId;

    public ChargeProductInvoiceRelation() {

    }

    public ChargeProductInvoiceRelation(final String chargeNumber, final UUID productId) {
        this.ChargeNumber = chargeNumber;
        this.ProductId = productId;
    }

    public String getChargeNumber() {
        return ChargeNumber;
    }

    public UUID getProductId() {
        return ProductId;
    }

    public UUID getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(final UUID invoiceId) {
        this.InvoiceId = invoiceId;
    }
}
