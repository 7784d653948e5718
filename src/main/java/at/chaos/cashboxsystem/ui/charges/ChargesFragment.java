/*
 * Lists all charges from the database and lets the user add one: onCreateView fills the adapter
 * from the database, and the add button opens NewChargeDialog, whose callback reloads the list
 * after a successful save.
 */
package at.chaos.cashboxsystem.ui.charges;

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
import at.chaos.cashboxsystem.databinding.FragmentChargesBinding;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.utility.adapter.ChargesRecyclerViewAdapter;

import java.util.List;

public class ChargesFragment extends Fragment {

    public ChargesViewModel viewModel;
    private FragmentChargesBinding binding;
    public ChargesRecyclerViewAdapter chargesRecyclerViewAdapter;
    public List<Charge> charges;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(ChargesViewModel.class);

        binding = FragmentChargesBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        // Recycler View
        RecyclerView chargesRecyclerView = binding.charges;
        chargesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        chargesRecyclerViewAdapter = new ChargesRecyclerViewAdapter(getContext(), getActivity());

        // The list shown is a snapshot taken when the view is created; only the add callback below
        // replaces it.
        charges = DatabaseService.getInstance(requireContext()).charges().getCharges();
        chargesRecyclerViewAdapter.setItems(charges);
        chargesRecyclerView.setAdapter(chargesRecyclerViewAdapter);
        chargesRecyclerViewAdapter.notifyDataSetChanged();

        // Buttons
        binding.addCharge.setOnClickListener(view -> NewChargeDialog.show(requireContext(), () -> {
            // Runs only after the dialog has saved the charge, and reloads the whole list rather
            // than appending to it, so the adapter sees exactly what the database holds.
            this.charges = DatabaseService.getInstance(requireContext()).charges().getCharges();
            this.chargesRecyclerViewAdapter.setItems(this.charges);
            // Only the last position is announced as new, e.g. position 4 when the list now has 5
            // charges, which matches the display only while getCharges returns the newest charge
            // last.
            this.chargesRecyclerViewAdapter.notifyItemInserted(this.charges.size() - 1);
        }));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
