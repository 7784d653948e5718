/*
 * Generic immutable pair without its own equals or hashCode, so two tuples compare by identity.
 */
package at.chaos.cashboxsystem.models;

/**
 * A plain pair. Both fields are public and read directly.
 */
public class Tuple<A, B> {
    public final A first;
    public final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
