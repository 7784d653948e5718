/*
 * Shows a one-off dialog with a product's additional services as checkable rows. The adapter gets
 * the services, is told which of them are already linked to the main product, and only then goes
 * onto the inflated list. The OK button has no listener and only closes the dialog, because the
 * adapter has already stored each change.
 */
package at.chaos.cashboxsystem.ui.create_invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.databinding.DialogSelectableListBinding;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.utility.adapter.CheckableListRecyclerViewAdapter;

import java.util.List;

/**
 * Lists the additional services of a product with a checkbox each. The adapter stores every
 * check or uncheck as a relation of the main product at once.
 */
public final class AdditionalServicesDialog {

    /**
     * Private constructor: the class is used only through its static show method.
     */
    private AdditionalServicesDialog() {
    }

    /**
     * Both context and activity are handed to the adapter; the context also inflates the layout
     * and builds the dialog.
     */
    public static void show(Context context, Activity activity, List<Product> services, Product main) {
        DialogSelectableListBinding binding = DialogSelectableListBinding.inflate(LayoutInflater.from(context));
        CheckableListRecyclerViewAdapter adapter = new CheckableListRecyclerViewAdapter(context, activity, services);
        // Loaded before the adapter is attached, since each holder keeps the main product it was
        // created with.
        adapter.loadSelectedItems(main, context);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);

        new AlertDialog.Builder(context)
                .setTitle(R.string.zusatzpackete_ausw_hlen)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
