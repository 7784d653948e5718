/*
 * Log severities; persisted by ordinal in LogEntry, so constant order matters.
 */
package at.chaos.cashboxsystem.models;

public enum LogEntryType {
    Info,
    Debug,
    Warning,
    Exception
}
