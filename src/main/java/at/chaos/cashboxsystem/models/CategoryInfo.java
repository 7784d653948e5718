/*
 * Persistent catalog entry that ORMLite maps to the CategoryInfos table. It holds a name, article
 * number, product type and subtype, display name, unit, price, tax, and flags for an initial price
 * and a charge. Rows read from the database are filled through the no-argument constructor. The
 * eleven-argument constructor builds a fresh entry from raw values, resolving the category text
 * and the unit index into enums. Deletion is soft: IsDeleted and DeletedAt sit side by side and
 * are set independently through their setters, so a caller that deletes an entry has to update
 * both.
 */
package at.chaos.cashboxsystem.models;

import at.chaos.cashboxsystem.utility.ApplicationContext;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "CategoryInfos")
public class CategoryInfo {

    public static final String TAG = "CategoryInfo";

    /**
     * Left unset by both constructors; generatedId makes ORMLite assign a random UUID when the row
     * is created.
     */
    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    @DatabaseField(columnName = "Name", canBeNull = false, dataType = DataType.STRING)
    private String Name;

    @DatabaseField(columnName = "ArticleNumber", canBeNull = false, dataType = DataType.STRING)
    private String ArticleNumber;

    /**
     * Stored as the enum constant's name, so existing rows depend on the ProductType constant
     * names staying the same.
     */
    @DatabaseField(columnName = "Type", canBeNull = false, dataType = DataType.ENUM_STRING)
    private ProductType Type;

    @DatabaseField(columnName = "SubType", canBeNull = false, dataType = DataType.STRING)
    private String SubType;


    @DatabaseField(columnName = "LocalizedName", canBeNull = false, dataType = DataType.STRING)
    private String LocalizedName;

    /**
     * Also stored by name, while the constructor picks the constant by ordinal; reordering Unit
     * changes what new entries get, and renaming changes how old rows load.
     */
    @DatabaseField(columnName = "Unit", canBeNull = false, dataType = DataType.ENUM_STRING)
    private Unit Unit;

    @DatabaseField(columnName = "Price", canBeNull = false, dataType = DataType.DOUBLE)
    private double Price;

    /**
     * Changed only through setDeleted; the constructor starts it false, and nothing in this class
     * ties it to DeletedAt.
     */
    @DatabaseField(columnName = "IsDeleted", canBeNull = true, dataType = DataType.BOOLEAN)
    private boolean IsDeleted;

    /**
     * Kept as a string rather than a date; null until setDeletedAt is called.
     */
    @DatabaseField(columnName = "DeletedAt", canBeNull = true, dataType = DataType.STRING)
    private String DeletedAt;

    @DatabaseField(columnName = "Tax", canBeNull = false, dataType = DataType.DOUBLE)
    private double Tax;

    @DatabaseField(columnName = "HasInitialPrice", canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean HasInitialPrice;

    /**
     * Always has a value, even when HasInitialPrice is false, since the column does not accept
     * null.
     */
    @DatabaseField(columnName = "InitialPrice", canBeNull = false, dataType = DataType.DOUBLE)
    private double InitialPrice;

    @DatabaseField(columnName = "HasCharge", canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean HasCharge;

    /**
     * Used by ORMLite, which creates instances this way and then fills the annotated fields.
     */
    public CategoryInfo() {
    }

    /**
     * category is parsed into a ProductType using the application context. subType becomes
     * SubType and description becomes LocalizedName. unit is an ordinal index into Unit, so its
     * meaning follows that enum's declaration order. New entries start as not deleted.
     */
    public CategoryInfo(String name, String articleNumber, String category, String subType, String description, int unit, double price, double tax, boolean hasInitialPrice, double initialPrice, boolean hasCharge) {
        Name = name;
        ArticleNumber = articleNumber;
        // ProductType.fromString is given the context held by ApplicationContext at the moment the
        // entry is built.
        Type = ProductType.fromString(ApplicationContext.getContext(), category);
        SubType = subType;
        LocalizedName = description;
        Unit = Unit.fromOrdinal(unit);
        Price = price;
        IsDeleted = false;
        DeletedAt = null;
        Tax = tax;
        HasInitialPrice = hasInitialPrice;
        InitialPrice = initialPrice;
        HasCharge = hasCharge;
    }

    public UUID getId() {
        return Id;
    }

    public void setId(final UUID id) {
        this.Id = id;
    }

    public String getDeletedAt() {
        return DeletedAt;
    }

    public void setDeletedAt(final String deletedAt) {
        this.DeletedAt = deletedAt;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(final boolean deleted) {
        this.IsDeleted = deleted;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(final double price) {
        this.Price = price;
    }

    public Unit getUnit() {
        return Unit;
    }

    public void setUnit(final Unit unit) {
        this.Unit = unit;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public void setLocalizedName(final String localizedName) {
        this.LocalizedName = localizedName;
    }

    public String getSubType() {
        return SubType;
    }

    public void setSubType(final String subType) {
        this.SubType = subType;
    }

    public ProductType getType() {
        return Type;
    }

    public void setType(final ProductType type) {
        this.Type = type;
    }

    public String getArticleNumber() {
        return ArticleNumber;
    }

    public void setArticleNumber(final String articleNumber) {
        this.ArticleNumber = articleNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(final String name) {
        this.Name = name;
    }

    /**
     * Returns only the name, so anything that renders entries through toString shows just that
     * text.
     */
    @Override
    public String toString() {
        return Name;
    }

    public double getTax() {
        return Tax;
    }

    public void setTax(final double tax) {
        this.Tax = tax;
    }

    public double getInitialPrice() {
        return InitialPrice;
    }

    public void setInitialPrice(final double initialPrice) {
        this.InitialPrice = initialPrice;
    }

    public boolean hasInitialPrice() {
        return HasInitialPrice;
    }

    public void setHasInitialPrice(final boolean hasInitialPrice) {
        this.HasInitialPrice = hasInitialPrice;
    }

    public boolean hasCharge() {
        return HasCharge;
    }

    public void setHasCharge(final boolean hasCharge) {
        this.HasCharge = hasCharge;
    }
}
