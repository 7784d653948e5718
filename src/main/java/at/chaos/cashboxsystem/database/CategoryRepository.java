/*
 * Reads and writes CategoryInfo rows through an ORMLite DAO handed in from the same package,
 * treating a row whose IsDeleted flag is true as removed: every query filters on IsDeleted =
 * false, and deleting only sets the flag. Two seeding methods insert fixed categories only when
 * their marker article number is not yet among the live rows. Errors are caught and logged with
 * the shared DatabaseService tag, so callers get an empty list, null or no effect instead of an
 * exception.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.CategoryInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class CategoryRepository {
	private static final String TAG = DatabaseService.TAG;

	private final Dao<CategoryInfo, UUID> categoryInfos;

	CategoryRepository(Dao<CategoryInfo, UUID> categoryInfos) {
		this.categoryInfos = categoryInfos;
	}

	/**
	 * createOrUpdate inserts when no row has this object's id and otherwise overwrites that row,
	 * so calling it again with the same object updates instead of duplicating.
	 */
	public void createCategoryInfo(CategoryInfo categoryInfo) {
		try {
			categoryInfos.createOrUpdate(categoryInfo);
		} catch (Exception e) {
			Logger.logException(e, "createCategoryInfo", TAG);
		}
	}

	/**
	 * Soft-deletes every live category one row at a time; an exception stops the loop, leaving
	 * rows already updated flagged and the rest untouched.
	 */
	public void deleteExistingCategories() {
		try {
			List<CategoryInfo> categoryInfoList = categoryInfos.queryBuilder().where()
					.eq("IsDeleted", false).query();
			for (CategoryInfo categoryInfo : categoryInfoList) {
				categoryInfo.setDeleted(true);
                categoryInfos.update(categoryInfo);
			}
		} catch (Exception e) {
			Logger.logException(e, "deleteExistingCategories", TAG);
		}
	}

	public List<CategoryInfo> getCategoryInfosWithSameType(ProductType type) {
		try {
			return categoryInfos.queryBuilder().where().eq("Type", type).and()
					.eq("IsDeleted", false).query();
		} catch (Exception ex) {
			Logger.logException(ex, "getCategoryInfosWithSameType", TAG);
		}
		return new ArrayList<>();
	}

	/**
	 * Returns the first live category whose Name matches exactly, or null both when none matches
	 * and when the query fails.
	 */
	public CategoryInfo getCategoryInfoByName(String name) {
		try {
			return categoryInfos.queryBuilder().where().eq("Name", name).and()
					.eq("IsDeleted", false).queryForFirst();
		} catch (Exception ex) {
			Logger.logException(ex, "getCategoryInfoByName", TAG);
		}

		return null;
	}

	/**
	 * Unlike the other readers, a failed query here returns an empty list without logging.
	 */
	public List<CategoryInfo> getCategories() {
		try {
			return categoryInfos.queryBuilder().where().eq("IsDeleted", false).query();
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	/**
	 * Only a live row with article number SO-999 counts as present; if that row was soft-deleted,
	 * a new one is created, so repeated calls keep at most one live copy.
	 */
	public void addOtherCategoryIfNotExists() {
		try {
			QueryBuilder<CategoryInfo, UUID> queryBuilder = categoryInfos.queryBuilder();
			queryBuilder.where().eq("ArticleNumber", "SO-999").and()
					.eq("IsDeleted", false);
			CategoryInfo categoryInfo = queryBuilder.queryForFirst();
			if (categoryInfo == null) {
                categoryInfos.create(new CategoryInfo("Sonstiges", "SO-999", "Misc", "Other", "Sonstiges",
						0, 0, 20, false, 0, false));
			} else {
				Logger.logInfo("addOtherCategoryIfNotExists: Skip other insert", TAG);
			}
		} catch (SQLException e) {
			Logger.logException(e, "addOtherCategoryIfNotExists", TAG);
		}
	}

	public void addGrainCategoryIfNotExists() {
		CategoryInfo fineFlour = new CategoryInfo("Bio-Einkorn-Feinmehl", "BE-001", "Misc", "Bio-Einkorn-Feinmehl", "Bio-Einkorn-Feinmehl",
				0, 3.6, 10, false, 0, false);
		CategoryInfo fineFlourFrom25Kg = new CategoryInfo("Bio-Einkorn-Feinmehl ab 25 Kg", "BE-002", "Misc", "Bio-Einkorn-Feinmehl", "Bio-Einkorn-Feinmehl",
				0, 2.6, 10, false, 0, false);
		CategoryInfo wholeFlour = new CategoryInfo("Bio-Einkorn-Vollmehl", "BE-003", "Misc", "Bio-Einkorn-Vollmehl", "Bio-Einkorn-Vollmehl",
				0, 3.6, 10, false, 0, false);
		CategoryInfo wholeFlourFrom25Kg = new CategoryInfo("Bio-Einkorn-Vollmehl ab 25 Kg", "BE-004", "Misc", "Bio-Einkorn-Vollmehl", "Bio-Einkorn-Vollmehl",
				0, 2.6, 10, false, 0, false);
		try {
			QueryBuilder<CategoryInfo, UUID> queryBuilder = categoryInfos.queryBuilder();
			// Only BE-001 is checked: if it is live, none of the four rows is inserted, and if it
			// is missing, all four are created even when BE-002 to BE-004 already exist.
			queryBuilder.where().eq("ArticleNumber", "BE-001").and()
					.eq("IsDeleted", false);
			CategoryInfo categoryInfo = queryBuilder.queryForFirst();
			if (categoryInfo == null) {
				Logger.logInfo("addGrainCategoryIfNotExists: Insert grain categories", TAG);
				// The creates are separate statements; if a later one throws, the earlier rows
				// remain and the next call skips because BE-001 is now found.
				categoryInfos.create(fineFlour);
				categoryInfos.create(fineFlourFrom25Kg);
				categoryInfos.create(wholeFlour);
				categoryInfos.create(wholeFlourFrom25Kg);
			} else {
				Logger.logInfo("addGrainCategoryIfNotExists: Skip grain insert", TAG);
			}
		} catch (SQLException e) {
			Logger.logException(e, "addGrainCategoryIfNotExists", TAG);
		}
	}
}
