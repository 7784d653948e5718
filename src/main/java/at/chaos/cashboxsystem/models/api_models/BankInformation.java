/*
 * Gson payload for bank details. The SerializedName values fix the JSON keys, so bankName goes out
 * as bank_name. The fields are final and have no getters.
 */
package at.chaos.cashboxsystem.models.api_models;

import com.google.gson.annotations.SerializedName;

/**
 * The bank account printed on an invoice. Only written as JSON.
 */
public class BankInformation {

    @SerializedName("iban")
    private final String iban;
    @SerializedName("bank_name")
    private final String bankName;
    @SerializedName("bic")
    private final String bic;

    public BankInformation(String iban, String bankName, String bic) {
        this.iban = iban;
        this.bankName = bankName;
        this.bic = bic;
    }
}
