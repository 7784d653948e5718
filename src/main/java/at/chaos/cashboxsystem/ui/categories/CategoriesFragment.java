/*
 * Shows all categories from the database in a vertical list: onCreateView inflates the layout,
 * reads the categories once and hands them to the adapter, and onDestroyView drops the binding.
 */
package at.chaos.cashboxsystem.ui.categories;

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
import at.chaos.cashboxsystem.databinding.FragmentCategoriesBinding;
import at.chaos.cashboxsystem.models.CategoryInfo;
import at.chaos.cashboxsystem.utility.adapter.CategoriesRecyclerViewAdapter;

import java.util.List;

public class CategoriesFragment extends Fragment {
    public CategoriesViewModel viewModel;
    private FragmentCategoriesBinding binding;
    public CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    public List<CategoryInfo> categories;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The ViewModel is scoped to this fragment, so it survives view recreation but not the
        // fragment itself.
        viewModel =
                new ViewModelProvider(this).get(CategoriesViewModel.class);

        binding = FragmentCategoriesBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        // Recycler View
        RecyclerView categoriesRecyclerView = binding.categories;
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(getContext(), getActivity());

        // Categories are read only here, so the list reflects the database as it was when the view
        // was last created.
        categories = DatabaseService.getInstance(requireContext()).categories().getCategories();
        categoriesRecyclerViewAdapter.setItems(categories);
        categoriesRecyclerView.setAdapter(categoriesRecyclerViewAdapter);
        categoriesRecyclerViewAdapter.notifyDataSetChanged();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so clearing the binding stops it from holding on to
        // the destroyed view hierarchy.
        binding = null;
    }
}
