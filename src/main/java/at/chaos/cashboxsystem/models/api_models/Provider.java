/*
 * Gson payload for the issuing business: ten string fields written under the keys their
 * SerializedName gives. Three keys differ from the Java names: businessType becomes business_type,
 * companyNumber company_number and zipCode zip_code. All fields are final and set only through the
 * constructor. Every argument is a String, so swapped arguments still compile and only show up as
 * wrong JSON values.
 */
package at.chaos.cashboxsystem.models.api_models;

import com.google.gson.annotations.SerializedName;

/**
 * The business that issues an invoice. Only written as JSON.
 */
public class Provider {

    @SerializedName("address")
    private final String address;
    @SerializedName("city")
    private final String city;
    @SerializedName("business_type")
    private final String businessType;
    @SerializedName("country")
    private final String country;
    @SerializedName("email")
    private final String email;
    @SerializedName("name")
    private final String name;
    @SerializedName("website")
    private final String website;
    @SerializedName("company_number")
    private final String companyNumber;
    @SerializedName("uid")
    private final String uid;
    @SerializedName("zip_code")
    private final String zipCode;

    public Provider(String address, String city, String businessType, String country, String email, String name,
                    String website, String companyNumber, String uid, String zipCode) {
        this.address = address;
        this.city = city;
        this.businessType = businessType;
        this.country = country;
        this.email = email;
        this.name = name;
        this.website = website;
        this.companyNumber = companyNumber;
        this.uid = uid;
        this.zipCode = zipCode;
    }
}
