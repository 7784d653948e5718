/*
 * Owns the SQLite file of the cash box through ORMLite: it builds the schema on first creation,
 * migrates older files step by step in onUpgrade, and hands out one cached DAO per entity.
 * Migrations are cumulative checks on oldVersion, so a file at any older version runs every later
 * step in order. Steps from version 5 on probe the schema first, so they tolerate columns that
 * already exist. Static helpers read the stored version straight from disk, so callers can detect
 * a file written by a newer build before opening it through this helper.
 */
package at.chaos.cashboxsystem.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.chaos.cashboxsystem.invoices.TaxCalculation;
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
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	public static final String TAG = "DatabaseHelper";

	private static final String DATABASE_NAME = "cashboxsystem.db";
	/**
	 * Raising this triggers onUpgrade on existing files with their stored version as oldVersion;
	 * each new migration step must be guarded by oldVersion below the new value.
	 */
	private static final int DATABASE_VERSION = 8;

	/**
	 * Each DAO field stays null until its getter first runs and is reset by close, so the first
	 * getter call after a close fetches a new DAO.
	 */
	private Dao<Product, UUID> products = null;
	private Dao<ProductInfo, UUID> productInfos = null;
	private Dao<Invoice, UUID> invoices = null;
	private Dao<InventoryAmount, UUID> inventoryAmounts = null;
	private Dao<LogEntry, UUID> logEntries = null;
	private Dao<Preference, String> preferences = null;
	private Dao<Customer, UUID> customers = null;
	private Dao<CategoryInfo, UUID> categoryInfos = null;
	private Dao<Charge, String> charges = null;
	private Dao<ProductAdditionalProductRelation, UUID> productAdditionalProductRelations = null;
	private Dao<ChargeProductInvoiceRelation, UUID> chargeProductInvoiceRelations = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should call createTable statements here to create
	 * the tables that will store your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// A new file gets its tables straight from the entity classes; onUpgrade runs only for
		// files that already carry a lower version. A failure stops at the failing table and is
		// only logged.
		try {
			TableUtils.createTable(connectionSource, Product.class);
			TableUtils.createTable(connectionSource, Invoice.class);
			TableUtils.createTable(connectionSource, ProductInfo.class);
			TableUtils.createTable(connectionSource, InventoryAmount.class);
			TableUtils.createTable(connectionSource, LogEntry.class);
			TableUtils.createTable(connectionSource, Preference.class);
			TableUtils.createTable(connectionSource, Customer.class);
			TableUtils.createTable(connectionSource, Charge.class);
			TableUtils.createTable(connectionSource, CategoryInfo.class);
			TableUtils.createTable(connectionSource, ProductAdditionalProductRelation.class);
			TableUtils.createTable(connectionSource, ChargeProductInvoiceRelation.class);
		} catch (SQLException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
	 * the various data to match the new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
						  int newVersion) {
		// Each block runs when the file predates that version, so an upgrade from 1 applies steps
		// 2 through 8 in order. Any failure is rethrown; SQLiteOpenHelper runs onUpgrade inside a
		// transaction, so the stored version then stays unchanged.
		try {
			// On upgrade to version 2:
			// Alter Invoices table to add PaymentType, PaymentFee and PaymentFeePercentage
			if (oldVersion < 2) {
				sqLiteDatabase.execSQL("ALTER TABLE Invoices ADD COLUMN PaymentType TEXT DEFAULT 'Cash';");
				sqLiteDatabase.execSQL("ALTER TABLE Invoices ADD COLUMN PaymentFee REAL DEFAULT 0;");
				sqLiteDatabase.execSQL("ALTER TABLE Invoices ADD COLUMN PaymentFeePercentage REAL DEFAULT 0;");

				sqLiteDatabase.execSQL("UPDATE Invoices SET PaymentType = 'Cash', PaymentFee = 0;");
			}

			// On upgrade to version 3:
			// Alter Charges table to support "Soft-Delete"
			if (oldVersion < 3) {
				sqLiteDatabase.execSQL("ALTER TABLE Charges ADD COLUMN DeletedAt TEXT DEFAULT NULL;");
			}

			// On upgrade to version 4
			// -> Change the date part of CreateAt from { DD.MM.YYYY } to { YYYY-MM-DD },
			//    the rest of the value is kept
			if (oldVersion < 4) {
				// The GLOB only matches values that start with two digits, a dot, two digits, a
				// dot, four digits and a space, so already converted values are left alone. substr
				// is 1-based: positions 7 to 10 give the year, 4 to 5 the month, 1 to 2 the day,
				// and everything from position 11 on, including the space, is appended unchanged.
				sqLiteDatabase.execSQL("UPDATE Invoices SET CreateAt = substr(CreateAt, 7, 4) || '-' || substr(CreateAt, 4, 2) || '-' || substr(CreateAt, 1, 2) || substr(CreateAt, 11) WHERE CreateAt GLOB '[0-9][0-9].[0-9][0-9].[0-9][0-9][0-9][0-9] *';");
			}

			// On upgrade to version 5:
			// Add TaxCalculation and LegacyNumber on Invoices
			if (oldVersion < 5) {
				// addColumnIfMissing makes these steps a no-op when the column is already there.
				addColumnIfMissing(sqLiteDatabase, "Invoices", "TaxCalculation", "INTEGER NOT NULL DEFAULT 1");
				addColumnIfMissing(sqLiteDatabase, "Invoices", "LegacyNumber", "TEXT DEFAULT NULL");
			}

			// On upgrade to version 6:
			// Add REQUIRES_CHARGE on Product
			if (oldVersion < 6) {
				addColumnIfMissing(sqLiteDatabase, "Products", "RequiresCharge", "BOOLEAN NOT NULL DEFAULT 0");
				// The flag is copied from ChargeNumber only on files that still have that column;
				// elsewhere every product keeps the default 0.
				if (hasColumn(sqLiteDatabase, "Products", "ChargeNumber")) {
					sqLiteDatabase.execSQL("UPDATE Products SET RequiresCharge = 1 WHERE ChargeNumber IS NOT NULL AND ChargeNumber <> '';");
				}
			}

			// On upgrade to version 7:
			// Add CANCELLED_BY and CANCELLATION_REASON on Invoice (existing rows keep NULL)
			if (oldVersion < 7) {
				addColumnIfMissing(sqLiteDatabase, "Invoices", "CancelledBy", "VARCHAR DEFAULT NULL");
				addColumnIfMissing(sqLiteDatabase, "Invoices", "CancellationReason", "TEXT DEFAULT NULL");
			}

			// On upgrade to version 8:
			// Add TAX_CORRECTED_AT on Invoice and recalculate the tax of legacy invoices
			// with the gross calculation.
			if (oldVersion < 8) {
				addColumnIfMissing(sqLiteDatabase, "Invoices", "TaxCorrectedAt", "TEXT DEFAULT NULL");
				// One timestamp is taken for the whole run, so every corrected invoice gets the
				// same TaxCorrectedAt.
				correctLegacyTax(sqLiteDatabase, DateTimeParser.formatInvoiceTimestamp(new Date()));
			}
		} catch (Exception e) {
			Logger.logException(e, "onUpgrade: " + e.getMessage(), TAG);
			throw new RuntimeException("Error during database upgrade", e);
		}
	}

	/**
	 * Recalculates the tax of every Invoice written under the legacy calculation from its positions
	 * (Products.Tax, ProductInfos.Total) with the gross calculation, switches it to the gross calculation
	 * and stores the given timestamp as TaxCorrectedAt.
	 */
	static void correctLegacyTax(SQLiteDatabase db, String correctedAt) {
		// Holds the legacy invoices in query order with their stored tax, which decides below
		// whether an invoice is recalculated or kept at zero.
		Map<String, Double> taxAmounts = new LinkedHashMap<>();
		try (Cursor cursor = db.rawQuery("SELECT Id, Tax FROM Invoices WHERE TaxCalculation = ?",
				new String[] {String.valueOf(TaxCalculation.LEGACY.id) })) {
			while (cursor.moveToNext()) {
				taxAmounts.put(cursor.getString(0), cursor.getDouble(1));
			}
		}

		Map<String, List<Tuple<Double, Double>>> itemsByInvoice = new LinkedHashMap<>();
		Set<String> invoicesWithoutProduct = new HashSet<>();
		// The LEFT JOIN keeps positions whose product row is gone, with Products.Tax null; such an
		// invoice is recorded in invoicesWithoutProduct instead of getting a partial item list.
		try (Cursor cursor = db.rawQuery("SELECT ProductInfos.InvoiceId, Products.Tax, ProductInfos.Total"
				+ " FROM ProductInfos"
				+ " JOIN Invoices ON Invoices.Id = ProductInfos.InvoiceId"
				+ " LEFT JOIN Products ON Products.Id = ProductInfos.ProductId"
				+ " WHERE Invoices.TaxCalculation = ?",
				new String[] {String.valueOf(TaxCalculation.LEGACY.id) })) {
			while (cursor.moveToNext()) {
				String invoiceId = cursor.getString(0);
				if (cursor.isNull(1)) {
					invoicesWithoutProduct.add(invoiceId);
					continue;
				}

				// Each position becomes a (Products.Tax, Total) pair grouped by invoice id; an
				// invoice with no positions gets no entry here.
				itemsByInvoice.computeIfAbsent(invoiceId, key -> new ArrayList<>())
						.add(new Tuple<>(cursor.getDouble(1), cursor.getDouble(2)));
			}
		}

		for (Map.Entry<String, Double> entry : taxAmounts.entrySet()) {
			String invoiceId = entry.getKey();
			// Skipped invoices keep the LEGACY marker, so a later run would examine them again.
			if (invoicesWithoutProduct.contains(invoiceId)) {
				// No product data for a position of this invoice;
				// keep the original amount instead of recalculating it.
				Log.w(TAG, "correctLegacyTax: invoice " + invoiceId
						+ " has a position without product and keeps its tax");
				continue;
			}

			// Invoices without tax stay at zero.
			List<Tuple<Double, Double>> items = itemsByInvoice.getOrDefault(invoiceId, new ArrayList<>());
			double correctedTax = 0;
			// The comparison with zero is exact: any nonzero stored tax is recomputed, and an
			// invoice with tax but no positions passes an empty list to the gross summary.
			if (entry.getValue() != 0) {
				correctedTax = TaxCalculation.totalTax(TaxCalculation.GROSS.summarize(items));
			}

			// Switching TaxCalculation to GROSS takes the invoice out of both LEGACY queries, so a
			// rerun does not touch it again.
			db.execSQL("UPDATE Invoices SET TaxCalculation = ?, TaxAmount = ?, TaxCorrectedAt = ? WHERE Id = ?",
					new Object[] {TaxCalculation.GROSS.id, correctedTax, correctedAt, invoiceId });
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (cursor.moveToNext()) {
				if (column.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
		if (hasColumn(db, table, column)) {
			return;
		}
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + ";");
	}

	/**
	 * Close the database connection and clear the cached DAOs.
	 */
	@Override
	public void close() {
		// Clears the DAO cache before the connection closes, so no getter hands out a DAO cached
		// from the closed connection.
		products = null;
		productInfos = null;
		invoices = null;
		inventoryAmounts = null;
		logEntries = null;
		preferences = null;
		customers = null;
		categoryInfos = null;
		charges = null;
		productAdditionalProductRelations = null;
		chargeProductInvoiceRelations = null;
		super.close();
	}

	/**
	 * Get products
	 */
	public Dao<Product, UUID> getProducts() throws SQLException {
		// Lazily caches the DAO; every getter below follows the same pattern.
		if (products == null) {
			products = getDao(Product.class);
		}
		return products;
	}

	/**
	 * Get product informations
	 */
	public Dao<ProductInfo, UUID> getProductInfos() throws SQLException {
		if (productInfos == null) {
			productInfos = getDao(ProductInfo.class);
		}
		return productInfos;
	}

	/**
	 * Get invoices
	 */
	public Dao<Invoice, UUID> getInvoices() throws SQLException {
		if (invoices == null) {
			invoices = getDao(Invoice.class);
		}
		return invoices;
	}

	/**
	 * Get inventory amounts
	 */
	public Dao<InventoryAmount, UUID> getInventoryAmounts() throws SQLException {
		if (inventoryAmounts == null) {
			inventoryAmounts = getDao(InventoryAmount.class);
		}
		return inventoryAmounts;
	}

	public Dao<LogEntry, UUID> getLogEntries() throws SQLException {
		if (logEntries == null) {
			logEntries = getDao(LogEntry.class);
		}
		return logEntries;
	}

	public Dao<Preference, String> getPreferences() throws SQLException {
		if (preferences == null) {
			preferences = getDao(Preference.class);
		}
		return preferences;
	}

	public Dao<Customer, UUID> getCustomers() throws SQLException {
		if (customers == null) {
			customers = getDao(Customer.class);
		}
		return customers;
	}

	/**
	 * Get database name
	 */
	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	/**
	 * Returns true when the on-disk database was written by a newer app version than this build knows.
	 */
	public static boolean isStoredDatabaseNewerThanApp(Context context) {
		// Example: a file at version 9 against DATABASE_VERSION 8 gives true; a missing file reads
		// as 0 and gives false.
		return getStoredDatabaseVersion(context) > DATABASE_VERSION;
	}

	/**
	 * Returns the version of the database file on disk, 0 if no database exists yet or it cannot be read.
	 */
	public static int getStoredDatabaseVersion(Context context) {
		// Opens the file directly and read-only instead of through this helper, so neither
		// onCreate nor onUpgrade runs and the file is not changed.
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		if (!dbFile.exists()) {
			return 0;
		}

		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY)) {
			// getVersion returns the user_version stored in the file, the number the helper writes
			// after onCreate or onUpgrade succeeds.
			return db.getVersion();
		} catch (Exception e) {
			Log.e(TAG, "getStoredDatabaseVersion", e);
			return 0;
		}
	}

	public Dao<Charge, String> getCharges() throws SQLException {
		if (charges == null) {
			charges = getDao(Charge.class);
		}
		return charges;
	}

	public Dao<CategoryInfo, UUID> getCategoryInfos() throws SQLException {
		if (categoryInfos == null) {
			categoryInfos = getDao(CategoryInfo.class);
		}
		return categoryInfos;
	}

	public Dao<ProductAdditionalProductRelation, UUID> getProductAdditionalProductRelations() throws SQLException {
		if (productAdditionalProductRelations == null) {
			productAdditionalProductRelations = getDao(ProductAdditionalProductRelation.class);
		}
		return productAdditionalProductRelations;
	}

	public Dao<ChargeProductInvoiceRelation, UUID> getChargeProductInvoiceRelations() throws SQLException {
		if (chargeProductInvoiceRelations == null) {
			chargeProductInvoiceRelations = getDao(ChargeProductInvoiceRelation.class);
		}
		return chargeProductInvoiceRelations;
	}

	/**
	 * Exposes the schema version this build expects, the same value compared in
	 * isStoredDatabaseNewerThanApp.
	 */
	public static int getDatabaseVersion() {
		return DATABASE_VERSION;
	}
}
