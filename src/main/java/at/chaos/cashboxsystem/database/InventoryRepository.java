/*
 * Wraps the inventory amount DAO with lookups and updates keyed on the ProductId column, and every
 * method is marked deprecated. SQL errors are logged and turned into null, an empty list or a
 * no-op instead of being thrown.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.InventoryAmount;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class InventoryRepository {
    private static final String TAG = DatabaseService.TAG;

    private final Dao<InventoryAmount, UUID> inventoryAmounts;

    InventoryRepository(Dao<InventoryAmount, UUID> inventoryAmounts) {
        this.inventoryAmounts = inventoryAmounts;
    }

    @Deprecated
    public InventoryAmount getAmount(UUID productId) {
        try {
            // Returns null when no row matches. No ordering is applied, so if several rows share
            // the product id, it is not specified which one comes back.
            return inventoryAmounts.queryBuilder().where().eq("ProductId", productId).queryForFirst();
        } catch (SQLException e) {
            Logger.logException(e, "getAmount", TAG);
            return null;
        }
    }

    @Deprecated
    public void updateAmount(InventoryAmount amount) {
        try {
            // Updates by the entity's own id. The returned row count is ignored, so an update that
            // matches no row goes unnoticed.
            inventoryAmounts.update(amount);
        } catch (SQLException e) {
            Logger.logException(e, "updateAmount", TAG);
        }
    }

    @Deprecated
    public void updateAmount(UUID productId, double amount) {
        try {
            // Reads the current row, applies take(amount) to the object in memory, then writes it
            // back. These are two separate statements with no transaction around them.
            InventoryAmount inventoryAmount = inventoryAmounts.queryBuilder().where().eq("ProductId", productId).queryForFirst();
            // A product with no inventory row is skipped silently, with no log entry.
            if (inventoryAmount != null) {
                inventoryAmount.take(amount);
                inventoryAmounts.update(inventoryAmount);
            }
        } catch (SQLException e) {
            Logger.logException(e, "updateAmount", TAG);
        }
    }

    @Deprecated
    public List<InventoryAmount> getAllInventoryAmounts() {
        try {
            return inventoryAmounts.queryForAll();
        } catch (SQLException e) {
            Logger.logException(e, "getAllInventoryAmounts", TAG);
            // Returns a fresh empty list on failure, so callers can iterate without a null check.
            return new ArrayList<>();
        }
    }

    @Deprecated
    public List<InventoryAmount> getAllNonEmptyInventoryAmounts() {
        try {
            // The comparison is strictly greater than zero, so rows with zero or negative amounts
            // are left out.
            return inventoryAmounts.queryBuilder().where().gt("Amount", 0).query();
        } catch (SQLException e) {
            Logger.logException(e, "getAllNonEmptyInventoryAmounts", TAG);
            return new ArrayList<>();
        }
    }
}
