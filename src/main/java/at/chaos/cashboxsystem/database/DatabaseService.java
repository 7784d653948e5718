/*
 * Builds one DatabaseHelper, gets one DAO per model table from it, and passes those DAOs to nine
 * repositories that callers reach through accessor methods. A synchronized static singleton holds
 * the service. closeInstance closes the helper and clears the reference, so the next getInstance
 * builds a fresh helper and fresh repositories. If a DAO lookup throws SQLException, the error is
 * only logged and every DAO not yet fetched stays null, but all repositories are still
 * constructed. The invoice repository reads the payment fee percentage from app settings through a
 * supplier, so it reads the current setting each time it asks.
 */
package at.chaos.cashboxsystem.database;

import android.content.Context;
import android.util.Log;

import at.chaos.cashboxsystem.models.CategoryInfo;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.ChargeProductInvoiceRelation;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.InventoryAmount;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.models.Preference;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductAdditionalProductRelation;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.settings.AppSettings;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Central database service for the local SQLite database.
 */
public class DatabaseService {
    public static final String TAG = "DatabaseService";

    /**
     * Not final because it is assigned inside the try block. It stays null if the DatabaseHelper
     * constructor throws SQLException.
     */
    private DatabaseHelper databaseHelper;
    private final InvoiceRepository invoiceRepository;
    private final ReportRepository reportRepository;
    private final ProductRepository productRepository;
    private final InventoryRepository inventoryRepository;
    private final ChargeRepository chargeRepository;
    private final CategoryRepository categoryRepository;
    private final CustomerRepository customerRepository;
    private final SettingsRepository settingsRepository;
    private final LogRepository logRepository;

    public DatabaseService(Context context) {
        // Each DAO starts as null so the variable is definitely assigned after the try. Any DAO
        // whose lookup was skipped because an earlier call threw is passed to its repository as
        // null.
        Dao<Invoice, UUID> invoiceDao = null;
        Dao<Product, UUID> productDao = null;
        Dao<ProductInfo, UUID> productInfoDao = null;
        Dao<InventoryAmount, UUID> inventoryAmountDao = null;
        Dao<LogEntry, UUID> logEntryDao = null;
        Dao<Preference, String> settingsDao = null;
        Dao<Customer, UUID> customerDao = null;
        Dao<Charge, String> chargeDao = null;
        Dao<CategoryInfo, UUID> categoryInfoDao = null;
        Dao<ProductAdditionalProductRelation, UUID> productAdditionalProductRelationDao = null;
        Dao<ChargeProductInvoiceRelation, UUID> chargeProductInvoiceRelationDao = null;
        // The application context is used so the long-lived singleton and helper do not keep a
        // short-lived context such as an Activity. It falls back to the given context when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        try {
            databaseHelper = new DatabaseHelper(appContext);
            invoiceDao = databaseHelper.getInvoices();
            productDao = databaseHelper.getProducts();
            productInfoDao = databaseHelper.getProductInfos();
            inventoryAmountDao = databaseHelper.getInventoryAmounts();
            logEntryDao = databaseHelper.getLogEntries();
            settingsDao = databaseHelper.getPreferences();
            customerDao = databaseHelper.getCustomers();
            chargeDao = databaseHelper.getCharges();
            categoryInfoDao = databaseHelper.getCategoryInfos();
            productAdditionalProductRelationDao = databaseHelper.getProductAdditionalProductRelations();
            chargeProductInvoiceRelationDao = databaseHelper.getChargeProductInvoiceRelations();
        } catch (SQLException e) {
            // Construction carries on after this log call, so the repositories below still receive
            // whatever was fetched.
            Log.e(TAG, e.toString());
        }

        // The lambda calls AppSettings on every getAsDouble call, so a changed fee setting applies
        // to the next invoice without rebuilding the service.
        this.invoiceRepository = new InvoiceRepository(
                databaseHelper,
                invoiceDao,
                productInfoDao,
                productDao,
                chargeProductInvoiceRelationDao,
                () -> AppSettings.of(appContext).getPaymentFeePercent()
        );
        // Reports share this exact InvoiceRepository instance and the same invoice DAO.
        this.reportRepository = new ReportRepository(invoiceRepository, invoiceDao);
        this.productRepository = new ProductRepository(databaseHelper, productDao, productAdditionalProductRelationDao);
        this.inventoryRepository = new InventoryRepository(inventoryAmountDao);
        this.chargeRepository = new ChargeRepository(chargeDao);
        this.categoryRepository = new CategoryRepository(categoryInfoDao);
        this.customerRepository = new CustomerRepository(customerDao);
        this.settingsRepository = new SettingsRepository(settingsDao);
        this.logRepository = new LogRepository(logEntryDao);
    }

    /**
     * Holds the shared service until closeInstance clears it.
     */
    private static DatabaseService instance;

    /**
     * Synchronized, so concurrent first calls create only one service. Once an instance exists,
     * the context argument is ignored.
     */
    public static synchronized DatabaseService getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseService(context);
        }
        return instance;
    }

    /**
     * Closes the helper's connection and drops the instance, so the next getInstance opens a new
     * helper with new DAOs and repositories.
     */
    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.databaseHelper.close();
            instance = null;
        }
    }

    /**
     * Has the same effect as closeInstance.
     */
    public static synchronized void resetInstance() {
        closeInstance();
    }

    /**
     * Returns the name of the internal SQLite database file.
     *
     * @return the database name
     */
    public String getDatabaseName() {
        return databaseHelper.getDatabaseName();
    }

    /**
     * Each accessor returns the same repository object for the whole life of this service
     * instance.
     */
    public InvoiceRepository invoices() {
        return invoiceRepository;
    }

    public ReportRepository reports() {
        return reportRepository;
    }

    public ProductRepository products() {
        return productRepository;
    }

    public InventoryRepository inventory() {
        return inventoryRepository;
    }

    public ChargeRepository charges() {
        return chargeRepository;
    }

    public CategoryRepository categories() {
        return categoryRepository;
    }

    public CustomerRepository customers() {
        return customerRepository;
    }

    public SettingsRepository settings() {
        return settingsRepository;
    }

    public LogRepository log() {
        return logRepository;
    }
}
