/*
 * Builds the invoice payload under the invoice_api models, which Gson serializes. Like the ims
 * variant, it takes the client, creator, bank information and provider from
 * ApplicationContext.Application. Each line is sent as an Item wrapping a full BaseItem: localized
 * type, code, name, price, tax and localized unit. It also carries total_with_tax, a string with a
 * dot as the decimal separator. A missing creation date is replaced by the current time before
 * DateTimeParser.formatInvoiceApiDate formats it.
 */
package at.chaos.cashboxsystem.models.invoice_api;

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
import at.chaos.cashboxsystem.utility.Formatter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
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
    @SerializedName("total_with_tax")
    private String totalWithTax;

    public Invoice(Client client, Creator creator, BankInformation bankInformation,
                   Provider provider, List<Item> items, String date, String number, String total) {
        this.client = client;
        this.creator = creator;
        this.bankInformation = bankInformation;
        this.provider = provider;
        this.items = items;
        this.date = date;
        this.number = number;
        // Any comma in the total becomes a dot, so "12,50" is stored as "12.50". The total must
        // not be null, since replace is called on it. setTotalWithTax stores its argument without
        // this step.
        this.totalWithTax = total.replace(",", ".");
    }

    public String getTotalWithTax() {
        return totalWithTax;
    }

    public void setTotalWithTax(String totalWithTax) {
        this.totalWithTax = totalWithTax;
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

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Product lines are read from DatabaseService after the client and static data are fetched.
     * Each ProductInfo resolves its Product through requireProduct.
     */
    public static Invoice createFrom(Context context, at.chaos.cashboxsystem.models.Invoice invoice) {
        Customer customer = new InvoiceService(context).getCustomer(invoice);
        Client client = ApplicationContext.Application.getClient(customer);
        Creator creator = ApplicationContext.Application.getCreator();
        BankInformation bankInformation = ApplicationContext.Application.getBankInformation();
        Provider provider = ApplicationContext.Application.getProvider();

        ArrayList<Item> items = new ArrayList<>();

        DatabaseService db = DatabaseService.getInstance(context);
        List<ProductInfo> productInfos = db.invoices().getAllProductsFromInvoice(invoice);

        for(ProductInfo pi: productInfos) {
            Product p = pi.requireProduct(context);
            // Both getType() and getUnit() are dereferenced directly, so every product here needs
            // a type and a unit. Price and tax pass through Formatter.formatToTwoDigitDouble with
            // a null second argument.
            BaseItem baseItem = new BaseItem(
                    p.getType().toLocalizedString(),
                    p.getCode(),
                    p.getName(),
                    Formatter.formatToTwoDigitDouble(p.getPrice(), null),
                    Formatter.formatToTwoDigitDouble(p.getTax(), null),
                    p.getUnit().toLocalizedString()
            );
            // The count is plain String.valueOf of the amount and does not go through Formatter,
            // unlike price and tax.
            items.add(new Item(baseItem, String.valueOf(pi.getAmount())));
        }
        Date date = invoice.getCreatedAt();
        // Falls back to the current time when the invoice has no creation date, so the formatter
        // always gets a date.
        if (date == null) {
            date = new Date();
        }
        String number = invoice.getNumber();
        // Formatted the same way as the item prices; the constructor then normalizes any comma to
        // a dot.
        String total = Formatter.formatToTwoDigitDouble(invoice.getTotal(), null);

        return new Invoice(client, creator, bankInformation, provider, items, DateTimeParser.formatInvoiceApiDate(date), number, total);
    }
}
