/*
 * Creates, cancels, queries and updates the status of invoices and their product lines. Creation
 * and cancellation each run in one ORMLite transaction on the helper's connection source. Each one
 * assigns a per-month sequence number from the highest existing Number with the same date prefix,
 * and a legacy number from the total invoice count. The invoice row is inserted before its lines,
 * so any exception rolls all of it back. Public methods catch their exceptions, log most of them,
 * and return null, an empty collection or nothing. The invoice API and IMS status updates each
 * load the invoice and write one field back.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.invoices.TaxCalculation;
import at.chaos.cashboxsystem.models.ChargeProductInvoiceRelation;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.clients.InvoiceApiClient;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleSupplier;

public final class InvoiceRepository {
    private static final String TAG = DatabaseService.TAG;

    private final Dao<Invoice, UUID> invoices;
    private final Dao<ProductInfo, UUID> productInfos;
    private final Dao<Product, UUID> products;
    private final Dao<ChargeProductInvoiceRelation, UUID> chargeProductInvoiceRelations;
    private final DatabaseHelper databaseHelper;
    /**
     * Read once per created invoice, when the value is passed into the Invoice constructor.
     */
    private final DoubleSupplier cardFeePercent;

    InvoiceRepository(DatabaseHelper databaseHelper, Dao<Invoice, UUID> invoices,
                      Dao<ProductInfo, UUID> productInfos, Dao<Product, UUID> products,
                      Dao<ChargeProductInvoiceRelation, UUID> chargeProductInvoiceRelations,
                      DoubleSupplier cardFeePercent) {
        this.databaseHelper = databaseHelper;
        this.cardFeePercent = cardFeePercent;
        this.invoices = invoices;
        this.productInfos = productInfos;
        this.products = products;
        this.chargeProductInvoiceRelations = chargeProductInvoiceRelations;
    }

    public Invoice createInvoice(List<ProductInfo> infos, double total, int steriProtocolId, double taxRate, boolean isCardPayment) {
        // Passes an empty list, so this overload writes no charge relations.
        return createInvoice(infos, new ArrayList<>(), total, steriProtocolId, taxRate, isCardPayment);
    }

    public Invoice createInvoice(List<ProductInfo> infos, List<ChargeProductInvoiceRelation> chargeRelations, double total, int steriProtocolId, double taxRate, boolean isCardPayment) {
        try {
            // callInTransaction commits when the lambda returns and rolls back when it throws. For
            // example, an unknown product found after the invoice insert also removes that invoice
            // row.
            return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), () -> {
                // The new Date() sets the creation time, and that time also picks the month used
                // for numbering.
                Invoice invoice = new Invoice(new Date(), total, steriProtocolId, taxRate, isCardPayment, cardFeePercent.getAsDouble());
                // Computed inside the transaction. If the highest sequence already used this month
                // is 41, this invoice gets 42. The first invoice of a month gets 1, because the
                // query yields 0 when nothing matches.
                invoice.setNumber(lastInvoiceNumberInMonth(invoice.getCreatedAt()) + 1);
                // Counts every row in the table, cancellations included, so a table with 100 rows
                // gives 101.
                invoice.setLegacyNumber(invoices.countOf() + 1);
                // The tax is computed before the insert so the stored row includes it. An unknown
                // product therefore fails here, before any row is written.
                invoice.setTaxAmount(containedTax(invoice, infos));
                invoices.create(invoice);

                for (ProductInfo info : infos) {
                    // Checks the database even when the info carries its own Product object,
                    // because containedTax uses that attached object without a lookup.
                    Product product = products.queryForId(info.getProductId());
                    if (product == null) {
                        throw new SQLException("Unknown product " + info.getProductId());
                    }
                    // Sets the invoice id on the caller's own ProductInfo objects before inserting
                    // them.
                    info.setInvoiceId(invoice.getId());
                    productInfos.create(info);
                }

                // Each relation object passed in is changed in place to point at the new invoice.
                for (ChargeProductInvoiceRelation relation : chargeRelations) {
                    relation.setInvoiceId(invoice.getId());
                    chargeProductInvoiceRelations.create(relation);
                }
                return invoice;
            });
        } catch (Exception e) {
            // Any failure, including a rolled-back transaction, is logged, and the caller gets
            // null instead of an exception.
            Logger.logException(e, "createInvoice", TAG);
            return null;
        }
    }

    /**
     * Builds one (product tax, line total) pair per line, using the attached Product or loading it
     * by id. The invoice's tax calculation then summarizes the pairs, and TaxCalculation.totalTax
     * reduces the summary to one amount.
     */
    private double containedTax(Invoice invoice, List<ProductInfo> productInfos) throws SQLException {
        List<Tuple<Double, Double>> taxes = new ArrayList<>();
        for (ProductInfo info : productInfos) {
            Product product = info.getProduct() != null ? info.getProduct() : products.queryForId(info.getProductId());
            if (product == null) {
                throw new SQLException("Unknown product " + info.getProductId());
            }
            taxes.add(new Tuple<>(product.getTax(), info.getTotal()));
        }
        // This check comes after the loop, so even a zero tax rate still throws for an unknown
        // product.
        if (invoice.getTaxRate() == 0) return 0;
        return TaxCalculation.totalTax(invoice.getTaxCalculation().summarize(taxes));
    }

    /**
     * SQLite's substr is 1-based, so substr(Number, 7) drops the first six characters. The CAST
     * compares the rest as integers, so a suffix of 12 beats 3, where a text comparison would pick
     * 3. LIKE with the formatted date plus a wildcard limits the search to Numbers that begin with
     * that prefix.
     */
    private long lastInvoiceNumberInMonth(Date date) throws SQLException {
        String datePart = DateTimeParser.formatInvoiceDate(date);
        return invoices.queryRawValue("SELECT COALESCE(MAX(CAST(substr(Number, 7) AS INTEGER)), 0) FROM Invoices WHERE Number LIKE ?", datePart + "%");
    }

    public List<Invoice> getAllInvoices() {
        try {
            // The exception is swallowed without logging, and the caller gets an empty list.
            return invoices.queryForAll();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<Invoice> getAllInvoices(String column, boolean ascending) {
        try {
            // Sorts by the column name the caller gives. An invalid name also ends in an unlogged
            // empty list.
            return invoices.queryBuilder().orderBy(column, ascending).query();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<ProductInfo> getAllProductsFromInvoice(Invoice invoice) {
        try {
            // Selects lines by their InvoiceId column. A null invoice throws a
            // NullPointerException, which this SQLException handler does not catch.
            return productInfos.queryBuilder().where().eq("InvoiceId", invoice.getId()).query();
        } catch (SQLException e) {
            Logger.logException(e, "getAllProductsFromInvoice", TAG);
            return new ArrayList<>();
        }
    }

    public Invoice getInvoice(UUID id) {
        try {
            return invoices.queryForId(id);
        } catch (SQLException e) {
            Logger.logException(e, "getInvoice", TAG);
            return null;
        }
    }

    public Invoice getLatestInvoice() {
        try {
            // Sorts by CreateAt descending and takes the first row. Returns null when the table is
            // empty.
            return invoices.queryBuilder().orderBy("CreateAt", false).queryForFirst();
        } catch (SQLException e) {
            Logger.logException(e, "getLatestInvoice", TAG);
            return null;
        }
    }

    /**
     * Returns all invoices created since the given timestamp.
     * Results are ordered by CreateAt ascending (oldest first).
     */
    public List<Invoice> getInvoicesCreatedSince(String iso8601Timestamp) {
        try {
            // ge makes the bound inclusive, so an invoice created at exactly the given timestamp
            // is included. The string is compared against the stored CreateAt value as given.
            return invoices.queryBuilder()
                    .orderBy("CreateAt", true)
                    .where().ge("CreateAt", iso8601Timestamp)
                    .query();
        } catch (SQLException e) {
            Logger.logException(e, "getInvoicesCreatedSince", TAG);
            return new ArrayList<>();
        }
    }

    public List<Invoice> getInvoicesToSendAgainToInvoiceApi() {
        try {
            QueryBuilder<Invoice, UUID> queryBuilder = invoices.queryBuilder();
            // Selects invoices whose invoice API status is STATUS_NOT_DELIVERED or any code of 500
            // or above, and whose CancelledBy column is null. Results come oldest first.
            Where<Invoice, UUID> where = queryBuilder.where();

            where.and(
                    where.or(where.eq("InvoiceApiStatusCode", InvoiceApiClient.STATUS_NOT_DELIVERED), where.ge("InvoiceApiStatusCode", 500)),
                    where.isNull("CancelledBy")
            );
            queryBuilder.orderBy("CreateAt", true);

            return queryBuilder.query();
        } catch (SQLException e) {
            Logger.logException(e, "getInvoicesToSendAgainToInvoiceApi", TAG);
            return new ArrayList<>();
        }
    }

    public Invoice cancelInvoice(UUID invoiceId, String cancellationReason) {
        try {
            // Within one transaction, this refuses to cancel a missing, already cancelled, or
            // cancellation invoice. Otherwise it inserts a cancellation numbered like any new
            // invoice, copies each line through ProductInfo.cancellationOf, and marks the source
            // with the cancellation id and the reason.
            return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), () -> {
                Invoice source = invoices.queryForId(invoiceId);
                // A non-null getCancelledInvoice result means the source is itself a cancellation
                // of another invoice. A query error there returns null, so it counts as "not a
                // cancellation".
                if (source == null || source.isCancelled() || getCancelledInvoice(source) != null) {
                    Logger.logWarning(String.format("cancelInvoice: Invoice with id '%s' not found, already cancelled or a cancellation", invoiceId), TAG);
                    // Returning null commits an empty transaction. Callers get the same null as on
                    // failure.
                    return null;
                }

                Invoice cancellation = Invoice.createCancellationOf(source, new Date());
                cancellation.setNumber(lastInvoiceNumberInMonth(cancellation.getCreatedAt()) + 1);
                cancellation.setLegacyNumber(invoices.countOf() + 1);
                invoices.create(cancellation);

                for (ProductInfo info : getAllProductsFromInvoice(source)) {
                    productInfos.create(ProductInfo.cancellationOf(info, cancellation.getId()));
                }

                source.cancel(cancellation.getId(), cancellationReason);
                int updated = invoices.update(source);
                // Any count other than exactly 1 throws, which rolls back the cancellation invoice
                // and its copied lines.
                if (updated != 1) {
                    throw new SQLException("Unable to update invoice " + invoiceId);
                }
                Logger.logInfo(String.format("cancelInvoice: %s cancelled by %s", source.getNumber(), cancellation.getNumber()), TAG);
                return cancellation;
            });
        } catch (Exception e) {
            Logger.logException(e, "cancelInvoice", TAG);
            return null;
        }
    }

    public Invoice getCancelledInvoice(Invoice invoice) {
        try {
            // Returns the invoice whose CancelledBy equals this invoice's id, that is, the
            // original this invoice cancelled. Returns null if there is none or on error.
            return invoices.queryBuilder().where().eq("CancelledBy", invoice.getId()).queryForFirst();
        } catch (SQLException e) {
            Logger.logException(e, "getCancelledInvoice", TAG);
            return null;
        }
    }

    /**
     * Collects the CancelledBy values of all cancelled invoices, which are the ids of their
     * cancellation invoices. Returns an empty set if the query fails.
     */
    public Set<UUID> getCancellationInvoiceIds() {
        Set<UUID> cancellationInvoiceIds = new HashSet<>();
        try {
            for (Invoice invoice : invoices.queryBuilder().where().isNotNull("CancelledBy").query()) {
                cancellationInvoiceIds.add(invoice.getCancelledBy());
            }
        } catch (SQLException e) {
            Logger.logException(e, "getCancellationInvoiceIds", TAG);
        }
        return cancellationInvoiceIds;
    }

    public void updateInvoiceStatusCodeForInvoiceApi(UUID id, int statusCode) {
        try {
            // getInvoice also returns null on SQL errors, so a failed read is logged as "not
            // found".
            Invoice invoice = getInvoice(id);
            if (invoice == null) {
                Logger.logWarning(String.format("updateInvoiceStatusCodeForInvoiceApi: Invoice with id '%s' not found", id.toString()), TAG);
                return;
            }

            invoice.setInvoiceApiStatusCode(statusCode);
            int updated = invoices.update(invoice);
            // A row count other than 1 is only logged, and nothing is thrown.
            if (updated != 1) {
                Logger.logWarning(String.format("updateInvoiceStatusCodeForInvoiceApi: Unable to update invoice with id '%s'", id.toString()), TAG);
            }
        } catch (Exception e) {
            Logger.logException(e, "updateInvoiceStatusCodeForInvoiceApi", TAG);
        }
    }

    /**
     * Follows the same pattern as the invoice API update, but sets the IMS status code.
     */
    public void updateInvoiceStatusCodeForIms(UUID id, int statusCode) {
        try {
            Invoice invoice = getInvoice(id);
            if (invoice == null) {
                Logger.logWarning(String.format("updateInvoiceStatusCodeForIms: Invoice with id '%s' not found", id.toString()), TAG);
                return;
            }

            invoice.setImsStatusCode(statusCode);
            int updated = invoices.update(invoice);
            if (updated != 1) {
                Logger.logWarning(String.format("updateInvoiceStatusCodeForIms: Unable to update invoice with id '%s'", id.toString()), TAG);
            }
        } catch (Exception e) {
            Logger.logException(e, "updateInvoiceStatusCodeForIms", TAG);
        }
    }

    public void addCustomerIdToInvoice(UUID invoiceId, UUID customerId) {
        try {
            Logger.logInfo(
                    "addCustomerIdToInvoice: Attempting to add customerId: '" + customerId + "' to invoiceId: '" + invoiceId + "'",
                    TAG
            );

            Invoice invoice = getInvoice(invoiceId);
            if (invoice == null) {
                Logger.logWarning(
                        "addCustomerIdToInvoice: No invoice found with id: '" + invoiceId + "'",
                        TAG
                );
                return;
            }

            Logger.logInfo("addCustomerIdToInvoice: Invoice found. Updating customerId...", TAG);

            invoice.setCustomerId(customerId);
            // createOrUpdate updates the row just read by id. It would insert it again if the row
            // had been deleted in the meantime.
            invoices.createOrUpdate(invoice);

            Logger.logInfo(
                    "addCustomerIdToInvoice: Successfully updated invoiceId: '" + invoiceId + "' with customerId: '" + customerId + "'",
                    TAG
            );
        } catch (Exception e) {
            Logger.logException(e, "addCustomerIdToInvoice: Failed to update invoice", TAG);
        }
    }

    public void addRelation(ChargeProductInvoiceRelation relation) {
        try {
            // Inserts a new relation, or overwrites an existing one with the same id.
            chargeProductInvoiceRelations.createOrUpdate(relation);
        } catch (SQLException e) {
            Logger.logException(e, "addRelation", TAG);
        }
    }
}
