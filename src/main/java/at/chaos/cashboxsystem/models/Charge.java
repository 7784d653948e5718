/*
 * Persistent charge record mapped to the Charges table: a unique charge number, a product type,
 * and creation and deletion times stored as formatted strings. New charges come from createNew
 * with a caller-supplied number, which generateChargeNumber can produce. Charges are soft-deleted
 * by stamping DeletedAt.
 */
package at.chaos.cashboxsystem.models;

import at.chaos.cashboxsystem.utility.DateTimeParser;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

@DatabaseTable(tableName = "Charges")
public class Charge {
    public static final String TAG = "Charge";

    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    /**
     * Unique and indexed, so the database rejects a second charge with the same number.
     */
    @DatabaseField(columnName = "ChargeNumber", canBeNull = false, dataType = DataType.STRING, index = true, unique = true)
    private String Number;

    @DatabaseField(columnName = "Type", canBeNull = false, dataType = DataType.ENUM_STRING)
    private ProductType Type;

    @DatabaseField(columnName = "CreateAt", canBeNull = false, dataType = DataType.STRING)
    private String CreatedAt;

    @DatabaseField(columnName = "DeletedAt", canBeNull = true, dataType = DataType.STRING)
    private String DeletedAt;

    public Charge() {
    }

    protected Charge(final ProductType type, final String number) {
        this.Number = number;
        this.Type = type;
        CreatedAt = DateTimeParser.formatDateTime(new Date());
        DeletedAt = null;
    }


    public static Charge createNew(final ProductType type, final String number) {
        return new Charge(type, number);
    }


    /**
     * Builds a twelve-character number: the date as yyMMdd followed by a random value in
     * 100000..999999 (nextInt gives 0..899999, plus 100000). For example, six date digits followed
     * by 483920. Two charges on one day can draw the same suffix, which the unique column then
     * refuses.
     */
    public static String generateChargeNumber() {
        String dateTime = new SimpleDateFormat("yyMMdd").format(new Date());
        final int random = new Random().nextInt(900000) + 100000;
        return dateTime + random;
    }

    public String getLocalizedDisplayString() {
        return String.format("%s | %s | %s", Number, Type.toLocalizedString(), CreatedAt);
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public ProductType getType() {
        return Type;
    }

    public String getNumber() {
        return Number;
    }

    @Override
    public String toString() {
        return getLocalizedDisplayString();
    }

    public String getDeletedAt() {
        return DeletedAt;
    }


    /**
     * Soft delete: the row stays, and isDeleted reports true once this timestamp is set.
     */
    public void delete() {
        DeletedAt = DateTimeParser.formatDateTime(new Date());
    }

    /**
     * Treats an empty string the same as null, so only a non-empty DeletedAt counts as deleted.
     */
    public Boolean isDeleted() {
        return DeletedAt != null && !DeletedAt.isEmpty();
    }
}
