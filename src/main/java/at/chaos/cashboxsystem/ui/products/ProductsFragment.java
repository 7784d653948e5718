/*
 * Shows the products that are not deleted in a scrolling list, opens the edit screen when a row is
 * tapped and the create screen from the add button. onCreateView reads the products from the
 * database and hands that same list both to the adapter, which draws the rows, and to the view
 * model, which turns a tapped position back into a product id for navigation. The list is read
 * only while the view is built, so later changes show up once the view is created again.
 */
package at.chaos.cashboxsystem.ui.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.FragmentProductsBinding;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.utility.adapter.ProductInventoryRecyclerViewAdapter;

import java.util.List;

public class ProductsFragment extends Fragment {

    private FragmentProductsBinding binding;
    public ProductsViewModel viewModel;
    public List<Product> products;
    public ProductInventoryRecyclerViewAdapter productInventoryRecyclerViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model outlives a rebuilt view, but its list is
        // still replaced on every onCreateView.
        viewModel = new ViewModelProvider(this)
            .get(ProductsViewModel.class);

        binding = FragmentProductsBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        RecyclerView recyclerView = binding.products;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicks report an adapter position that the view model looks up in the list passed to
        // setProducts below, so both must hold the same list in the same order.
        productInventoryRecyclerViewAdapter = new ProductInventoryRecyclerViewAdapter(
            getContext(),
            getActivity(),
            (position) -> viewModel.navigateToDetailFragment(requireContext(), position)
        );
        // The query runs right here on the calling thread, before the adapter is attached.
        products = DatabaseService.getInstance(requireContext()).products()
            .getAllNonDeletedProducts("Name", true);
        productInventoryRecyclerViewAdapter.setItems(products);
        recyclerView.setAdapter(productInventoryRecyclerViewAdapter);

        viewModel.setProducts(products);
        // Redraws every row from the list that was just set on the adapter.
        productInventoryRecyclerViewAdapter.notifyDataSetChanged();

        binding.addProduct.setOnClickListener(
            view -> viewModel.navigateToCreateProductFragment(requireContext())
        );

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so dropping the binding keeps it from holding on to
        // the destroyed view hierarchy.
        binding = null;
    }
}
