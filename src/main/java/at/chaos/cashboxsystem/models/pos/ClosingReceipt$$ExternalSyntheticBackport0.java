/*
 * Declares an empty final class with no fields or methods.
 */
package at.chaos.cashboxsystem.models.pos;

public final class ClosingReceipt$$ExternalSyntheticBackport0 {
}
