/*
 * A settings entry that opens a 24-hour time picker when tapped, prefilled with the stored hour
 * and minute. Confirming the picker saves the chosen time, reschedules the scheduled task whose
 * name matches the prefix, and shows the time in the summary. The prefix comes from a layout
 * attribute and is used both to build the settings keys and to look up the task.
 */
package at.chaos.cashboxsystem.preferences;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.scheduled_services.ScheduledTask;
import at.chaos.cashboxsystem.utility.scheduled_services.ScheduledTasks;

public class TimePickerPreference extends Preference {

    private String preferencePrefix;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // When attrs is null or the attribute is absent, the prefix stays null and string
            // concatenation later puts the text null into the keys.
            this.preferencePrefix = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "preferencePrefix");
        }
    }


    @Override
    protected void onClick() {
        super.onClick();

        // For a prefix abc the keys become pref_abc_scheduled_hour and pref_abc_scheduled_minute.
        final String hourKey = "pref_" + preferencePrefix + "_scheduled_hour";
        final String minuteKey = "pref_" + preferencePrefix + "_scheduled_minute";

        final AppSettings settings = AppSettings.of(getContext());
        int hour = settings.getInt(hourKey);
        int minute = settings.getInt(minuteKey);

        TimePickerDialog dialog = new TimePickerDialog(
                getContext(),
                (picker, hourOfDay, pickedMinute) -> {
                    // The time is saved before rescheduling so that the task can read the new hour
                    // and minute.
                    settings.setInt(hourKey, hourOfDay);
                    settings.setInt(minuteKey, pickedMinute);

                    ScheduledTask task = ScheduledTask.fromName(preferencePrefix);
                    // An unknown prefix gives no task; the time is still saved and the summary is
                    // still updated.
                    if (task != null) {
                        ScheduledTasks.reschedule(getContext(), task);
                    }
                    // The summary is set only after a pick, so until the first pick it shows
                    // whatever the layout defined.
                    super.setSummary(String.format(getContext().getString(R.string.next_planned_execution_02d_02d), hourOfDay, pickedMinute));
                },
                hour,
                minute,
                true);

        dialog.show();
    }
}
