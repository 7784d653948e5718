/*
 * Gathers shared string constants and one nested group of timing values in a holder class with no
 * instance state. Every field is public, static and final with a literal value, so each is a
 * compile-time constant that Java copies into the classes that read it. Most values are
 * identifiers such as "InvoiceId" or "Price"; two of them, "Invoices" and "Products", match the
 * table names that BackupService.validateDatabase requires in a restored database.
 */
package at.chaos.cashboxsystem.utility;

public class Constants {
    /**
     * Address of a GitHub REST API request for the latest release of one repository; unlike the
     * other strings here it is a full URL rather than an identifier.
     */
    public static final String UPDATE_URL = "https://api.github.com/repos/ExampleOwner/example-app/releases/latest";
    /**
     * Equals the table name that BackupService.validateDatabase checks with hasTable, but that
     * check passes its own literal rather than this field, so a change here does not reach the
     * backup validation.
     */
    public static final String INVOICES = "Invoices";
    public static final String INVOICE_ID = "InvoiceId";
    public static final String ADDRESS = "Address";
    public static final String NAME = "Name";
    public static final String COMPANY = "Company";
    public static final String PRODUCT_INFOS = "ProductInfos";
    public static final String PRODUCT = "Product";
    /**
     * Also equals a table name required by BackupService.validateDatabase, which likewise uses its
     * own literal instead of this field.
     */
    public static final String PRODUCTS = "Products";
    public static final String PRODUCT_ID = "ProductId";
    public static final String LEGACY_NUMBER = "LegacyNumber";
    public static final String DESCRIPTION = "Description";
    public static final String PRICE = "Price";
    public static final String INITIAL_PRICE = "InitialPrice";
    public static final String HAS_INITIAL_PRICE = "HasInitialPrice";
    public static final String WEIGHT = "Weight";
    public static final String UNIT = "Unit";
    public static final String PAYMENT_FEE = "PaymentFee";
    public static final String PAYMENT_FEE_PERCENTAGE = "PaymentFeePercentage";
    public static final String IS_DELETED = "IsDeleted";
    public static final String ID = "Id";
    public static final String EXCEPTION_MESSAGE = "ExceptionMessage";
    public static final String EXCEPTION_TYPE = "ExceptionType";
    public static final String TAX = "Tax";
    public static final String TYPE = "Type";
    public static final String AMOUNT = "Amount";
    public static final String TOTAL = "Total";
    public static final String CUSTOMER = "Customer";
    public static final String CODE = "Code";
    public static final String IMS_STATUS_CODE = "ImsStatusCode";
    public static final String IMS_ID = "Ims_Db";
    public static final String INVENTORY_AMOUNTS = "InventoryAmounts";
    public static final String DELETED_AT = "DeletedAt";
    public static final String CHARGES = "Charges";
    public static final String INVOICE_API_STATUS_CODE = "InvoiceApiStatusCode";
    public static final String CHARGE_NUMBER = "ChargeNumber";
    public static final String TAX_CALCULATION = "TaxCalculation";
    public static final String REQUIRES_CHARGE = "RequiresCharge";
    public static final String IS_ADDITIONAL_SERVICE = "IsAdditionalService";
    public static final String PRODUCT_ADDITIONAL_PRODUCTS_RELATION = "ProductsAdditionalProductsRelations";
    public static final String CATEGORY_INFOS = "CategoryInfos";
    public static final String ADDITIONAL_SERVICE_FROM = "AdditionalServiceFrom";
    public static final String ADDITIONAL_SERVICE_ID = "AdditionalServiceId";
    public static final String PAYMENT_TYPE = "PaymentType";
    public static final String TAG = "Tag";
    public static final String STERI_PROTOCOL_ID = "SteriProtocolId";
    public static final String ARTICLE_NUMBER = "ArticleNumber";
    public static final String COUNTRY = "Country";
    public static final String POSTAL_CODE = "PostalCode";
    public static final String CITY = "City";
    public static final String MAIL = "Mail";
    public static final String PHONE_NUMBER = "PhoneNumber";
    public static final String VALUE = "Value";
    public static final String KEY = "Key";
    public static final String LOCALIZED_NAME = "LocalizedName";
    public static final String TAX_CORRECTED_AT = "TaxCorrectedAt";
    public static final String CANCELLATION_REASON = "CancellationReason";
    public static final String CANCELLED_BY = "CancelledBy";
    public static final String TAX_AMOUNT = "TaxAmount";
    public static final String LOGENTRIES = "LogEntries";
    public static final String SUB_TYPE = "SubType";
    public static final String NUMBER = "Number";
    public static final String HAS_CHARGE = "HasCharge";
    public static final String CUSTOMER_ID = "CustomerId";
    public static final String CREATED_AT = "CreateAt";

    /**
     * Durations named by their length in seconds whose values are those seconds times 1000, so TEN
     * is 10_000 and TWO is 2000; they read as milliseconds, and the declaration order does not
     * follow their size.
     */
    public static class Seconds {
        public static final int FOUR = 4000;
        public static final int TEN = 10_000;
        public static final int TWO = 2000;
    }
}
