/*
 * Joins only the non-empty values with a delimiter.
 */
package at.chaos.cashboxsystem.utility;

import java.util.Arrays;
import java.util.stream.Collectors;

public class StringUtility {
    /**
     * Null and empty values are skipped, so join(", ", "a", null, "", "b") gives "a, b".
     */
    public static String join(String delimiter, String... values) {
        return Arrays.stream(values)
                .filter(v -> v != null && !v.isEmpty())
                .collect(Collectors.joining(delimiter));
    }
}
