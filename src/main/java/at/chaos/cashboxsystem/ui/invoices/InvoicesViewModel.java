/*
 * Keeps the invoice list shown on the invoices screen and turns a tapped position into navigation
 * to the invoice detail destination, passing that invoice's id as a string argument.
 */
package at.chaos.cashboxsystem.ui.invoices;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.utility.Navigator;

import java.util.ArrayList;
import java.util.List;

public class InvoicesViewModel extends ViewModel {
    private final MutableLiveData<List<Invoice>> invoices;

    public InvoicesViewModel() {
        invoices = new MutableLiveData<>();
        // Starting with an empty list means getValue() is never null unless setInvoices is later
        // given null.
        invoices.setValue(new ArrayList<>());
    }

    public LiveData<List<Invoice>> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<Invoice> invoiceList) {
        invoices.setValue(invoiceList);
    }

    /**
     * position is an index into the current list. A position outside it throws.
     */
    public void navigateToDetailFragment(Context context, int position) {
        Bundle bundle = new Bundle();
        // The id is stored as its toString() text under the key "InvoiceId".
        bundle.putString("InvoiceId", this.invoices.getValue().get(position).getId().toString());

        Navigator.navigateTo(context, R.id.navigation_invoice, bundle);
    }
}
