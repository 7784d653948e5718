/*
 * Holds the list shown by the products screen in LiveData and turns user actions into navigation.
 * The fragment supplies the list through setProducts, and a tapped row's position is then resolved
 * against whatever list that call stored. The create action needs no data and passes no arguments.
 */
package at.chaos.cashboxsystem.ui.products;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.utility.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ProductsViewModel extends ViewModel {

    private final MutableLiveData<List<Product>> products;

    public ProductsViewModel() {
        products = new MutableLiveData<>();
        // Starting with an empty list means getValue() is not null before the fragment supplies
        // products.
        products.setValue(new ArrayList<>());
    }

    public LiveData<List<Product>> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        // LiveData.setValue has to run on the main thread; the fragment calls this from
        // onCreateView.
        this.products.setValue(products);
    }

    public void navigateToDetailFragment(Context context, int position) {
        Bundle arguments = new Bundle();
        // position must index into the list last passed to setProducts, or this throws
        // IndexOutOfBoundsException; the id travels as a string under "ProductId".
        arguments.putString("ProductId", products.getValue()
            .get(position)
            .getId()
            .toString()
        );

        Navigator.navigateTo(
            context,
            R.id.action_navigation_products_to_editProductFragment,
            arguments
        );
    }

    public void navigateToCreateProductFragment(Context context) {
        Navigator.navigateTo(
            context,
            R.id.action_navigation_products_to_createProductFragment
        );
    }
}
