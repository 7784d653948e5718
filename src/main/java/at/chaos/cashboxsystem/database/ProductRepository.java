/*
 * Wraps the product DAO and the product/additional-service relation DAO to list, create,
 * soft-delete and version products. Rows are never removed here: deleting marks a product deleted
 * and writes it back, which is why most list queries filter on IsDeleted. An additional service is
 * a Product row whose AdditionalServiceFrom column holds its parent's id, and the "available"
 * queries leave those rows out. Edits go through updateProduct, which retires the old row and
 * inserts a new one in a single transaction, then moves child services and relation rows over to
 * the new id. Database errors are logged and turned into empty lists, null or silent no-ops
 * instead of being thrown.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.InventoryAmount;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductAdditionalProductRelation;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class ProductRepository {
    private static final String TAG = DatabaseService.TAG;

    /**
     * Only used to get the connection source for the transaction in updateProduct.
     */
    private final DatabaseHelper databaseHelper;
    private final Dao<Product, UUID> products;
    private final Dao<ProductAdditionalProductRelation, UUID> productAdditionalProductRelations;

    /**
     * Package-private, so instances are built and handed out from inside this package.
     */
    ProductRepository(DatabaseHelper databaseHelper, Dao<Product, UUID> products,
            Dao<ProductAdditionalProductRelation, UUID> productAdditionalProductRelations) {
        this.databaseHelper = databaseHelper;
        this.products = products;
        this.productAdditionalProductRelations = productAdditionalProductRelations;
    }

    /**
     * Returns non-deleted top-level products, excluding additional services. The SQL orderBy is
     * applied first, but the list is then re-sorted by name ignoring case. The final order is
     * therefore always by name, and orderBy only decides ties because List.sort is stable. For
     * example, apple, Banana and cherry stay in that order, where a case-sensitive sort would put
     * Banana first.
     */
    public List<Product> getAllAvailableProducts(String orderBy, boolean ascending) {
        try {
            QueryBuilder<Product, UUID> qb = products
                    .queryBuilder();
            qb.where()
                    .eq("IsDeleted", false).and()
                    .isNull("AdditionalServiceFrom");

            qb.orderBy(orderBy, ascending);

            List<Product> prods = qb.query();
            if (ascending) {
                // Each product name must be non-null here, because the catch only handles
                // SQLException.
                prods.sort(Comparator.comparing(o -> o.getName().toLowerCase()));
            } else {
                // Swapping o2 and o1 gives a descending case-insensitive order.
                prods.sort((o1, o2) -> o2.getName().compareToIgnoreCase(o1.getName()));
            }
            return prods;
        } catch (SQLException ex) {
            Logger.logException(ex, "getAllProducts", TAG);
            return new ArrayList<>();
        }
    }

    /**
     * No filters, so deleted rows, retired versions and additional services are all included.
     */
    public List<Product> getAllProducts(String orderBy, boolean ascending) {
        try {
            return products.queryBuilder()
                    .orderBy(orderBy, ascending).query();
        } catch (SQLException ex) {
            Logger.logException(ex, "getAllProducts", TAG);
            return new ArrayList<>();
        }
    }

    /**
     * Unlike getAllAvailableProducts, this keeps additional services and keeps the SQL ordering as
     * it is.
     */
    public List<Product> getAllNonDeletedProducts(String orderBy, boolean ascending) {
        try {
            QueryBuilder<Product, UUID> qb = products
                    .queryBuilder();
            qb.where().eq("IsDeleted", false);

            qb.orderBy(orderBy, ascending);

            return qb.query();
        } catch (SQLException ex) {
            Logger.logException(ex, "getAllProducts", TAG);
            return new ArrayList<>();
        }
    }

    /**
     * Same filter as getAllAvailableProducts with an extra Type match, but with no in-memory
     * re-sort.
     */
    public List<Product> getAvailableProductsWithType(ProductType type, String orderBy,
            boolean isAscending) {
        try {
            QueryBuilder<Product, UUID> qb = products.queryBuilder();
            qb.where()
                    .eq("IsDeleted", false).and()
                    .eq("Type", type).and()
                    .isNull("AdditionalServiceFrom");
            qb.orderBy(orderBy, isAscending);

            return qb.query();
        } catch (SQLException ex) {
            Logger.logException(ex, "getAvailableProductsWithType", TAG);
            return new ArrayList<>();
        }
    }

    /**
     * Lists the live child services whose AdditionalServiceFrom equals the given parent id, sorted
     * by Name. It catches any Exception, not only SQLException.
     */
    public List<Product> getAllAdditionalServicesForProduct(UUID product) {
        try {
            QueryBuilder<Product, UUID> qb = products.queryBuilder();
            qb.where()
                    .eq("IsDeleted", false).and()
                    .eq("AdditionalServiceFrom", product);
            qb.orderBy("Name", true);

            return qb.query();
        } catch (Exception ex) {
            Logger.logException(ex, "getAllAdditionalServicesForProduct", TAG);
            return new ArrayList<>();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails. Deleted rows are still
     * returned because nothing filters on IsDeleted.
     */
    public Product getProductById(UUID id) {
        try {
            return products.queryForId(id);
        } catch (SQLException ex) {
            Logger.logException(ex, "getProductById", TAG);
            return null;
        }
    }

    /**
     * Failures are only logged, so callers cannot tell whether the row was written.
     */
    public void createProduct(Product product) {
        try {
            products.create(product);
        } catch (SQLException ex) {
            Logger.logException(ex, "createProduct", TAG);
        }
    }

    /**
     * @deprecated remove the second argument! It's no longer used
     */
    @Deprecated
    public void createProduct(Product product, double amount) {
        createProduct(product);
    }

    /**
     * Returns the newly inserted product, or null if the id is unknown or any step throws. In that
     * case callInTransaction rolls back, so no partial re-pointing is left behind.
     */
    public Product updateProduct(Product product) {
        // Transaction on the old product (disables the old product)
        // Create new product with new ID
        // Point additional services and product relations of the old product to the new one

        UUID oldProductId = product.getId();
        try {
            return TransactionManager.callInTransaction(
                    databaseHelper.getConnectionSource(), () -> {
                        // Reloads the stored row by id instead of using the argument, because the
                        // argument carries the edited values that go into the new row.
                        Product oldProduct = products.queryForId(oldProductId);
                        if (oldProduct == null) {
                            throw new SQLException("Unknown product " + oldProductId);
                        }

                        // The old row is retired before the replacement is inserted, so at most
                        // one live version of the product exists once the transaction commits.
                        oldProduct.delete();
                        products.update(oldProduct);

                        Product newProduct = new Product(product);
                        products.create(newProduct);

                        // Only non-deleted children are moved to the new id. Deleted children keep
                        // pointing at the retired id.
                        UpdateBuilder<Product, UUID> ub = products.updateBuilder();
                        ub.updateColumnValue("AdditionalServiceFrom", newProduct.getId()).where()
                                .eq("AdditionalServiceFrom", oldProductId)
                                .and()
                                .eq("IsDeleted", false);
                        ub.update();

                        // A product can appear on either side of a relation, so both ProductId and
                        // AdditionalServiceId are rewritten.
                        UpdateBuilder<ProductAdditionalProductRelation, UUID> ub2 =
                                productAdditionalProductRelations.updateBuilder();
                        ub2.updateColumnValue("ProductId", newProduct.getId()).where()
                                .eq("ProductId", oldProductId);
                        ub2.update();

                        UpdateBuilder<ProductAdditionalProductRelation, UUID> ub3 =
                                productAdditionalProductRelations.updateBuilder();
                        ub3.updateColumnValue("AdditionalServiceId", newProduct.getId()).where()
                                .eq("AdditionalServiceId", oldProductId);
                        ub3.update();

                        return newProduct;
                    });
        } catch (Exception ex) {
            Logger.logException(ex, "updateProduct", TAG);
            return null;
        }
    }

    /**
     * @deprecated the {@link InventoryAmount} argument is no longer used
     */
    @Deprecated
    public Product updateProduct(Product prod, InventoryAmount amount) {
        return updateProduct(prod);
    }

    /**
     * Soft delete: this changes the passed object and writes it back, so the row is kept.
     */
    public void deleteProduct(Product product) {
        try {
            product.delete();
            products.update(product);
        } catch (SQLException ex) {
            Logger.logException(ex, "deleteProduct", TAG);
        }
    }

    /**
     * Works through every live product. Errors on a single product are logged inside deleteProduct
     * and do not stop the loop.
     */
    public void deleteAllProducts() {
        Logger.logInfo("deleteAllProducts", TAG);
        try {
            List<Product> allProducts = getAllNonDeletedProducts("Name", true);
            for (Product p : allProducts) {
                Logger.logInfo("deleteAllProducts: " + p.getImsId(), TAG);
                deleteProduct(p);
            }
            Logger.logInfo("deleteAllProducts finished", TAG);
        } catch (Exception ex) {
            Logger.logException(ex, "deleteAllProducts", TAG);
        }
    }

    /**
     * Each tuple's product is created in list order. If logging throws, for example on a null
     * ImsId, the loop stops there and the products already created stay in place.
     */
    public void initialize(List<Tuple<Product, Integer>> pairs) {
        Logger.logInfo("initialize", TAG);
        try {
            // Create each product; the amount is only logged
            for (Tuple<Product, Integer> t : pairs) {
                Logger.logInfo("initialize: "
                                + t.first.getImsId().toString()
                                + ", "
                                + t.second,
                        TAG);
                this.createProduct(t.first);
            }

            Logger.logInfo("initialize finished", TAG);
        } catch (Exception ex) {
            Logger.logException(ex, "deleteAllProducts", TAG);
        }
    }

    /**
     * Inserts the pair only if no matching row exists, so calling this twice with the same ids
     * leaves one row.
     */
    public void insertRelation(UUID product, UUID additionalService) {
        try {
            QueryBuilder<ProductAdditionalProductRelation, UUID> qb =
                    productAdditionalProductRelations.queryBuilder();
            qb.where()
                    .eq("ProductId", product).and()
                    .eq("AdditionalServiceId", additionalService);

            long count = qb.countOf();
            if (count == 0) {
                productAdditionalProductRelations.create(
                        new ProductAdditionalProductRelation(product, additionalService));
            }
        } catch (SQLException e) {
            Logger.logException(e, "insertRelation", TAG);
        }
    }

    /**
     * Removes every row matching both ids. If none match, nothing is deleted.
     */
    public void deleteRelation(UUID product, UUID additionalService) {
        try {
            DeleteBuilder<ProductAdditionalProductRelation, UUID> qb =
                    productAdditionalProductRelations.deleteBuilder();
            qb.where()
                    .eq("ProductId", product).and()
                    .eq("AdditionalServiceId", additionalService).prepare();

            qb.delete();
        } catch (SQLException e) {
            Logger.logException(e, "getAdditionalProductsForProduct", TAG);
        }
    }

    /**
     * Returns raw relation rows, not Product objects. Callers resolve AdditionalServiceId
     * themselves.
     */
    public List<ProductAdditionalProductRelation> getAdditionalProductsForProduct(UUID product) {
        try {
            QueryBuilder<ProductAdditionalProductRelation, UUID> qb =
                    productAdditionalProductRelations.queryBuilder();
            qb.where()
                    .eq("ProductId", product);

            return qb.query();
        } catch (SQLException e) {
            Logger.logException(e, "getAdditionalProductsForProduct", TAG);
            return new ArrayList<>();
        }
    }
}
