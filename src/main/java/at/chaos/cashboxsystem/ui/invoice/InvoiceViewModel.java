/*
 * Holds the invoice passed in at construction and a replaceable list of product infos as LiveData;
 * the list starts empty rather than null, so readers see no null before setProductInfos is first
 * called.
 */
package at.chaos.cashboxsystem.ui.invoice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class InvoiceViewModel extends ViewModel {
    private final MutableLiveData<List<ProductInfo>> productInfos = new MutableLiveData<>();
    private final MutableLiveData<Invoice> invoice = new MutableLiveData<>();

    public InvoiceViewModel(Invoice invoice) {
        this.productInfos.setValue(new ArrayList<>());
        this.invoice.setValue(invoice);
    }

    public LiveData<List<ProductInfo>> getProductInfos() { return productInfos; }
    public void setProductInfos(List<ProductInfo> infos) {
        productInfos.setValue(infos);
    }
}
