/*
 * Shows settings as a sliding pane, with the category list on one side and the selected page on
 * the other. A listener on the child fragment manager tracks pages as they attach and opens the
 * pane for every page after the first. A back callback closes an open pane on narrow screens
 * before normal back handling resumes.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.databinding.FragmentSettingsBinding;

/**
 * Hosts the page list (category_list) and the chosen page (preference_fragment) in one child
 * fragment manager, which SettingsCategoryFragment and SystemSettings reach as their parent's.
 */
public class SettingsFragment extends Fragment {

    private FragmentSettingsBinding binding;
    /**
     * Set by the first fragment other than the category list to attach; only later attachments
     * open the pane.
     */
    private boolean pageShown;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        SlidingPaneLayout slidingPane = binding.slidingPane;

        // The remembered page shows beside the list; a page chosen later slides over it on narrow screens.
        getChildFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (fragment instanceof SettingsCategoryFragment)
                return;
            if (pageShown)
                slidingPane.openPane();
            pageShown = true;
        });
        // Added only on a fresh start; after a recreation the fragment manager restores the list
        // itself.
        if (savedInstanceState == null)
            getChildFragmentManager().beginTransaction().replace(R.id.category_list, new SettingsCategoryFragment()).commit();

        // Registered with the view's lifecycle owner, so the callback goes away when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (slidingPane.isSlideable() && slidingPane.isOpen()) {
                    slidingPane.closePane();
                } else {
                    // Disabled before dispatching again, so the next callback or the activity
                    // handles back instead of this one receiving it in a loop.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
