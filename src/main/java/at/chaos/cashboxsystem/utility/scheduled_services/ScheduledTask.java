package at.chaos.cashboxsystem.utility.scheduled_services;

import androidx.work.ListenableWorker;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.scheduled_services.backup.AutomaticBackupWorker;
import at.chaos.cashboxsystem.utility.scheduled_services.erp.ErpSyncWorker;
import at.chaos.cashboxsystem.utility.scheduled_services.ftp.FtpSyncWorker;

/**
 * A daily task that runs on its own. Every task owns its own toggle and its
 * own moment.
 *
 * The moment is stored as an hour and a minute, and read out of the
 * {@link AppSettings}.
 */
public enum ScheduledTask
{
    /**
     * WorkManager persists this name as the unique work name and tag. Renaming it leaves work
     * already enqueued under the old name in place.
     */
    AUTOMATIC_BACKUP("automatic_backup", AutomaticBackupWorker.class, false),
    /**
     * Only the two sync tasks wait for a connected network; the backup also runs offline.
     */
    FTP_SYNC("ftp_sync", FtpSyncWorker.class, true),
    ERP_SYNC("erp_sync", ErpSyncWorker.class, true);

    /** Unique work name; also the tag the work is enqueued with. */
    public final String name;

    public final Class<? extends ListenableWorker> worker;

    /** Whether the work may only run while a network is connected. */
    public final boolean needsNetwork;

    ScheduledTask(String name, Class<? extends ListenableWorker> worker,
        boolean needsNetwork)
    {
        this.name = name;
        this.worker = worker;
        this.needsNetwork = needsNetwork;
    }

    public boolean isEnabled(AppSettings settings)
    {
        // The default branch serves ERP_SYNC. A constant added without its own case here, in
        // getHour and in getMinute would read the ERP settings.
        switch (this)
        {
            case AUTOMATIC_BACKUP:
                return settings.isAutomaticBackupEnabled();
            case FTP_SYNC:
                return settings.isAutomaticFtpSyncEnabled();
            default:
                return settings.isErpSyncEnabled();
        }
    }

    public int getHour(AppSettings settings)
    {
        switch (this)
        {
            case AUTOMATIC_BACKUP:
                return settings.getBackupHour();
            case FTP_SYNC:
                return settings.getFtpSyncHour();
            default:
                return settings.getErpSyncHour();
        }
    }

    public int getMinute(AppSettings settings)
    {
        switch (this)
        {
            case AUTOMATIC_BACKUP:
                return settings.getBackupMinute();
            case FTP_SYNC:
                return settings.getFtpSyncMinute();
            default:
                return settings.getErpSyncMinute();
        }
    }

    /**
     * Compares against the name field, not Enum.name(), so "ftp_sync" matches and "FTP_SYNC" does
     * not. An unknown name returns null.
     */
    public static ScheduledTask fromName(String name)
    {
        for (ScheduledTask task : values())
        {
            if (task.name.equals(name))
            {
                return task;
            }
        }
        return null;
    }
}
