/*
 * Links a product to one of its additional products as a row in its own table, so one product can
 * have several additional products. Both ids are required columns and ORMLite generates the row id
 * on insert.
 */
package at.chaos.cashboxsystem.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "ProductsAdditionalProductsRelations")
public class ProductAdditionalProductRelation
{
    @DatabaseField(columnName = "Id", generatedId = true, canBeNull = false, dataType = DataType.UUID)
    private UUID id;
    @DatabaseField(columnName = "ProductId", canBeNull = false, dataType = DataType.UUID)
    private UUID productId;
    /**
     * The Java name differs from the column name AdditionalServiceId; queries built from column
     * names must use the column name.
     */
    @DatabaseField(columnName = "AdditionalServiceId", canBeNull = false, dataType = DataType.UUID)
    private UUID additionalProductId;

    public ProductAdditionalProductRelation()
    {

    }

    public ProductAdditionalProductRelation(UUID productId, UUID additionalProductId)
    {
        this.productId = productId;
        this.additionalProductId = additionalProductId;
    }

    public UUID getId()
    {
        return id;
    }

    public UUID getProductId()
    {
        return productId;
    }

    public UUID getAdditionalProductId()
    {
        return additionalProductId;
    }
}
