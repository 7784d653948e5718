/*
 * Lists the settings categories in a RecyclerView and shows the chosen category's settings
 * fragment in the R.id.preference_fragment container of the parent fragment manager. showPages
 * builds the visible Page list and the matching SettingsCategory rows side by side, so an adapter
 * position is also an index into pages. A tap reaches updateSettingsCategory through the adapter
 * callback, which marks the row, stores the page id in AppSettings and swaps in a fresh fragment
 * from the page's supplier. Pages flagged developerOnly appear only while developer mode is on,
 * and showPages can be called again to rebuild the list when that flag changes.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.databinding.FragmentCategoryListBinding;
import at.chaos.cashboxsystem.models.SettingsCategory;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.logs.LogViewerFragment;
import at.chaos.cashboxsystem.utility.adapter.SettingsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SettingsCategoryFragment extends Fragment {

    public static final String TAG = "SettingsCategoryFragment";

    /**
     * Visible pages in display order, kept index-aligned with settingsCategories so a row position
     * maps straight to its Page.
     */
    private final List<Page> pages = new ArrayList<>();
    public SettingsRecyclerViewAdapter settingsRecyclerViewAdapter;
    private FragmentCategoryListBinding binding;
    public List<SettingsCategory> settingsCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCategoryListBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        RecyclerView recyclerView = binding.categories;
        recyclerView.setLayoutManager(new LinearLayoutManager(super.getActivity()));
        settingsCategories = new ArrayList<>();
        // The adapter reports taps by position to updateSettingsCategory, and it must exist before
        // showPages runs, since showPages fills it and selects through it.
        settingsRecyclerViewAdapter = new SettingsRecyclerViewAdapter(requireContext(), requireActivity(), 0, this::updateSettingsCategory);
        recyclerView.setAdapter(settingsRecyclerViewAdapter);
        showPages();
        return root;
    }

    public void showPages() {
        boolean developerMode = AppSettings.of(requireContext()).isDeveloperMode();
        // Both lists are cleared together, so repeated calls rebuild them from scratch and keep
        // them aligned.
        pages.clear();
        settingsCategories.clear();
        for (Page page : Page.values()) {
            if (!page.developerOnly || developerMode) {
                pages.add(page);
                settingsCategories.add(new SettingsCategory(page.icon, getString(page.title), getString(page.subtitle)));
            }
        }
        settingsRecyclerViewAdapter.setItems(settingsCategories);
        settingsRecyclerViewAdapter.notifyDataSetChanged();

        // Restores the last chosen page by id rather than by position, because hidden developer
        // pages shift positions: with developer mode off, ERP (id 8) sits at position 6. If the
        // stored id is hidden, for example id 7 after developer mode is switched off, no row
        // matches and the first row is selected, which then overwrites the stored id.
        int currentPageId = AppSettings.of(requireContext()).getSettingsPage();
        int currentPosition = 0;
        for (int i=0; i<pages.size(); i++) {
            if (pages.get(i).id == currentPageId) {
                currentPosition = i;
            }
        }
        updateSettingsCategory(currentPosition);
    }

    private void updateSettingsCategory(int position) {
        settingsRecyclerViewAdapter.setSelectedPosition(position);
        // position must be a valid index into pages. A new fragment instance is created on every
        // call, so the shown page always starts from its default state.
        Page page = pages.get(position);
        AppSettings.of(requireContext()).setSettingsPage(page.id);
        getParentFragmentManager().beginTransaction().replace(R.id.preference_fragment, page.create.get()).commit();
    }

    /**
     * Display order follows declaration order, while id is the value that is persisted. Reordering
     * constants changes the list order without breaking stored selections, as long as the ids stay
     * unique.
     */
    public enum Page {
        GENERAL(0, R.drawable.ic_general, R.string.general, R.string.rechnungsdaten_uid_mwst, false,
            GeneralSettingsFragment::new),
        PERSONAL(1, R.drawable.ic_personal, R.string.personal, R.string.name_address_contact, false,
            PersonalSettings::new),
        PRINTER(2, R.drawable.ic_printer, R.string.printer, R.string.adresse_port, true,
            PrinterSettings::new),
        PRODUCT(3, R.drawable.ic_products_settings, R.string.product, R.string.code_ein_ausblenden, false,
            ProductSettingsFragment::new),
        SYSTEM(4, R.drawable.ic_system, R.string.system, R.string.version_updates, false,
            SystemSettings::new),
        DATA_MANAGEMENT(5, R.drawable.ic_data_management, R.string.data_management, R.string.automatische_sicherungen_produkte_importieren_sicherung_wiederherstellen, false,
            DataManagementSettings::new),
        SYNCHRONISATION(6, R.drawable.ic_ftp, R.string.synchronisation, R.string.benutzername_host_einstellungen_automatische_synchronisation, false,
            FtpSettings::new),
        LOG_FILES(7, R.drawable.ic_log, R.string.log_files, R.string.view_info_debug_warning_and_error_logs, true,
            LogViewerFragment::new),
        ERP(8, R.drawable.ic_sync, R.string.erp, R.string.erp_subtitle, false,
            ErpSettings::new);

        public final int id;
        final int icon;
        final int title;
        final int subtitle;
        public final boolean developerOnly;
        final Supplier<Fragment> create;

        Page(int id, int icon, int title, int subtitle, boolean developerOnly, Supplier<Fragment> create) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            this.developerOnly = developerOnly;
            this.create = create;
        }
    }
}
