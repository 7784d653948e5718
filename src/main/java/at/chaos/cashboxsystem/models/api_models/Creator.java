/*
 * Gson payload for the issuing user. The Java names differ from the JSON keys: mail is written as
 * email and userName as name.
 */
package at.chaos.cashboxsystem.models.api_models;

import com.google.gson.annotations.SerializedName;

/**
 * The user who issued an invoice. Only written as JSON.
 */
public class Creator {

    @SerializedName("email")
    private final String mail;
    @SerializedName("name")
    private final String userName;
    @SerializedName("phone")
    private final String phone;

    public Creator(String mail, String userName, String phone) {
        this.mail = mail;
        this.userName = userName;
        this.phone = phone;
    }
}
