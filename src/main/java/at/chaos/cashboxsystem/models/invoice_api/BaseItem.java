/*
 * Gson payload for the product of an invoice API line: six strings written under keys equal to
 * their Java names. Because price and tax are strings, the caller formats the numbers before
 * construction, and the JSON carries exactly that text.
 */
package at.chaos.cashboxsystem.models.invoice_api;

import com.google.gson.annotations.SerializedName;

/**
 * The product of an invoice_api line. Price and tax are formatted strings.
 */
public class BaseItem {

    @SerializedName("type")
    private final String type;
    @SerializedName("code")
    private final String code;
    @SerializedName("name")
    private final String name;
    @SerializedName("price")
    private final String price;
    @SerializedName("tax")
    private final String tax;
    @SerializedName("unit")
    private final String unit;

    public BaseItem(String type, String code, String name, String price, String tax, String unit) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.price = price;
        this.tax = tax;
        this.unit = unit;
    }
}
