package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.util.Log;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.models.LogEntryType;
import at.chaos.cashboxsystem.settings.AppSettings;

/**
 * Each call writes to logcat and stores a database entry. ApplicationContext must already hold a
 * context before the first call.
 */
public class Logger {

    /**
     * Logs an exception to the Android logging system and stores it as a log entry.
     *
     * @param exception the exception to be logged
     * @param method_descriptor a brief descriptor of the method that threw the exception
     * @param tag class tag
     */
    public static void logException(Exception exception, String method_descriptor, String tag) {
        Context context = ApplicationContext.getContext();
        Log.e(tag, method_descriptor, exception);
        LogEntry logEntry = new LogEntry(exception, method_descriptor, tag);
        DatabaseService.getInstance(context).log().createLogEntry(logEntry);
    }

    /**
     * Logs an info message, if info logging is enabled in the settings.
     *
     * @param message message
     * @param tag class tag
     */
    public static void logInfo(String message, String tag) {
        Context context = ApplicationContext.getContext();

        // When info logging is off, the message reaches neither logcat nor the database;
        // exceptions and warnings are always stored.
        if(!AppSettings.of(context).isInfoLoggingEnabled()) {
            return;
        }

        Log.i(tag, message);
        LogEntry logEntry = new LogEntry(message, tag, LogEntryType.Info);
        DatabaseService.getInstance(context).log().createLogEntry(logEntry);
    }

    /**
     * Logs a warning message.
     *
     * @param message message
     * @param tag class tag
     */
    public static void logWarning(String message, String tag) {
        Context context = ApplicationContext.getContext();
        // Goes to logcat at info level; the stored entry still carries the Warning type.
        Log.i(tag, message);
        LogEntry logEntry = new LogEntry(message, tag, LogEntryType.Warning);
        DatabaseService.getInstance(context).log().createLogEntry(logEntry);
    }

}
