/*
 * Pairs a BaseItem with its count as one element of the invoice_api payload's item list. The count
 * stays a string, because createFrom builds it with String.valueOf.
 */
package at.chaos.cashboxsystem.models.invoice_api;

import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("base_item")
    private BaseItem baseItem;
    @SerializedName("count")
    private String count;

    public Item(BaseItem baseItem, String count) {
        this.baseItem = baseItem;
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public BaseItem getBaseItem() {
        return baseItem;
    }

    public void setBaseItem(BaseItem baseItem) {
        this.baseItem = baseItem;
    }

}
