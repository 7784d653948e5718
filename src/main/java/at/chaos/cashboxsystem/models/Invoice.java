/*
 * Persistent sales invoice in the Invoices table, holding the total, tax rate and amount, payment
 * type and card fee, and status codes, with timestamps kept as strings written and parsed by
 * DateTimeParser. A new sale is built by the six-argument constructor, which computes the card
 * fee. Its number is assigned afterwards with setNumber, which needs CreatedAt to be in place.
 * Cancelling involves two rows: createCancellationOf builds a counter-invoice with negated
 * amounts, and cancel records a cancellation id and reason on the invoice it is called on.
 */
package at.chaos.cashboxsystem.models;

import at.chaos.cashboxsystem.utility.DateTimeParser;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "Invoices")
public class Invoice {
    public static final String TAG = "Product";

    @DatabaseField(columnName = "Id", canBeNull = false, dataType = DataType.UUID, generatedId = true)
    private UUID Id;

    @DatabaseField(columnName = "Number", canBeNull = false, dataType = DataType.STRING)
    private String Number;

    @DatabaseField(columnName = "LegacyNumber", canBeNull = true, dataType = DataType.STRING)
    private String LegacyNumber;

    /**
     * Written through formatInvoiceTimestamp and read back through parseInvoiceTimestamp, so the
     * two must stay in step for getCreatedAt and the number prefix to work.
     */
    @DatabaseField(columnName = "CreateAt", canBeNull = false, dataType = DataType.STRING)
    private String CreatedAt;

    @DatabaseField(columnName = "Total", canBeNull = false, dataType = DataType.DOUBLE)
    private double Total;

    @DatabaseField(columnName = "PaymentType", canBeNull = false, dataType = DataType.ENUM_STRING)
    private PaymentType PaymentType;

    @DatabaseField(columnName = "PaymentFeePercentage", canBeNull = false, dataType = DataType.DOUBLE)
    private double PaymentFeePercentage;

    @DatabaseField(columnName = "PaymentFee", canBeNull = false, dataType = DataType.DOUBLE)
    private double PaymentFee;

    @DatabaseField(columnName = "SteriProtocolId", canBeNull = false, dataType = DataType.INTEGER)
    private int SteriProtocolId;

    @DatabaseField(columnName = "Tax", canBeNull = false, dataType = DataType.DOUBLE)
    private double Tax;

    @DatabaseField(columnName = "TaxAmount", canBeNull = false, dataType = DataType.DOUBLE)
    private double TaxAmount;

    /**
     * Instances made with the no-argument constructor start with the LEGACY id before ORMLite
     * loads the column. The sale constructor replaces it with GROSS, and createCancellationOf
     * copies the source invoice's value.
     */
    @DatabaseField(columnName = "TaxCalculation", canBeNull = false, dataType = DataType.INTEGER, defaultValue = "1")
    private int TaxCalculation = at.chaos.cashboxsystem.invoices.TaxCalculation.LEGACY.id;

    @DatabaseField(columnName = "TaxCorrectedAt", canBeNull = true, dataType = DataType.STRING)
    private String TaxCorrectedAt;

    @DatabaseField(columnName = "InvoiceApiStatusCode", canBeNull = false, dataType = DataType.INTEGER)
    private int InvoiceApiStatusCode;

    @DatabaseField(columnName = "ImsStatusCode", canBeNull = false, dataType = DataType.INTEGER)
    private int ImsStatusCode;

    @DatabaseField(columnName = "CustomerId", canBeNull = true, dataType = DataType.UUID)
    private UUID CustomerId;

    /**
     * A non-null value marks this invoice as cancelled; see isCancelled.
     */
    @DatabaseField(columnName = "CancelledBy", canBeNull = true, dataType = DataType.UUID)
    private UUID CancelledBy;

    @DatabaseField(columnName = "CancellationReason", canBeNull = true, dataType = DataType.STRING)
    private String CancellationReason;

    public Invoice() {

    }

    public Invoice(Date date, double total, int steriProtocolId, double tax, boolean isCardPayment, double paymentFeePercentage) {
        CreatedAt = DateTimeParser.formatInvoiceTimestamp(date);
        Total = total;
        SteriProtocolId = steriProtocolId;
        Tax = tax;
        // The tax amount starts at zero and is filled in later through setTaxAmount.
        TaxAmount = 0;
        TaxCalculation = at.chaos.cashboxsystem.invoices.TaxCalculation.GROSS.id;
        // Card payments keep the given fee percentage; cash leaves PaymentFeePercentage at its
        // default 0 and sets the fee to 0.
        PaymentType = isCardPayment ? at.chaos.cashboxsystem.models.PaymentType.Card : at.chaos.cashboxsystem.models.PaymentType.Cash;

        if (isCardPayment) {
            PaymentFeePercentage = paymentFeePercentage;
            // Fee = total × percentage / 100, rounded half-up to two decimals in BigDecimal. For
            // example, a total of 12.35 at 1.5 gives 18.525 / 100 = 0.18525, rounded to 0.19.
            PaymentFee = (BigDecimal.valueOf(total).multiply(BigDecimal.valueOf(paymentFeePercentage))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).doubleValue();

        } else {
            PaymentFee = 0;
        }
    }

    public Date getCreatedAt() {
        return DateTimeParser.parseInvoiceTimestamp(CreatedAt);
    }

    public double getTotal() {
        return Total;
    }

    public UUID getId() {
        return Id;
    }

    public String getNumber() {
        return Number;
    }

    /**
     * Prefixes the creation date from formatInvoiceDate and pads the number to at least six
     * digits, so 42 becomes the date followed by 000042; values over 999999 simply add digits.
     */
    public void setNumber(final long number) {
        Number = String.format("%s%06d", DateTimeParser.formatInvoiceDate(getCreatedAt()), number);
    }

    public at.chaos.cashboxsystem.invoices.TaxCalculation getTaxCalculation() {
        return at.chaos.cashboxsystem.invoices.TaxCalculation.fromId(TaxCalculation);
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public double getTaxRate() {
        return Tax;
    }


    public String getLegacyNumber() {
        return LegacyNumber;
    }

    /**
     * Same format as setNumber, stored in the separate LegacyNumber column.
     */
    public void setLegacyNumber(final long number) {
        LegacyNumber = String.format("%s%06d", DateTimeParser.formatInvoiceDate(getCreatedAt()), number);
    }

    public int getSteriProtocolId() {
        return SteriProtocolId;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setImsStatusCode(final int imsStatusCode) {
        this.ImsStatusCode = imsStatusCode;
    }

    public int getInvoiceApiStatusCode() {
        return InvoiceApiStatusCode;
    }

    public void setInvoiceApiStatusCode(final int invoiceApiStatusCode) {
        this.InvoiceApiStatusCode = invoiceApiStatusCode;
    }


    public UUID getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(final UUID customerId) {
        this.CustomerId = customerId;
    }

    public at.chaos.cashboxsystem.models.PaymentType getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(final at.chaos.cashboxsystem.models.PaymentType paymentType) {
        PaymentType = paymentType;
    }

    public double getPaymentFee() {
        return PaymentFee;
    }

    public void setPaymentFee(final double paymentFee) {
        PaymentFee = paymentFee;
    }

    public double getPaymentFeePercentage() {
        return PaymentFeePercentage;
    }

    /**
     * Only CancelledBy decides this; CancellationReason may still be null on a cancelled invoice.
     */
    public boolean isCancelled() {
        return CancelledBy != null;
    }

    public UUID getCancelledBy() {
        return CancelledBy;
    }

    public String getCancellationReason() {
        return CancellationReason;
    }

    /**
     * Returns null when no correction time was recorded, instead of passing null to the parser.
     */
    public Date getTaxCorrectedAt() {
        if (TaxCorrectedAt == null) {
            return null;
        }
        return DateTimeParser.parseInvoiceTimestamp(TaxCorrectedAt);
    }

    public boolean isTaxCorrected() {
        return TaxCorrectedAt != null;
    }


    /**
     * The reason is trimmed, and a blank or null reason is stored as null. A null cancellationId leaves
     * the invoice not cancelled.
     */
    public void cancel(final UUID cancellationId, final String reason) {
        CancelledBy = cancellationId;
        String nonNullReason = reason == null ? "" : reason.trim();
        if (nonNullReason.isEmpty()) {
            nonNullReason = null;
        }
        CancellationReason = nonNullReason;
    }

    /**
     * Builds the counter-invoice for a cancellation. Total, TaxAmount and PaymentFee are negated,
     * and the rate, calculation, customer, payment type and fee percentage are copied, so summing
     * both invoices nets these amounts to zero. Number, CancelledBy and the status codes stay
     * unset, and the original invoice is not changed here.
     */
    public static Invoice createCancellationOf(final Invoice invoice, final Date date) {
        final Invoice cancelInvoice = new Invoice();
        cancelInvoice.CreatedAt = DateTimeParser.formatInvoiceTimestamp(date);
        cancelInvoice.Total = -invoice.Total;
        cancelInvoice.SteriProtocolId = invoice.SteriProtocolId;
        cancelInvoice.Tax = invoice.Tax;
        cancelInvoice.TaxAmount = -invoice.TaxAmount;
        cancelInvoice.TaxCalculation = invoice.TaxCalculation;
        cancelInvoice.CustomerId = invoice.CustomerId;
        cancelInvoice.PaymentType = invoice.PaymentType;
        cancelInvoice.PaymentFee = -invoice.PaymentFee;
        cancelInvoice.PaymentFeePercentage = invoice.PaymentFeePercentage;

        return cancelInvoice;
    }
}
