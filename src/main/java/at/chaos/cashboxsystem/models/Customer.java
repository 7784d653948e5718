/*
 * ORMLite entity for the Customers table. Every column except the id may be null, and the id is a
 * UUID that ORMLite generates when the row is created. The empty constructor lets ORMLite build
 * instances when reading rows, and the other constructor fills the eight text fields. No setters
 * exist, so a loaded customer is read-only through this class.
 */
package at.chaos.cashboxsystem.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "Customers")
public class Customer {

    /**
     * Left null by both constructors; generatedId makes ORMLite fill it on insert, so getId
     * returns null until the customer is stored.
     */
    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    @DatabaseField(columnName = "Name", canBeNull = true, dataType = DataType.STRING)
    private String Name;

    @DatabaseField(columnName = "Company", canBeNull = true, dataType = DataType.STRING)
    private String Company;

    @DatabaseField(columnName = "Address", canBeNull = true, dataType = DataType.STRING)
    private String Address;

    @DatabaseField(columnName = "City", canBeNull = true, dataType = DataType.STRING)
    private String City;

    /**
     * The Java field is ZipCode but the column is PostalCode, so queries by column name must use
     * PostalCode.
     */
    @DatabaseField(columnName = "PostalCode", canBeNull = true, dataType = DataType.STRING)
    private String ZipCode;

    @DatabaseField(columnName = "Country", canBeNull = true, dataType = DataType.STRING)
    private String Country;

    /**
     * Likewise the column is Mail while the field is Email.
     */
    @DatabaseField(columnName = "Mail", canBeNull = true, dataType = DataType.STRING)
    private String Email;

    /**
     * The column is PhoneNumber while the field is Phone.
     */
    @DatabaseField(columnName = "PhoneNumber", canBeNull = true, dataType = DataType.STRING)
    private String Phone;

    public Customer() {

    }

    /**
     * The argument order is the one CustomerDialog passes through
     * CustomerRepository.createCustomer.
     */
    public Customer(String name, String phone, String email, String address, String city, String company, String country, String zipCode) {
        Name = name;
        Phone = phone;
        Email = email;
        Address = address;
        City = city;
        Company = company;
        Country = country;
        ZipCode = zipCode;
    }

    public UUID getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getCompany() {
        return Company;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhone() {
        return Phone;
    }

    public String getAddress() {
        return Address;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getCity() {
        return City;
    }

    public String getCountry() {
        return Country;
    }
}
