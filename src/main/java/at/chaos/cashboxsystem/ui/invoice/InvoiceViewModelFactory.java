/*
 * Lets ViewModelProvider build an InvoiceViewModel that carries a given invoice, which needs a
 * constructor argument that a no-argument factory could not supply.
 */
package at.chaos.cashboxsystem.ui.invoice;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import at.chaos.cashboxsystem.models.Invoice;

public class InvoiceViewModelFactory implements ViewModelProvider.Factory {
    private final Invoice invoice;

    /**
     * Factory for InvoiceViewModel.
     *
     * @param invoice - the selected Invoice
     */
    public InvoiceViewModelFactory(Invoice invoice) {
        this.invoice = invoice;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any class that InvoiceViewModel can be assigned to gets a new instance holding the
        // stored invoice; every other class is rejected.
        if (modelClass.isAssignableFrom(InvoiceViewModel.class)) {
            return (T) new InvoiceViewModel(invoice);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
