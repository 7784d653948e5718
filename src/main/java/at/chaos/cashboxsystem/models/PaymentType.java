/*
 * Payment methods, stored by constant name in Invoice's PaymentType column.
 */
package at.chaos.cashboxsystem.models;

public enum PaymentType {
    Cash,
    Card;
}
