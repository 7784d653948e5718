/*
 * Immutable data for one row of the settings category list: a drawable resource id plus the title
 * and subtitle text shown with it.
 */
package at.chaos.cashboxsystem.models;

/**
 * One entry of the settings category list.
 */
public class SettingsCategory {

    private final int iconResId;
    private final String title;
    private final String subtitle;

    public SettingsCategory(int iconResId, String title, String subtitle) {
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
