/*
 * Shows all invoices from the database in a RecyclerView and opens the detail screen for a tapped
 * row. The same list object goes to the adapter for display and to InvoicesViewModel for
 * navigation, so a row position maps to the same invoice in both. The adapter also receives the
 * ids of cancellation invoices.
 */
package at.chaos.cashboxsystem.ui.invoices;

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
import at.chaos.cashboxsystem.databinding.FragmentInvoicesBinding;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.utility.adapter.InvoicesRecyclerViewAdapter;

import java.util.List;

public class InvoicesFragment extends Fragment {
    private FragmentInvoicesBinding binding;
    public InvoicesViewModel viewModel;
    public InvoicesRecyclerViewAdapter invoicesRecyclerViewAdapter;
    public List<Invoice> invoices;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(this).get(InvoicesViewModel.class);
        binding = FragmentInvoicesBinding.inflate(inflater, container, false);
        ConstraintLayout view = binding.getRoot();

        // setup recyclerView
        RecyclerView recyclerView = binding.invoices;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        invoicesRecyclerViewAdapter =
                new InvoicesRecyclerViewAdapter(getContext(), getActivity(),
                        (position) -> viewModel.navigateToDetailFragment(requireContext(), position));

        // load data and populate recyclerView
        invoices = DatabaseService.getInstance(requireContext()).invoices().getAllInvoices("Number", false);
        invoicesRecyclerViewAdapter.setItems(invoices);
        invoicesRecyclerViewAdapter.setCancellationInvoiceIds(
                DatabaseService.getInstance(requireContext())
                        .invoices()
                        .getCancellationInvoiceIds());
        recyclerView.setAdapter(invoicesRecyclerViewAdapter);

        // The view model must hold the same list as the adapter before any tap, or
        // navigateToDetailFragment indexes its empty initial list.
        viewModel.setInvoices(invoices);
        invoicesRecyclerViewAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here and must not be used
        // after this point.
        binding = null;
    }
}
