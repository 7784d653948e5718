/*
 * Tests ProductInput.check, which returns 0 for acceptable form values or else the string resource
 * id of a message, and parseDecimal, which turns typed text into a Double or null.
 */
package at.chaos.cashboxsystem.ui.product_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.Product;

/** The product form's input rules. */
public class ProductInputTest {
    /**
     * Argument order: price, tax, whether an initial price is wanted, that initial price, code,
     * whether it is a service, and the main product.
     */
    private static int check(Double price, Double tax, boolean hasInitialPrice, Double initialPrice,
                             String code, boolean isService, Product main) {
        return ProductInput.check(price, tax, hasInitialPrice, initialPrice, code, isService, main);
    }

    @Test
    public void acceptsValidInput() {
        assertEquals(0, check(0.0, 20.0, false, null, "A1", false, null));
        // Edge values pass: price 0, tax 0, initial price 0, and a service that has a main
        // product.
        assertEquals(0, check(2.5, 0.0, true, 0.0, "A1", true, new Product()));
    }

    @Test
    public void refusesAMissingOrNegativePrice() {
        assertEquals(R.string.please_enter_a_valid_price, check(null, 20.0, false, null, "A1", false, null));
        assertEquals(R.string.please_enter_a_valid_price, check(-1.0, 20.0, false, null, "A1", false, null));
    }

    @Test
    public void refusesATaxRateThatIsNotAllowed() {
        assertEquals(R.string.please_enter_a_valid_tax, check(1.0, null, false, null, "A1", false, null));
        // 19 % is refused while 20 and 0 pass, so the tax must be one of a fixed set of rates
        // rather than any value in a range.
        assertEquals(R.string.please_enter_a_valid_tax, check(1.0, 19.0, false, null, "A1", false, null));
    }

    @Test
    public void refusesAMissingOrNegativeInitialPriceOnlyWhenOneIsWanted() {
        assertEquals(R.string.please_enter_a_valid_price, check(1.0, 20.0, true, null, "A1", false, null));
        assertEquals(R.string.please_enter_a_valid_price, check(1.0, 20.0, true, -0.5, "A1", false, null));
    }

    @Test
    public void refusesABlankCode() {
        assertEquals(R.string.please_enter_a_valid_code, check(1.0, 20.0, false, null, null, false, null));
        assertEquals(R.string.please_enter_a_valid_code, check(1.0, 20.0, false, null, "  ", false, null));
    }

    @Test
    public void refusesAnAdditionalServiceWithoutItsMainProduct() {
        assertEquals(R.string.please_choose_the_main_product_of_the_additional_service,
            check(1.0, 20.0, false, null, "A1", true, null));
    }

    @Test
    public void parsesDecimalsWithACommaAndRefusesTheRest() {
        // The comma is the decimal separator and surrounding spaces are trimmed; the sign is kept
        // here, and negative values are refused later by check.
        assertEquals(3.5, ProductInput.parseDecimal(" 3,5 "), 0);
        assertEquals(-2.0, ProductInput.parseDecimal("-2"), 0);
        // NaN, Infinity, and 1e400, which overflows a double, are refused along with blank and
        // malformed text.
        for (String text : new String[] {null, "", "  ", "abc", "1,2,3", "NaN", "Infinity", "1e400"})
            assertNull(text, ProductInput.parseDecimal(text));
    }
}
