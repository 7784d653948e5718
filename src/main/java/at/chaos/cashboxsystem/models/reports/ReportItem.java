/*
 * Represents one line of a sales report: a name, a unit, the amount sold and the money value of
 * that amount. The Product constructor prices the amount from the product and adds the product's
 * initial price. The name-and-price constructor always uses kilograms. createFromProductInfo
 * resolves the product through a Context and then delegates to the Product constructor. The
 * no-argument constructor leaves every field unset so that the setters can fill them. The
 * formatted getters render the stored numbers through Formatter.
 */
package at.chaos.cashboxsystem.models.reports;

import android.content.Context;

import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.Formatter;

public class ReportItem {

    private String name;

    private double amountSold;

    private double totalValue;

    private Unit unit;

    public ReportItem(Product product, double amountSold) {
        this.name = product.getName();
        this.unit = product.getUnit();
        this.amountSold = amountSold;
        this.totalValue = product.getPrice() * amountSold;

        // The initial price is added once, whatever the amount, so a unit price of 2.50 with 3
        // sold and an initial price of 1.00 gives 7.50 + 1.00 = 8.50.
        if (product.hasInitialPrice()) {
            this.totalValue += product.getInitialPrice();
        }
    }

    public ReportItem(String name, double amountSold, double price) {
        this.name = name;
        // The unit is fixed to Kg here no matter which item the name refers to.
        this.unit = Unit.Kg;
        this.amountSold = amountSold;
        this.totalValue = price * amountSold;
    }

    public ReportItem() {
    }

    public static ReportItem createFromProductInfo(Context context, ProductInfo productInfo) {
        Product product = productInfo.requireProduct(context);
        double amount = productInfo.getAmount();

        return new ReportItem(product, amount);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmountSold() {
        return amountSold;
    }

    public void setAmountSold(double amountSold) {
        this.amountSold = amountSold;
    }

    public double getTotalValue() {
        return totalValue;
    }

    /**
     * The setter replaces the value and does not recompute it from the amount, so the two fields
     * can drift apart.
     */
    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public String getFormattedAmount() {
        return Formatter.formatToTwoDigitDouble(this.getAmountSold(), null);
    }

    public String getFormattedTotalValue() {
        return Formatter.formatToTwoDigitDouble(this.getTotalValue(), null);
    }
}
