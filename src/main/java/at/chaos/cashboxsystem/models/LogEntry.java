/*
 * Persistent log record in LogEntries, written either from a description with a chosen type or
 * from a caught exception. Both constructors stamp CreatedAt with the current time as a formatted
 * string, which getCreateAtAsDate converts back into a Date.
 */
package at.chaos.cashboxsystem.models;

import at.chaos.cashboxsystem.utility.DateTimeParser;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "LogEntries")
public class LogEntry {
    public static final String TAG = "Product";

    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    /**
     * Stored as the ordinal of LogEntryType, so reordering that enum changes how existing rows are
     * read.
     */
    @DatabaseField(columnName = "Type", canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private LogEntryType Type;

    @DatabaseField(columnName = "CreateAt", canBeNull = false, dataType = DataType.STRING)
    private String CreatedAt;

    @DatabaseField(columnName = "Tag", canBeNull = false, dataType = DataType.STRING)
    private String Tag;

    @DatabaseField(columnName = "Description", canBeNull = true, dataType = DataType.STRING)
    private String Description;

    @DatabaseField(columnName = "ExceptionType", canBeNull = true, dataType = DataType.STRING)
    private String ExceptionType;

    @DatabaseField(columnName = "ExceptionMessage", canBeNull = true, dataType = DataType.STRING)
    private String Message;


    public LogEntry() {

    }

    public LogEntry(final String description, final String tag, final LogEntryType type) {
        this.Type = type;
        this.Description = description;
        CreatedAt = DateTimeParser.formatDateTime(new Date());
        ExceptionType = null;
        Message = null;
        Tag = tag;
    }

    /**
     * Always typed as Exception; stores the exception's simple class name, and its full stack
     * trace as the message.
     */
    public LogEntry(final Exception ex, final String description, final String tag) {
        Type = LogEntryType.Exception;
        Description = description;
        CreatedAt = DateTimeParser.formatDateTime(new Date());
        ExceptionType = ex.getClass().getSimpleName();
        // StringWriter.close declares IOException, which is why the try-with-resources needs the
        // catch; in that case only the exception's own message is kept.
        try (final StringWriter sw = new StringWriter()) {
            ex.printStackTrace(new PrintWriter(sw));
            Message = sw.toString();
        } catch (final IOException e1) {
            Message = ex.getMessage();
        }
        Tag = tag;
    }

    public LogEntryType getType() {
        return Type;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    /**
     * Applies convertToDateTime to the string that the constructors wrote with formatDateTime.
     */
    public Date getCreateAtAsDate() {
        return DateTimeParser.convertToDateTime(CreatedAt);
    }

    public String getTag() {
        return Tag;
    }

    public String getDescription() {
        return Description;
    }

    public String getExceptionType() {
        return ExceptionType;
    }

    public String getMessage() {
        return Message;
    }

    public UUID getId() {
        return Id;
    }
}
