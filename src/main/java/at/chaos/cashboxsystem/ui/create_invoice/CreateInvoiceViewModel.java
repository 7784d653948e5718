/*
 * ViewModel that owns the two lists of the sale in progress. They are created once here and never
 * replaced, so callers read them with getValue and edit them in place. Since setValue is not
 * called again, observers are not notified of those edits.
 */
package at.chaos.cashboxsystem.ui.create_invoice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.chaos.cashboxsystem.models.ChargeProductInvoiceRelation;
import at.chaos.cashboxsystem.models.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale in progress: its lines and their charges. Held by the activity, so the sale outlives the
 * fragment while the cashier visits another tab. Both lists start empty.
 */
public class CreateInvoiceViewModel extends ViewModel {

    private final MutableLiveData<List<ProductInfo>> lines = new MutableLiveData<>();
    private final MutableLiveData<List<ChargeProductInvoiceRelation>> relations = new MutableLiveData<>();

    public CreateInvoiceViewModel() {
        lines.setValue(new ArrayList<>());
        relations.setValue(new ArrayList<>());
    }

    public LiveData<List<ProductInfo>> getLines() {
        return lines;
    }

    public LiveData<List<ChargeProductInvoiceRelation>> getRelations() {
        return relations;
    }
}
