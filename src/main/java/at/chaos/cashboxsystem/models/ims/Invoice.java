/*
 * Builds the invoice payload under the "ims" models, which Gson serializes. createFrom gets the
 * client from the invoice's customer through ApplicationContext.Application, and the creator, bank
 * information and provider from the same source. It adds one Item per product line, holding only
 * the product's IMS id and the amount. The number is copied as is and the date comes from
 * DateTimeParser.formatInvoiceDate. Unlike the invoice_api variant, this payload has no total, and
 * a null creation date is handed to the formatter unchanged.
 */
package at.chaos.cashboxsystem.models.ims;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.api_models.BankInformation;
import at.chaos.cashboxsystem.models.api_models.Client;
import at.chaos.cashboxsystem.models.api_models.Creator;
import at.chaos.cashboxsystem.models.api_models.Provider;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.DateTimeParser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Invoice {

    @SerializedName("client")
    private Client client;
    @SerializedName("number")
    private String number;
    @SerializedName("date")
    private String date;
    @SerializedName("items")
    private List<Item> items;
    @SerializedName("provider")
    private Provider provider;
    @SerializedName("bank_information")
    private BankInformation bankInformation;
    @SerializedName("creator")
    private Creator creator;

    /**
     * The parameter order (client, creator, bank information, provider, items, date, number)
     * differs from the field declaration order. Callers must follow the constructor.
     */
    public Invoice(Client client, Creator creator, BankInformation bankInformation, Provider provider, List<Item> items, String date, String number) {
        this.client = client;
        this.creator = creator;
        this.bankInformation = bankInformation;
        this.provider = provider;
        this.items = items;
        this.date = date;
        this.number = number;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public BankInformation getBankInformation() {
        return bankInformation;
    }

    public void setBankInformation(BankInformation bankInformation) {
        this.bankInformation = bankInformation;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    /**
     * Static context comes first, then the product lines read from DatabaseService. The items list
     * keeps the order returned by getAllProductsFromInvoice.
     */
    public static Invoice createFrom(Context context, at.chaos.cashboxsystem.models.Invoice invoice) {
        Customer customer = new InvoiceService(context).getCustomer(invoice);
        Client client = ApplicationContext.Application.getClient(customer);
        Creator creator = ApplicationContext.Application.getCreator();
        BankInformation bankInformation = ApplicationContext.Application.getBankInformation();
        Provider provider = ApplicationContext.Application.getProvider();

        String number = invoice.getNumber();
        String date = DateTimeParser.formatInvoiceDate(invoice.getCreatedAt());

        ArrayList<Item> items = new ArrayList<>();

        DatabaseService db = DatabaseService.getInstance(context);
        List<ProductInfo> productInfos = db.invoices().getAllProductsFromInvoice(invoice);

        // Each item needs only the product's IMS id and the amount. Name, price and tax are not
        // sent in this payload.
        for(ProductInfo pi: productInfos) {
            Product product = pi.requireProduct(context);
            Item item = new Item(product.getImsId(), pi.getAmount());
            items.add(item);
        }

        return new Invoice(client, creator, bankInformation, provider, items, date, number);
    }
}
