/*
 * Turns a local invoice into a Gson-serializable export record with its lines, cancellation link,
 * payment data and customer. from() builds it. It reads product lines and the cancelled invoice
 * through DatabaseService and the customer through InvoiceService, then passes the results to the
 * package-private constructor. Every money amount passes through round(), and most optional text
 * passes through emptyToNull(), so blank values become null rather than empty strings. Every field
 * is final, so an instance cannot change once built.
 */
package at.chaos.cashboxsystem.models.erp;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.PaymentType;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ErpInvoice {
    @SerializedName("id")
    final String id;
    @SerializedName("number")
    final String number;
    @SerializedName("created_at")
    final String createdAt;
    @SerializedName("payment_method")
    final String paymentMethod;
    /**
     * Boxed so it can be null; from() leaves it null when the rounded fee is exactly zero.
     */
    @SerializedName("payment_fee")
    final Double paymentFee;
    @SerializedName("total")
    final double total;
    /**
     * Holds the id of the invoice that getCancelledInvoice returns for this one, or null when that
     * call returns null.
     */
    @SerializedName("cancels")
    final String cancels;
    @SerializedName("cancellation_reason")
    final String cancellationReason;
    @SerializedName("customer")
    final ErpCustomer customer;
    @SerializedName("lines")
    final List<Line> lines;

    ErpInvoice(String id, String number, String createdAt, String paymentMethod,
               Double paymentFee, double total, String cancels, String cancellationReason,
               ErpCustomer customer, List<Line> lines) {
        this.id = id;
        this.number = number;
        this.createdAt = createdAt;
        this.paymentMethod = paymentMethod;
        this.paymentFee = paymentFee;
        this.total = total;
        this.cancels = cancels;
        this.cancellationReason = cancellationReason;
        this.customer = customer;
        this.lines = lines;
    }

    public String getId() {
        return id;
    }

    public List<Line> getLines() {
        return lines;
    }

    /**
     * Lines come first, then the cancellation link, fee and customer, each read separately. The
     * fee, the invoice total and every line amount are rounded to two decimals before they are
     * stored.
     */
    public static ErpInvoice from(Context context, Invoice invoice) {
        DatabaseService db = DatabaseService.getInstance(context);

        List<Line> lines = new ArrayList<>();
        // When the invoice tax rate is zero, every line gets tax rate 0.0 whatever the product's
        // own rate is.
        boolean taxable = invoice.getTaxRate() != 0;
        for (ProductInfo info : db.invoices().getAllProductsFromInvoice(invoice)) {
            Product product = info.requireProduct(context);
            double quantity = info.getAmount();
            double total = round(info.getTotal());
            // The unit price is derived from the rounded line total. For example, a total of 10.00
            // over quantity 3 gives 3.33, so unit price times quantity (9.99) need not equal the
            // total. A zero quantity uses the total itself, which avoids Infinity or NaN.
            double unitPrice = (quantity != 0.0) ? round(total / quantity) : total;
            lines.add(new Line(
                    product.getName(),
                    emptyToNull(product.getCode()),
                    product.getType() != null ? product.getType().name() : null,
                    quantity,
                    unitPrice,
                    total,
                    taxable ? product.getTax() : 0.0
            ));
        }

        String cancels = null;
        String cancellationReason = null;
        Invoice cancelled = db.invoices().getCancelledInvoice(invoice);
        if (cancelled != null) {
            cancels = cancelled.getId().toString();
            cancellationReason = emptyToNull(cancelled.getCancellationReason());
        }

        // If the fee rounds to 0.00, paymentFee is stored as null rather than 0.0.
        double fee = round(invoice.getPaymentFee());

        Customer customer = new InvoiceService(context).getCustomer(invoice);

        return new ErpInvoice(
                invoice.getId().toString(),
                invoice.getNumber(),
                formatTimestamp(invoice.getCreatedAt()),
                invoice.getPaymentType() == PaymentType.Card ? "card" : "cash",
                fee != 0.0 ? fee : null,
                round(invoice.getTotal()),
                cancels,
                cancellationReason,
                ErpCustomer.of(customer),
                lines
        );
    }

    /**
     * The XXX pattern writes "Z" instead of "+00:00" for a zero offset, and the time is rendered
     * in the JVM default time zone. A new formatter is built on each call, so no SimpleDateFormat
     * instance is shared between callers.
     */
    static String formatTimestamp(Date date) {
        // ISO 8601 timestamp with a "+HH:MM" zone offset
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
        return format.format(date);
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.675 becomes 2.68. The exact binary
     * value would round to 2.67. HALF_UP rounds halves away from zero, so -1.005 becomes -1.01.
     */
    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String emptyToNull(String value) {
        // Trims the result as well, so " a " becomes "a" and "   " becomes null.
        return (value == null || value.trim().isEmpty()) ? null : value.trim();
    }

    /**
     * One exported product line. quantity, unitPrice and total are filled from a ProductInfo in
     * from().
     */
    public static class Line {
        @SerializedName("name")
        final String name;
        @SerializedName("product_code")
        final String productCode;
        @SerializedName("product_type")
        final String productType;
        @SerializedName("quantity")
        final double quantity;
        @SerializedName("unit_price")
        final double unitPrice;
        @SerializedName("total")
        final double total;
        @SerializedName("tax_rate")
        final double taxRate;

        Line(String name, String productCode, String productType, double quantity, double unitPrice,
             double total, double taxRate) {
            this.name = name;
            this.productCode = productCode;
            this.productType = productType;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.total = total;
            this.taxRate = taxRate;
        }
    }

    public static class ErpCustomer {
        @SerializedName("name")
        final String name;
        @SerializedName("company")
        final String company;
        @SerializedName("email")
        final String email;
        @SerializedName("phone")
        final String phone;
        @SerializedName("street")
        final String street;
        @SerializedName("postal_code")
        final String postalCode;
        @SerializedName("city")
        final String city;
        @SerializedName("country")
        final String country;

        ErpCustomer(String name, String company, String email, String phone, String street,
                    String postalCode, String city, String country) {
            this.name = name;
            this.company = company;
            this.email = email;
            this.phone = phone;
            this.street = street;
            this.postalCode = postalCode;
            this.city = city;
            this.country = country;
        }

        /**
         * Returns null both for a missing customer and for one with neither a name nor a company.
         * A customer with only an email or an address is therefore not exported.
         */
        static ErpCustomer of(Customer customer) {
            if (customer == null) return null;
            String name = emptyToNull(customer.getName());
            String company = emptyToNull(customer.getCompany());
            if (name == null && company == null) return null;
            return new ErpCustomer(
                    name,
                    company,
                    emptyToNull(customer.getEmail()),
                    emptyToNull(customer.getPhone()),
                    emptyToNull(customer.getAddress()),
                    emptyToNull(customer.getZipCode()),
                    emptyToNull(customer.getCity()),
                    emptyToNull(customer.getCountry())
            );
        }
    }
}
