/*
 * Wraps the ORMLite DAO for Charge rows keyed by a String, where a null DeletedAt marks a charge
 * as live. List queries return only live charges and fall back to an empty list on error;
 * createCharge reports success as a boolean and logs the charge number.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ChargeRepository {
	private static final String TAG = DatabaseService.TAG;

	private final Dao<Charge, String> charges;

	ChargeRepository(Dao<Charge, String> charges) {
		this.charges = charges;
	}

	public List<Charge> getCharges() {
		try {
			List<Charge> result = charges.queryBuilder().where().isNull("DeletedAt").query();
			if (result == null) {
				Logger.logWarning("getCharges: No charges found", TAG);
				return new ArrayList<>();
			}
			return result;
		} catch (SQLException e) {
			Logger.logException(e, "getCharges", TAG);
		}

		return new ArrayList<>();
	}

	public boolean createCharge(Charge charge) {
		try {
			charges.createOrUpdate(charge);
			Logger.logInfo(String.format("createCharge: %s | %s", charge.getNumber(), charge.getLocalizedDisplayString()), TAG);
			return true;
		} catch (Exception e) {
			Logger.logException(e, "createCharge", TAG);
			return false;
		}
	}

	public List<Charge> getChargesWithSameType(ProductType type) {
		try {
			return charges.queryBuilder().where().eq("Type", type).and().isNull("DeletedAt").query();
		} catch (Exception e) {
			Logger.logException(e, "getChargesWithSameType", TAG);
		}
		return new ArrayList<>();
	}

	/**
	 * Looks up by ChargeNumber without the DeletedAt filter, so a deleted charge is still
	 * returned.
	 */
	public Charge getChargeByNumber(String number) {
		try {
			return charges.queryBuilder().where().eq("ChargeNumber", number).queryForFirst();
		} catch (Exception ex) {
			Logger.logException(ex, "getChargeByNumber", TAG);
		}
		return null;
	}

	/**
	 * delete() changes the object before the row is written; if update fails, the object keeps
	 * that change while the stored row does not.
	 */
	public void deleteCharge(Charge charge) {
		charge.delete();
		try {
			charges.update(charge);
		} catch (SQLException e) {
			Logger.logException(e, "deleteCharge", TAG);
		}
	}
}
