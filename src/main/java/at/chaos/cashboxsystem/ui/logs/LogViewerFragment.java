/*
 * Lists the stored log entries in a RecyclerView. onCreateView sets the layout manager and builds
 * a spinner adapter over all LogEntryType values. It then reads the entries from DatabaseService's
 * log store once and installs a new adapter holding them.
 */
package at.chaos.cashboxsystem.ui.logs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.FragmentLogViewerBinding;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.models.LogEntryType;
import at.chaos.cashboxsystem.utility.adapter.LogEntryRecyclerViewAdapter;

import java.util.List;

public class LogViewerFragment extends Fragment {

    private FragmentLogViewerBinding binding;
    private LogEntryRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLogViewerBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        // The layout manager is set before loadLogs attaches the adapter, since a RecyclerView
        // without one does not lay out its rows.
        setupRecyclerView();
        setupFilters();
        loadLogs();

        return root;
    }

    private void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setupFilters() {
        ArrayAdapter<LogEntryType> levelAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_item, LogEntryType.values());
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void loadLogs() {
        List<LogEntry> logEntries = DatabaseService.getInstance(getContext()).log().getLogEntries();

        adapter = new LogEntryRecyclerViewAdapter(requireContext(), requireActivity(),
                selectedItem -> {});
        adapter.setItems(logEntries);
        binding.recyclerView.setAdapter(adapter);
        // Called after setAdapter so the list shows the items set just before.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here and must not be used
        // afterwards.
        binding = null;
    }
}
