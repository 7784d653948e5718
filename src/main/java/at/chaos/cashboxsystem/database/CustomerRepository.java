/*
 * Loads and creates Customer rows through an ORMLite DAO keyed by UUID, logging SQL errors and
 * returning null instead of throwing.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.UUID;

public final class CustomerRepository {
	private static final String TAG = DatabaseService.TAG;

	private final Dao<Customer, UUID> customers;

	CustomerRepository(Dao<Customer, UUID> customers) {
		this.customers = customers;
	}

	/**
	 * Returns null both when no row has the id, with a warning, and when the query fails, so
	 * callers cannot tell the two cases apart.
	 */
	public Customer getCustomerById(UUID customerId) {
		try {
			Customer customer = customers.queryForId(customerId);
			if (customer == null) {
				Logger.logWarning("getCustomerById: no customer found with id: '" + customerId + "'", TAG);
			}

			return customer;
		} catch (SQLException e) {
			Logger.logException(e, "getCustomerById", TAG);
		}

		return null;
	}

	public UUID createCustomer(String name, String phone, String email, String address, String city,
							   String company, String country, String zipCode) {
		try {
			Customer customer = new Customer(name, phone, email, address, city, company, country, zipCode);
			customers.create(customer);
			// The id is read from the object after create; a null result means the insert threw.
			return customer.getId();
		} catch (SQLException e) {
			Logger.logException(e, "createCustomer", TAG);
		}

		return null;
	}
}
