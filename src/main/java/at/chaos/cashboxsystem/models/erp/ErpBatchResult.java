/*
 * Holds a batch response parsed by Gson. It carries counts of created, duplicate and failed
 * entries, plus one Item per submitted entry giving its id, status, number and error.
 */
package at.chaos.cashboxsystem.models.erp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErpBatchResult {
    @SerializedName("created")
    public int created;
    @SerializedName("duplicates")
    public int duplicates;
    @SerializedName("failed")
    public int failed;
    @SerializedName("results")
    public List<Item> results = new ArrayList<>();

    public static class Item {
        @SerializedName("id")
        public String id;
        @SerializedName("status")
        public String status;
        @SerializedName("number")
        public String number;
        @SerializedName("error")
        public String error;

        /**
         * An entry counts as delivered when its status is "created" or "duplicate"; any other
         * status, including null, yields false, since the literal is the receiver of equals.
         */
        public boolean isDelivered() {
            return "created".equals(status) || "duplicate".equals(status);
        }
    }
}
