/*
 * Gson payload for one IMS line. The UUID is written under the key id, and amount as a JSON
 * number, so fractional amounts such as 0.5 pass through unchanged.
 */
package at.chaos.cashboxsystem.models.ims;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * One line of an ims invoice: the product's IMS id and the amount sold.
 */
public class Item {

    @SerializedName("id")
    private final UUID imsId;
    @SerializedName("amount")
    private final double amount;

    public Item(UUID imsId, double amount) {
        this.imsId = imsId;
        this.amount = amount;
    }
}
