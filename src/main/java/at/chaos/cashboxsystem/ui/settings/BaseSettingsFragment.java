package at.chaos.cashboxsystem.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.settings.AppSettingsDataStore;
import at.chaos.cashboxsystem.utility.scheduled_services.ScheduledTasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Shared machinery for every settings screen: a preference data store backed by
 * {@link AppSettings} and background execution. Subclasses only supply the XML and react to
 * the changes they care about.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {

    /**
     * A single thread, so background tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    protected AppSettings settings() {
        return AppSettings.of(requireContext());
    }

    @Override
    public void onDestroy() {
        // Already queued tasks still finish, but no new ones are accepted from here on.
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    protected void runInBackground(Runnable task) {
        // A task submitted after onDestroy is dropped instead of making execute throw
        // RejectedExecutionException.
        if (!this.backgroundExecutor.isShutdown()) {
            this.backgroundExecutor.execute(task);
        }
    }

    /**
     * True once onDestroy has run; background tasks can check it before touching the fragment.
     */
    protected boolean isClosed() {
        return this.backgroundExecutor.isShutdown();
    }

    // Waits for the submitted background work to finish after the executor was shut down.
    boolean awaitBackgroundTasks(long timeoutMilliseconds) throws InterruptedException {
        // Returns false if the timeout passes before the queued tasks have finished.
        return this.backgroundExecutor
            .awaitTermination(timeoutMilliseconds, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The data store has to be in place before inflating, so the preferences read and write
        // through AppSettings.
        getPreferenceManager().setPreferenceDataStore(new AppSettingsDataStore(requireContext()));
        setPreferencesFromResource(getPreferencesResource(), rootKey);
        // Configure every text input and reflect its value in its summary.
        bind(getPreferenceScreen());
        onSettingsCreated();
        applyDeveloperMode();
    }

    /** Called after {@link #onSettingsCreated()}; applies the developer mode to the screen. */
    protected void applyDeveloperMode() {
        DeveloperMode.apply(getPreferenceScreen(), settings().isDeveloperMode());
    }

    protected abstract int getPreferencesResource();

    /** Hook invoked after preferences are inflated and their summaries are bound. */
    protected void onSettingsCreated() {
        // Nothing by default.
    }

    private void bind(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                bind((PreferenceGroup) preference);
            } else if (preference instanceof EditTextPreference) {
                bindInput((EditTextPreference) preference);
            }
        }
    }

    /**
     * Styles the editor after the setting's {@link AppSettings.Type}, shows a validation
     * failure as a toast, and keeps the summary in sync — masked for secrets.
     */
    private void bindInput(EditTextPreference preference) {
        AppSettings.Definition definition = AppSettings.definition(preference.getKey());
        // Keys without a definition keep the plain XML behaviour: no input type, summary or
        // validation is attached.
        if (definition == null) {
            return;
        }

        int inputType;
        switch (definition.type) {
            case INTEGER:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case DECIMAL:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case SECRET:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }
        final int finalInputType = inputType;

        preference.setOnBindEditTextListener(editText -> {
            editText.setInputType(finalInputType);
            // Puts the cursor after the existing text instead of at its start.
            editText.setSelection(editText.getText().length());
        });

        if (definition.type == AppSettings.Type.SECRET) {
            preference.setSummaryProvider(pref -> {
                String value = ((EditTextPreference) pref).getText();
                // An empty secret shows an empty summary and any other value shows the mask, so
                // the stored text is never displayed.
                return (value == null || value.isEmpty()) ? "" : getString(R.string.hidden_password);
            });
        } else {
            preference.setSummaryProvider(pref -> ((EditTextPreference) pref).getText());
        }

        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            String text = newValue == null ? "" : newValue.toString();
            // Returning false rejects the change, so text that fails isValid is never stored.
            if (!settings().isValid(pref.getKey(), text)) {
                Toast.makeText(requireContext(), R.string.invalid_value, Toast.LENGTH_SHORT)
                    .show();
                return false;
            }
            onSettingChanged(pref.getKey(), text);
            // Only a blank value triggers the reread; refresh then shows whatever
            // settings().getText returns for the key.
            if (text.trim().isEmpty()) {
                // The summary has to recompute *after* the dialog closes, so post it.
                new Handler(Looper.getMainLooper()).post(() -> refresh(pref.getKey()));
            }
            return true;
        });
    }

    /** Called with a valid new value before it is stored. */
    protected void onSettingChanged(String key, String value) {
        // Nothing by default.
    }

    /** Reschedule the periodic tasks once the listed preferences actually change. */
    protected void updateScheduledTasksOnChange(String... keys) {
        for (String key : keys) {
            Preference preference = findPreference(key);
            if (preference != null) {
                // A listener set earlier for the key, such as the validating one from bindInput,
                // still decides first; a rejected value is neither stored nor rescheduled.
                Preference.OnPreferenceChangeListener earlier = preference.getOnPreferenceChangeListener();
                preference.setOnPreferenceChangeListener((pref, newValue) -> {
                    if (earlier != null && !earlier.onPreferenceChange(pref, newValue)) {
                        return false;
                    }
                    // Take the application context now: by the time the post runs, this fragment
                    // may be gone, and requireContext() on a detached fragment throws.
                    Context appContext = requireContext().getApplicationContext();
                    // Commit the value first, then reschedule from the new value.
                    new Handler(Looper.getMainLooper())
                        .post(() -> ScheduledTasks.update(appContext));
                    return true;
                });
            }
        }
    }

    /**
     * Re-reads a preference's value into its editor. The store is briefly withdrawn, because
     * {@code setText} would otherwise write straight back over the value it is reverting to.
     */
    protected void refresh(String key) {
        // The posted refresh can run after the fragment was detached, when findPreference and
        // settings() are no longer usable.
        if (!isAdded()) {
            return;
        }
        Preference preference = findPreference(key);
        if (preference instanceof EditTextPreference) {
            preference.setPersistent(false);
            ((EditTextPreference) preference).setText(settings().getText(key));
            // Turned back on right away so later edits are stored again.
            preference.setPersistent(true);
        }
    }

}
