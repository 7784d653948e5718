/*
 * Lists the product categories, maps each to a localized label and decides which categories need
 * no charge. fromString accepts either the localized label or the constant's name, ignoring case,
 * and toLocalizedString goes the other way using the global application context.
 */
package at.chaos.cashboxsystem.models;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.utility.ApplicationContext;

public enum ProductType
{
    Duck,
    Chicken,
    Cattle,
    Lamb,
    Misc,
    Vegetables,
    Seminar,
    DonkeyTravel;

    /**
     * Returns true only for Misc, DonkeyTravel and Seminar; any constant not listed here,
     * including one added later, falls into the false branch.
     */
    public boolean doesNotRequireCharge()
    {
        switch (this)
        {
            case Misc:
            case DonkeyTravel:
            case Seminar:
                return true;

            default:
                return false;
        }
    }

    /**
     * Ordinals follow declaration order, so inserting or reordering constants changes what stored
     * ordinals mean; values outside 0 to 7 throw IllegalArgumentException.
     */
    public static ProductType fromOrdinal(int value)
    {
        if (value < 0 || value >= values().length) throw new IllegalArgumentException("Invalid ordinal: " + value);

        return values()[value];
    }

    /**
     * Checks types in declaration order and returns the first whose localized label or name equals
     * value ignoring case, so both the localized duck string and "duck" give Duck. A null value
     * throws NullPointerException and an unmatched one throws IllegalArgumentException.
     */
    public static ProductType fromString(Context context, String value)
    {
        if (value.equalsIgnoreCase(context.getString(R.string.duck)) || value.equalsIgnoreCase(ProductType.Duck.toString()))
        {
            return ProductType.Duck;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.chicken)) || value.equalsIgnoreCase(ProductType.Chicken.toString()))
        {
            return ProductType.Chicken;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.cattle)) || value.equalsIgnoreCase(ProductType.Cattle.toString()))
        {
            return ProductType.Cattle;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.lamb)) || value.equalsIgnoreCase(ProductType.Lamb.toString()))
        {
            return ProductType.Lamb;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.misc)) || value.equalsIgnoreCase(ProductType.Misc.toString()))
        {
            return ProductType.Misc;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.vegetables)) || value.equalsIgnoreCase(ProductType.Vegetables.toString()))
        {
            return ProductType.Vegetables;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.seminar)) || value.equalsIgnoreCase(ProductType.Seminar.toString()))
        {
            return ProductType.Seminar;
        }

        if (value.equalsIgnoreCase(context.getString(R.string.donkey_travel)) || value.equalsIgnoreCase(ProductType.DonkeyTravel.toString()))
        {
            return ProductType.DonkeyTravel;
        }

        throw new IllegalArgumentException("Unknown product type: " + value);
    }

    /**
     * Depends on ApplicationContext.getContext() returning a usable context instead of taking one
     * as a parameter; the default branch is reached only by a constant without a case here.
     */
    public String toLocalizedString()
    {
        Context context = ApplicationContext.getContext();

        switch (this)
        {
            case Duck:
                return context.getString(R.string.duck);

            case Chicken:
                return context.getString(R.string.chicken);

            case Cattle:
                return context.getString(R.string.cattle);

            case Lamb:
                return context.getString(R.string.lamb);

            case Misc:
                return context.getString(R.string.misc);

            case Vegetables:
                return context.getString(R.string.vegetables);

            case Seminar:
                return context.getString(R.string.seminar);

            case DonkeyTravel:
                return context.getString(R.string.donkey_travel);

            default:
                throw new RuntimeException("No matching type found");
        }
    }
}
