/*
 * Two import modes, Manual and Latest, with no further behavior attached.
 */
package at.chaos.cashboxsystem.models;

public enum ImportType {
    Manual,
    Latest
}
