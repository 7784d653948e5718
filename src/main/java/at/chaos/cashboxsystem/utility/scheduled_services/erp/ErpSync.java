/*
 * Pushes invoices to an ERP client in batches and keeps a persisted cursor, erp_synced_until, of
 * how far it got. run checks the switch and the client setup. sync reads the cursor through
 * startTimestamp, maps and sends the invoices, and writes the cursor back. storeSummary saves a
 * readable report and broadcasts ACTION_ERP_SYNC_CHANGED. Runs started by runInBackground share
 * one single-thread executor, so they never overlap one another.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.erp;

import android.content.Context;
import android.content.Intent;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.erp.ErpBatchResult;
import at.chaos.cashboxsystem.models.erp.ErpInvoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.clients.ErpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the invoices that were created since the last run to the ERP
 * system in batches.
 *
 * The cursor is the creation instant of the invoices handled so far; it
 * stays behind the first invoice that was not received in ERP, so that
 * invoice is sent again on the next run.
 */
public final class ErpSync
{
    public static final String TAG = "ErpSync";

    public static final String ACTION_ERP_SYNC_CHANGED = "UPDATE_ERP_SYNC_PREFERENCE";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ErpSync()
    {
    }

    /** Runs the sync in the background, even when automatic sync is switched off. */
    public static void runInBackground(Context context)
    {
        // Only the application context is captured, so the queued task does not keep the caller's
        // context alive.
        Context applicationContext = context.getApplicationContext();
        executor.execute(() -> run(applicationContext, true));
    }

    /**
     * Runs the sync once.
     *
     * @param force whether to sync even when automatic sync is switched off
     *
     * @return whether the run succeeded
     */
    public static boolean run(Context context, boolean force)
    {
        AppSettings settings = AppSettings.of(context);
        // Without force, a switched-off sync counts as success, so the worker does not report
        // failure for it.
        if (!force && !settings.isErpSyncEnabled())
        {
            Logger.logInfo("No ERP sync -> switched off", TAG);
            return true;
        }

        ErpClient client = ErpClient.of(settings);
        // A missing setup is recorded as a failed run before any invoice is read, and the cursor
        // stays as it was.
        if (!client.isConfigured())
        {
            Logger.logWarning("ERP sync: address or API key missing", TAG);
            storeSummary(context, context.getString(R.string.erp_not_configured), false);
            return false;
        }

        Summary summary = sync(context, settings, client);
        storeSummary(context, describe(context, summary), summary.isSuccessful());
        return summary.isSuccessful();
    }

    static Summary sync(Context context, AppSettings settings, ErpClient client)
    {
        // The cursor is read once. From here on, start moves to each invoice examined, so after a
        // clean pass it ends on the last invoice read.
        String start = startTimestamp(settings, new Date());
        List<Invoice> invoices = DatabaseService.getInstance(context)
                                                 .invoices()
                                                 .getInvoicesCreatedSince(start);

        Summary summary = new Summary();
        List<ErpInvoice> batch = new ArrayList<>();
        List<Invoice> batchInvoices = new ArrayList<>();
        String firstUndelivered = null;

        // The loop makes one pass past the last index to send the partial last batch. With three
        // invoices and a larger BATCH_SIZE, passes 0 to 2 only collect and pass 3 sends all three.
        for (int i = 0; i <= invoices.size(); i++)
        {
            boolean endReached = i == invoices.size();

            if (!endReached)
            {
                Invoice invoice = invoices.get(i);
                start = DateTimeParser.formatInvoiceTimestamp(invoice.getCreatedAt());

                ErpInvoice erpInvoice = map(context, invoice);
                if (erpInvoice == null)
                {
                    // An unreadable invoice is counted but never sent, and the cursor still moves
                    // past it.
                    summary.skipped++;
                    continue;
                }
                // Invoices without lines are left out without being counted, and the cursor moves
                // past them too.
                if (erpInvoice.getLines().isEmpty())
                {
                    Logger.logInfo("ERP sync: invoice " + invoice.getNumber() + " has no positions, not sent", TAG);
                    continue;
                }

                batch.add(erpInvoice);
                batchInvoices.add(invoice);
            }

            boolean batchFull = batch.size() == ErpClient.BATCH_SIZE;
            // Sends only when the batch is full or, on the end pass, still holds invoices; an
            // empty end pass sends nothing.
            if (!batchFull && !(endReached && !batch.isEmpty()))
            {
                continue;
            }

            ErpClient.Response response = client.send(batch);
            // A failed or empty answer stops the run, so later invoices are not sent. A 401 status
            // replaces any earlier error text with the key message.
            if (!response.isOk() || response.result == null)
            {
                summary.reached = false;
                summary.firstError = response.status == 401
                    ? context.getString(R.string.erp_key_rejected)
                    : context.getString(R.string.erp_unreachable);

                // The cursor stays behind the first invoice that was not received in ERP.
                if (firstUndelivered == null)
                {
                    firstUndelivered = timestamp(batchInvoices.get(0));
                }
                break;
            }

            // Result items are matched to invoices by index, so item j belongs to entry j of
            // batchInvoices.
            for (int j = 0; j < response.result.results.size(); j++)
            {
                ErpBatchResult.Item item = response.result.results.get(j);

                if ("created".equals(item.status))
                {
                    summary.created++;
                }
                else if ("duplicate".equals(item.status))
                {
                    summary.duplicates++;
                }
                else
                {
                    summary.failed++;
                    if (summary.firstError == null)
                    {
                        summary.firstError = batchInvoices.get(j).getNumber() + ": " + item.error;
                    }
                    Logger.logWarning("ERP sync: " + batchInvoices.get(j).getNumber() + " rejected: " + item.error, TAG);
                }

                // Only the first invoice for which isDelivered() is false fixes the cursor,
                // whatever status it was counted under.
                if (!item.isDelivered() && firstUndelivered == null)
                {
                    firstUndelivered = timestamp(batchInvoices.get(j));
                }
            }

            // Both lists are cleared together so their indexes keep matching for the next batch.
            batch.clear();
            batchInvoices.clear();
        }

        // If no invoice was read, start still holds the stored cursor, which is written back
        // unchanged.
        String synced = firstUndelivered != null ? firstUndelivered : start;
        settings.setState("erp_synced_until", synced);

        Logger.logInfo(String.format(Locale.ROOT, "ERP sync: %d new, %d already there, %d rejected, %d skipped",
            summary.created, summary.duplicates, summary.failed, summary.skipped), TAG);

        return summary;
    }

    static String startTimestamp(AppSettings settings, Date today)
    {
        String stored = settings.getState("erp_synced_until", "");
        if (!stored.isEmpty())
        {
            return stored;
        }

        // Without a stored cursor, the first run starts at the configured
        // start day, or at today.
        Date start = AppSettings.parseDate(settings.getErpStartDate());
        // The day is padded to midnight, so the first run covers that whole day. Without a
        // parseable start date it falls back to the passed-in day.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
            .format(start != null ? start : today);
        // Storing this value right away pins the start, so a first run on a later day begins from
        // the same day rather than its own date.
        String from = day + " 00:00:00";

        // Persisted at once.
        settings.setState("erp_synced_until", from);
        return from;
    }

    /** Returns null for an invoice that cannot be mapped. */
    private static ErpInvoice map(Context context, Invoice invoice)
    {
        try
        {
            // Any runtime exception while mapping is logged and becomes null, which sync counts as
            // skipped.
            return ErpInvoice.from(context, invoice);
        }
        catch (RuntimeException ex)
        {
            Logger.logException(ex, "ERP sync: unable to read invoice " + invoice.getNumber(), TAG);
            return null;
        }
    }

    private static String timestamp(Invoice invoice)
    {
        return DateTimeParser.formatInvoiceTimestamp(invoice.getCreatedAt());
    }

    static String describe(Context context, Summary summary)
    {
        // The text holds the created, duplicate and failed counts, then a skipped line only if any
        // were skipped, then the first error if one was kept.
        String text = context.getString(R.string.erp_sync_counts,
            summary.created, summary.duplicates, summary.failed);

        if (summary.skipped > 0)
        {
            text += "\n" + context.getString(R.string.erp_sync_skipped, summary.skipped);
        }
        if (summary.firstError != null)
        {
            text += "\n" + summary.firstError;
        }

        return text;
    }

    private static void storeSummary(Context context, String details, boolean successful)
    {
        // The stored text is the current time, a success or failure word and the details, one per
        // line.
        String summary = context.getString(R.string.erp_last_sync,
            DateTimeParser.formatDateTime(new Date()))
            + "\n" + context.getString(successful ? R.string.status_success : R.string.status_failure)
            + "\n" + details;

        AppSettings.of(context).setState("pref_erp_last_sync", summary);
        // The broadcast is limited to this app's package, so only its own receivers learn that the
        // summary changed.
        context.sendBroadcast(new Intent(ACTION_ERP_SYNC_CHANGED)
            .setPackage(context.getPackageName()));
    }

    /** What one run sent over. */
    public static final class Summary
    {
        /**
         * created, duplicates and failed count result items with status "created", status
         * "duplicate" and any other status.
         */
        public int created;

        public int duplicates;

        public int failed;

        /** Invoices that could not be read. */
        public int skipped;

        /** Whether the ERP system was reached and answered every batch. */
        public boolean reached = true;

        public String firstError;

        /**
         * Duplicates do not spoil success. A run succeeds only if every batch was answered and
         * nothing failed or was skipped.
         */
        public boolean isSuccessful()
        {
            return reached && failed == 0 && skipped == 0;
        }
    }
}
