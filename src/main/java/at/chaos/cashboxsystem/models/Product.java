/*
 * Describes a sellable item as an ORMLite row in the Products table, with price, tax, unit, type
 * and an optional flat initial price that ProductInfo adds once to each line total. Deletion is
 * soft: delete() only sets a flag and a timestamp in memory, so the caller must save the object
 * afterwards. A product can point at a parent product through additionalServiceFrom, and the text
 * helpers look that parent up through DatabaseService. The import id fields and the
 * isAdditionalService flag have no column mapping, so they hold values only while the object is in
 * memory.
 */
package at.chaos.cashboxsystem.models;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.json.JsonSerializer;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

@DatabaseTable(tableName = "Products")
public class Product
{
    public static final String TAG = Product.class.getSimpleName();
    /**
     * ORMLite generates the UUID when the row is created; until then id is null, which also
     * decides how equals and hashCode behave.
     */
    @DatabaseField(columnName = "Id", generatedId = true, canBeNull = false, dataType = DataType.UUID)
    private UUID id;
    @DatabaseField(columnName = "Name", canBeNull = false, dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = "Description", canBeNull = false, dataType = DataType.STRING)
    private String description;
    @DatabaseField(columnName = "Price", canBeNull = false, dataType = DataType.DOUBLE)
    private double price;
    /**
     * ENUM_STRING stores the constant's name, so renaming a ProductType constant would no longer
     * match existing rows, while reordering constants does not affect this column.
     */
    @DatabaseField(columnName = "Type", canBeNull = false, dataType = DataType.ENUM_STRING)
    private ProductType type;
    @DatabaseField(columnName = "Code", canBeNull = true, dataType = DataType.STRING)
    private String code;
    @DatabaseField(columnName = "IsDeleted", canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean isDeleted;
    /**
     * Kept as a string produced by DateTimeParser rather than a date column; null while the
     * product is not deleted.
     */
    @DatabaseField(columnName = "DeletedAt", canBeNull = true, dataType = DataType.STRING)
    private String deletedAt;
    @DatabaseField(columnName = "Ims_Db", canBeNull = true, dataType = DataType.UUID)
    private UUID imsId;
    @DatabaseField(columnName = "Tax", canBeNull = false, dataType = DataType.DOUBLE)
    private double tax;
    @DatabaseField(columnName = "Unit", canBeNull = false, dataType = DataType.ENUM_STRING)
    private Unit unit;
    /**
     * The column default supplies false for rows written without this value.
     */
    @DatabaseField(columnName = "RequiresCharge", canBeNull = false, dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean requiresCharge;
    @DatabaseField(columnName = "InitialPrice", canBeNull = false, dataType = DataType.DOUBLE)
    private double initialPrice;
    @DatabaseField(columnName = "HasInitialPrice", canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean hasInitialPrice;
    /**
     * Id of the product this one is an extra service for; null means the product stands on its
     * own, and isAdditionalService() is derived from this field alone.
     */
    @DatabaseField(columnName = "AdditionalServiceFrom", canBeNull = true, dataType = DataType.UUID)
    private UUID additionalServiceFrom;

    /**
     * These three fields are not stored, so every product loaded from the database comes back with
     * 0 and false here.
     */
    private int importId;
    private boolean isAdditionalService;
    private int additionalServiceFromImportId;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads; every field keeps
     * its Java default.
     */
    public Product()
    {
    }

    /**
     * Builds a product that is not deleted and has no IMS id; id stays null until the row is
     * created.
     */
    public Product(String name, String description, double price, ProductType type, String code, boolean requiresCharge, Unit unit, double tax, boolean hasInitialPrice, double initialPrice, UUID additionalServiceFrom)
    {
        this.name = name;
        this.description = description;
        this.price = price;
        this.type = type;
        this.code = code;
        this.isDeleted = false;
        this.deletedAt = null;
        this.imsId = null;
        this.requiresCharge = requiresCharge;
        this.unit = unit;
        this.tax = tax;
        this.hasInitialPrice = hasInitialPrice;
        this.initialPrice = initialPrice;
        this.additionalServiceFrom = additionalServiceFrom;
    }

    /**
     * Copies another product's data but clears id and the deletion state, so saving the copy
     * creates a new row instead of updating the original; imsId and additionalServiceFrom are
     * kept, the unstored import fields are not.
     */
    public Product(Product product)
    {
        this.id = null;
        this.name = product.getName();
        this.description = product.getDescription();
        this.price = product.getPrice();
        this.type = product.getType();
        this.code = product.getCode();
        this.isDeleted = false;
        this.deletedAt = null;
        this.imsId = product.getImsId();
        this.tax = product.getTax();
        this.unit = product.getUnit();
        this.requiresCharge = product.requiresCharge();
        this.initialPrice = product.getInitialPrice();
        this.hasInitialPrice = product.hasInitialPrice();
        this.additionalServiceFrom = product.getAdditionalServiceFrom();
    }

    /**
     * Unlike the other full constructor, this one leaves hasInitialPrice false, initialPrice 0 and
     * additionalServiceFrom null.
     */
    public Product(String name, String description, double price, ProductType type, String code, double tax, Unit unit, UUID ims_id, boolean requiresCharge)
    {
        this.name = name;
        this.description = description;
        this.price = price;
        this.type = type;
        this.code = code;
        this.tax = tax;
        this.unit = unit;
        this.imsId = ims_id;
        this.deletedAt = null;
        this.isDeleted = false;
        this.requiresCharge = requiresCharge;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public ProductType getType()
    {
        return type;
    }

    public void setType(ProductType type)
    {
        this.type = type;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public UUID getId()
    {
        return id;
    }

    /**
     * Changes only this object; the Products table sees the deletion only once the caller saves
     * it.
     */
    public void delete()
    {
        this.isDeleted = true;
        this.deletedAt = DateTimeParser.formatDateTime(new Date());
    }

    @Deprecated
    public boolean hasNoAmount()
    {
        return hasNoAmount(this.unit);
    }

    public UUID getImsId()
    {
        return this.imsId;
    }

    /**
     * Returns null for null input; otherwise the anonymous TypeToken subclass keeps the generic
     * Tuple<Product, Integer> type so the serializer can rebuild both parts.
     */
    public static Tuple<Product, Integer> createFromJsonObject(JSONObject jsonObject)
    {
        if (jsonObject == null) return null;

        return JsonSerializer.Deserialize(jsonObject, new TypeToken<Tuple<Product, Integer>>() {
        }.getType());
    }

    public double getTax()
    {
        return tax;
    }

    public void setTax(double tax)
    {
        this.tax = tax;
    }

    public Unit getUnit()
    {
        return unit;
    }

    public void setUnit(Unit unit)
    {
        this.unit = unit;
    }

    public boolean requiresCharge()
    {
        return requiresCharge;
    }

    public boolean hasInitialPrice()
    {
        return hasInitialPrice;
    }

    public void setHasInitialPrice(boolean hasInitialPrice)
    {
        this.hasInitialPrice = hasInitialPrice;
    }

    public double getInitialPrice()
    {
        return initialPrice;
    }

    /**
     * Returns an empty string when no flat rate applies, so callers can append the result
     * unconditionally; otherwise the flat_rate label is followed by initialPrice as Formatter
     * renders it with the euro sign.
     */
    public String getInitialPriceText(Context context)
    {
        if (!this.hasInitialPrice)
            return "";

        return context.getString(R.string.flat_rate) + Formatter.formatToTwoDigitDouble(this.initialPrice, "€");
    }

    public void setInitialPrice(double initialPrice)
    {
        this.initialPrice = initialPrice;
    }

    /**
     * Overwrites the database id, so saving this object afterwards targets the row with that id.
     */
    public void setProductId(UUID id)
    {
        this.id = id;
    }

    /**
     * True whenever additionalServiceFrom is set, independent of the separate flag returned by
     * getIsAdditionalService().
     */
    public boolean isAdditionalService()
    {
        return this.additionalServiceFrom != null;
    }

    public void setAdditionalService(UUID productId)
    {
        this.additionalServiceFrom = productId;
    }

    public UUID getAdditionalServiceFrom()
    {
        return this.additionalServiceFrom;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    /**
     * Joins the name and the unit price with a dash, for example a product named Eggs becomes
     * Eggs, a dash, then the price as Formatter renders it with the euro sign.
     */
    public String getCheckboxText()
    {
        return String.format("%s - %s", this.name, Formatter.formatToTwoDigitDouble(this.price, "€"));
    }

    /**
     * Equality rests on id alone, so two products not yet saved (both ids null) compare equal, and
     * a copy saved under a new id differs from its source even with identical data.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Product product = (Product) o;
        return Objects.equals(id, product.id);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same id that equals compares, keeping hash-based collections consistent;
        // calling setProductId while the object is a HashSet element or HashMap key leaves it in
        // the wrong bucket.
        return Objects.hashCode(id);
    }

    public int getImportId()
    {
        return importId;
    }

    public void setImportId(int importId)
    {
        this.importId = importId;
    }

    /**
     * Sets an unstored flag that isAdditionalService() does not read.
     */
    public void setIsAdditionalService(boolean isAdditionalService)
    {
        this.isAdditionalService = isAdditionalService;
    }

    public boolean getIsAdditionalService()
    {
        return isAdditionalService;
    }

    public int getAdditionalServiceFromImportId()
    {
        return additionalServiceFromImportId;
    }

    public void setAdditionalServiceFromImportId(int additionalServiceFromImportId)
    {
        this.additionalServiceFromImportId = additionalServiceFromImportId;
    }

    /**
     * Queries the database for the parent product on every call; returns an empty string for a
     * product without a parent and throws NullPointerException if the referenced product cannot be
     * found.
     */
    public String isAdditionalServiceFromText(Context context)
    {
        if (!this.isAdditionalService()) return "";

        Product additionalServiceFrom = DatabaseService.getInstance(context).products().getProductById(this.additionalServiceFrom);

        return String.format(context.getString(R.string.additional_service_from_s), Objects.requireNonNull(additionalServiceFrom).getName());
    }

    /**
     * Fills the s_per_s resource pattern with the formatted unit price and the unit's localized
     * name; unit must not be null here.
     */
    public String getPriceEachText(Context context)
    {
        return String.format(context.getString(R.string.s_per_s), Formatter.formatToTwoDigitDouble(this.price, "€"), this.unit.toLocalizedString());
    }

    public void setRequiresCharge(boolean requiresCharge)
    {
        this.requiresCharge = requiresCharge;
    }

    @Deprecated
    public static boolean hasNoAmount(Unit unit)
    {
        return true;
    }
}
