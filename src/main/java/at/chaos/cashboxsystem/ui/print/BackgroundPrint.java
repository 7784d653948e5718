package at.chaos.cashboxsystem.ui.print;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for executing BackgroundPrint print jobs on a background thread,
 * while the UI thread runs the dialogs, progress spinner and fail/timeout handling.
 */
public final class BackgroundPrint {

    /**
     * Static utility; not instantiated.
     */
    private BackgroundPrint() {}

    /**
     * The different texts to use in the progress dialogs
     */
    public static final class Texts {
        /**
         * String resource ids, resolved with getString when shown.
         */
        final int progress;
        final int failed;
        final int timedOut;

        /**
         * Creates a new Texts object
         *
         * @param progress the progress text
         * @param failed the text to show when the print failed
         * @param timedOut the text to show when the print timed out
         */
        public Texts(int progress, int failed, int timedOut) {
            this.progress = progress;
            this.failed = failed;
            this.timedOut = timedOut;
        }
    }

    /**
     * A BackgroundPrint job that runs on the background thread
     */
    public interface Job {
        void print() throws Exception;
    }

    /**
     * Executes the given print job on a background thread,
     * while displaying a progress dialog on the UI thread.
     * When the job throws, a message dialog is shown to the user
     * and the exception is logged with the source name and the tag.
     * When the job times out, an error dialog is shown to the user
     * and a warning is logged.
     *
     * @param context the context in which to run
     * @param tag the tag of the class, used in the logs
     * @param source the name of the method from which this method is called, used in the logs
     * @param timeoutInMilliseconds the timeout in milliseconds, after which the job is considered to have failed
     * @param texts the texts to use in the progress dialog
     * @param job the print job to run
     */
    public static void run(
            Context context,
            String tag,
            String source,
            long timeoutInMilliseconds,
            Texts texts,
            Job job
    ) {
        Dialog progress = DialogBuilder.createPrintingProgressDialog(
                context,
                context.getString(texts.progress)
        );
        progress.show();
        // The timeout and the job result are both posted to the main looper, so all dialog work
        // happens on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        AtomicBoolean finished = new AtomicBoolean(false);
        // This callback is never removed. It still runs after a finished job and relies on the
        // flag to do nothing.
        uiHandler.postDelayed(() -> {
            // Whichever of the timeout and the job result reaches the UI thread first wins the
            // flag. The other one then does nothing, so the dialog is dismissed and the user
            // notified exactly once. A job that fails after the timeout is still logged, but no
            // second dialog is shown.
            if (finished.compareAndSet(false, true)) {
                progress.dismiss();
                DialogBuilder.showErrorDialog(
                        context,
                        context.getString(R.string.print_failed),
                        context.getString(texts.timedOut)
                );
                Logger.logWarning(source + ": Unable to print invoice due to timeout", tag);
            }
        }, timeoutInMilliseconds);
        // Each call starts a new plain thread. The timeout does not stop it, so a slow job keeps
        // running after the timeout dialog appears.
        new Thread(() -> {
            boolean success;
            try {
                job.print();
                success = true;
            } catch (Exception e) {
                success = false;
                Logger.logException(e, source, tag);
            }
            // Marshal with a post to the ui thread
            uiHandler.post((success) ? () -> {
                if (finished.compareAndSet(false, true)) {
                    progress.dismiss();
                }
            } : () -> {
                if (finished.compareAndSet(false, true)) {
                    progress.dismiss();
                    DialogBuilder.showMessageDialog(
                            context,
                            context.getString(R.string.print_failed),
                            context.getString(texts.failed),
                            context.getString(R.string.ok)
                    );
                }
            });
        }).start();
    }

}
