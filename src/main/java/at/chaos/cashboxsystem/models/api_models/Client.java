/*
 * Gson payload for an invoice's customer. Its eight fields match Customer's, but this constructor
 * takes them in alphabetical order (address, city, company, country, email, name, phone, zipCode).
 * Customer's order is different, so code mapping one to the other must reorder the arguments.
 * zipCode is written under the key zip_code.
 */
package at.chaos.cashboxsystem.models.api_models;

import com.google.gson.annotations.SerializedName;

/**
 * The customer of an invoice as sent to the IMS and the invoice API. Only written as JSON.
 */
public class Client {

    @SerializedName("address")
    private final String address;
    @SerializedName("city")
    private final String city;
    @SerializedName("company")
    private final String company;
    @SerializedName("country")
    private final String country;
    @SerializedName("email")
    private final String email;
    @SerializedName("name")
    private final String name;
    @SerializedName("phone")
    private final String phone;
    @SerializedName("zip_code")
    private final String zipCode;

    public Client(String address, String city, String company, String country, String email, String name, String phone, String zipCode) {
        this.address = address;
        this.city = city;
        this.company = company;
        this.country = country;
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.zipCode = zipCode;
    }
}
