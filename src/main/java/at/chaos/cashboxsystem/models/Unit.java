/*
 * Lists the units a product is sold in and turns each into a localized label through the global
 * application context.
 */
package at.chaos.cashboxsystem.models;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.utility.ApplicationContext;

public enum Unit
{
    Kg,
    g,
    Piece,
    Package,
    Month,
    Person;

    /**
     * Ordinals follow declaration order, so reordering constants changes the meaning of stored
     * ordinals; values outside 0 to 5 throw IllegalArgumentException.
     */
    public static Unit fromOrdinal(int value)
    {
        if (value < 0 || value >= values().length) throw new IllegalArgumentException("Invalid ordinal: " + value);

        return values()[value];
    }

    /**
     * Each constant maps to its own string resource; the default branch throws only if a constant
     * is added without a case here.
     */
    public String toLocalizedString()
    {
        Context context = ApplicationContext.getContext();

        switch (this)
        {
            case Kg:
                return context.getString(R.string.kg);

            case g:
                return context.getString(R.string.g);

            case Piece:
                return context.getString(R.string.st_ck);

            case Package:
                return context.getString(R.string.packung);

            case Month:
                return context.getString(R.string.monat);

            case Person:
                return context.getString(R.string.person);

            default:
                throw new RuntimeException("No matching type found");
        }
    }
}
