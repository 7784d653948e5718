package at.chaos.cashboxsystem.ui.product_form;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.invoices.TaxRates;
import at.chaos.cashboxsystem.models.Product;

/**
 * Validation rules for the product form, kept separate from the dialog.
 */
public final class ProductInput {

    private ProductInput() { }

    /** Parse a decimal text‑field value, tolerating a comma decimal separator. */
    public static Double parseDecimal(CharSequence text) {
        if (text == null) return null;
        // Surrounding spaces are dropped and a comma becomes a dot, so " 3,5 " parses as 3.5.
        String trimmed = text.toString().trim().replace(",", ".");
        if (trimmed.isEmpty()) return null;
        try {
            double value = Double.parseDouble(trimmed);
            // parseDouble accepts "NaN" and "Infinity", and turns overflowing text such as "1e400"
            // into Infinity, so those are treated as unparsable too.
            if (Double.isNaN(value) || Double.isInfinite(value)) return null;
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Validate a product's fields.
     *
     * @param price              parsed price, or null if the text was not a number
     * @param vat                parsed VAT rate, or null if the text was not a number
     * @param initialPriceRequired whether an initial price has to be entered
     * @param initialPrice       parsed initial price, or null if the text was not a number
     * @param code               entered code (presence check)
     * @param isAdditionalService whether the "additional service" checkbox is ticked
     * @param mainProduct        picked main product, or null
     * @return a string resource id describing the first problem, or 0 if valid
     */
    public static int check(Double price, Double vat, boolean initialPriceRequired,
                            Double initialPrice, String code, boolean isAdditionalService,
                            Product mainProduct) {
        // Checks run in this order and only the first failure is reported; zero passes here, while
        // null (unparsable) or negative fails.
        if (price == null || price < 0) {
            return R.string.please_enter_a_valid_price;
        }
        if (!TaxRates.isAllowed(vat)) {
            return R.string.please_enter_a_valid_tax;
        }
        // A missing initial price only fails when initialPriceRequired is set; zero is allowed,
        // negatives are not.
        if (initialPriceRequired && (initialPrice == null || initialPrice < 0)) {
            return R.string.please_enter_a_valid_price;
        }
        // Whitespace-only codes count as missing.
        if (code == null || code.trim().isEmpty()) {
            return R.string.please_enter_a_valid_code;
        }
        if (isAdditionalService && mainProduct == null) {
            return R.string.please_choose_the_main_product_of_the_additional_service;
        }
        return 0;
    }
}
