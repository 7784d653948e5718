/*
 * Stores log entries and reads or prunes them against a one-month cutoff taken from the device
 * clock. Both reading and pruning load every row and filter in memory on each entry's parsed
 * creation date. Errors are logged and become an empty list or a count of zero.
 */
package at.chaos.cashboxsystem.database;

import android.util.Log;

import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class LogRepository {
    /**
     * The historic SQLite default limit on bound parameters in one statement. Deletes are split
     * into batches no larger than this.
     */
    private static final int SQLITE_MAX_VARIABLE_NUMBER = 999;

    private static final String TAG = DatabaseService.TAG;

    private final Dao<LogEntry, UUID> logEntries;

    LogRepository(Dao<LogEntry, UUID> logEntries) {
        this.logEntries = logEntries;
    }

    public void createLogEntry(LogEntry entry) {
        try {
            logEntries.create(entry);
            // Writes to Android's logcat, not to this table, and only after a successful insert.
            Log.i(TAG, "createLogEntry");
        } catch (SQLException e) {
            Log.e(TAG, "createLogEntry: ", e);
        }
    }

    public List<LogEntry> getLogEntries() {
        try {
            // Keeps entries strictly newer than the cutoff, sorts them newest first, and returns
            // at most 300. For example, 450 recent entries yield the 300 newest.
            Date threshold = oneMonthAgo();
            List<LogEntry> recent = new ArrayList<>();
            for (LogEntry entry : logEntries.queryForAll()) {
                Date createdAt = entry.getCreateAtAsDate();
                // Entries whose date parses to null are skipped here, so the comparator below
                // never sees a null date.
                if (createdAt != null && createdAt.after(threshold)) {
                    recent.add(entry);
                }
            }
            recent.sort((left, right) -> right.getCreateAtAsDate().compareTo(left.getCreateAtAsDate()));
            // Copies the sublist so the result does not depend on the local list behind the view.
            return new ArrayList<>(recent.subList(0, Math.min(300, recent.size())));
        } catch (SQLException e) {
            Logger.logException(e, "getRecentLogEntries", TAG);
            return new ArrayList<>();
        }
    }

    public int deleteOldLogEntries() {
        try {
            // Entries with no parseable date, or dated at or before the cutoff, are deleted. This
            // is the complement of getLogEntries' filter.
            Date threshold = oneMonthAgo();
            List<LogEntry> obsolete = new ArrayList<>();
            for (LogEntry entry : logEntries.queryForAll()) {
                Date createdAt = entry.getCreateAtAsDate();
                if (createdAt == null || !createdAt.after(threshold)) {
                    obsolete.add(entry);
                }
            }

            // ORMLite deletes a collection by its ids in one statement, so batching keeps each
            // statement under the limit. For example, 2100 entries go in batches of 999, 999 and
            // 102.
            for (int offset = 0; offset < obsolete.size(); offset += SQLITE_MAX_VARIABLE_NUMBER) {
                int end = Math.min(offset + SQLITE_MAX_VARIABLE_NUMBER, obsolete.size());
                logEntries.delete(obsolete.subList(offset, end));
            }
            // Returns how many entries were selected, not the row counts that the deletes report.
            return obsolete.size();
        } catch (SQLException e) {
            Logger.logException(e, "deleteOldLogEntries", TAG);
            return 0;
        }
    }

    /**
     * Calendar clamps the day, so day 31 of a month becomes the last day of a shorter previous
     * month.
     */
    private static Date oneMonthAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }
}
