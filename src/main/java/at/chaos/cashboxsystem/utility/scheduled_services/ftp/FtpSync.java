/*
 * Uploads local backup archives to the FTP server. run opens one connection, collects the zip
 * files from the public Downloads/Backup folder and creates a remote folder named after the
 * current date under the fixed remote directory. Each archive is unpacked into the app cache, and
 * the nested Upload class uploads its contents file by file, counting failures and reconnecting
 * once per failed transfer. Temporary folders are removed afterwards, and the outcome is reported
 * to FtpSettings.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.ftp;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.settings.FtpSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.ZipUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPClient;

public final class FtpSync {

    public static final String TAG = FtpSync.class.getSimpleName();
    /**
     * A single worker thread, so background syncs started this way run one after another rather
     * than in parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String REMOTE_DIR = AppSettings.FTP_REMOTE_DIRECTORY;
    /**
     * Scratch folder under the app cache directory where archives are unpacked; run deletes it
     * entirely at the end.
     */
    private static final String UNZIP_FOLDER = "ftp_sync";

    private FtpSync() {}


    public static void runInBackground(Context context) {
        // The application context is captured so the queued task does not keep an Activity alive.
        // Passing true skips the automatic-sync setting. The boolean result is discarded here, but
        // run still reports it through FtpSettings.
        Context applicationContext = context.getApplicationContext();
        executor.execute(() -> run(applicationContext, true));
    }


    public static boolean run(@NonNull Context context, boolean forcedSync) {
        boolean success = true;
        // Only scheduled runs honor the setting. A disabled service counts as success and returns
        // before the try block, so no sync summary is sent.
        if (!forcedSync && !AppSettings.of(context).isAutomaticFtpSyncEnabled()) {
            Logger.logInfo("No automatic sync -> Service disabled", TAG);
            return true;
        }
        AppSettings settings = AppSettings.of(context);
        FTPClient ftpClient = FtpConnection.createClient(TAG);
        try {
            FtpConnection.open(ftpClient, settings);
            var folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Backup");
            var backupsToUpload = backupsToUpload(folder);
            // An empty or missing Backup folder is only a warning, and the run still counts as
            // successful.
            if (backupsToUpload.isEmpty()) {
                Logger.logWarning("No backups found to upload.", TAG);
            } else {
                // For example, a run creates REMOTE_DIR/sync_ followed by the formatted current
                // date, and every later relative path resolves inside it.
                String remoteBackupDirectory = REMOTE_DIR + "/sync_" + DateTimeParser.formatBackupDate(new Date());
                // The parent is created first so the dated child can be created under it. A false
                // result only logs, because the folder usually exists already; the
                // changeWorkingDirectory check below is what decides.
                makeDirectory(ftpClient, REMOTE_DIR);
                makeDirectory(ftpClient, remoteBackupDirectory);
                if (!ftpClient.changeWorkingDirectory(remoteBackupDirectory)) {
                    throw new IOException("Unable to open the remote directory " + remoteBackupDirectory);
                }
                Upload upload = new Upload(ftpClient, settings, remoteBackupDirectory);
                // Every archive is unpacked into this one folder, and the finally block removes it
                // even when an upload throws.
                File unzipFolder = new File(context.getCacheDir(), UNZIP_FOLDER);
                try {
                    for (File zipFile : backupsToUpload) {
                        upload.backup(zipFile, unzipFolder);
                    }
                } finally {
                    deleteFolder(unzipFolder);
                }
                // Return true if all files are uploaded successfully; otherwise, return false
                if (upload.failedFiles > 0) {
                    Logger.logWarning(upload.failedFiles + " file(s) could not be uploaded", TAG);
                    success = false;
                }
            }
            ftpClient.logout();
            if (success) {
                Logger.logInfo("FTP sync completed successfully.", TAG);
            }
        } catch (IOException e) {
            // Any IOException, including a failed reconnect inside Upload, ends the whole run
            // here, so archives not yet processed are skipped.
            Logger.logException(e, "task", TAG);
            success = false;
        } finally {
            FtpConnection.closeQuietly(ftpClient, TAG);
            // Runs on every path after the setting check, so the settings screen learns of both
            // successes and failures.
            FtpSettings.notifySyncSummaryChanged(context, success);
        }
        return success;
    }


    /**
     * Lists candidate archives in the given folder, newest first by modification time. It skips
     * anything that is not a file ending in .zip and any name containing "trashed". listFiles
     * returns null when the folder is missing or unreadable, which yields an empty list.
     */
    @NonNull
    private static List<File> backupsToUpload(File directory) {
        List<File> backupsToUpload = new ArrayList<>();
        var files = directory.listFiles();
        if (files == null) {
            return backupsToUpload;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".zip") && !file.getName().contains("trashed")) {
                backupsToUpload.add(file);
            }
        }
        backupsToUpload.sort(Comparator.comparingLong(File::lastModified).reversed());
        return backupsToUpload;
    }


    /**
     * A false result is not treated as an error, because the server also answers false when the
     * directory already exists.
     */
    private static void makeDirectory(FTPClient ftpClient, String remoteBackupDirectory) throws IOException {
        if (ftpClient.makeDirectory(remoteBackupDirectory)) {
            Logger.logInfo("Directory created successfully: " + remoteBackupDirectory, TAG);
        } else {
            Logger.logWarning("Failed to create directory or already exists: " + remoteBackupDirectory, TAG);
        }
    }


    /**
     * Holds the connection state for one run. failedFiles accumulates across all archives,
     * counting both archives that fail to unzip and single files whose upload finally fails.
     */
    private static final class Upload {

        private final FTPClient ftpClient;
        private final AppSettings settings;
        private final String remoteBackupDirectory;
        int failedFiles;

        Upload(FTPClient ftpClient, AppSettings settings, String remoteBackupDirectory) {
            this.ftpClient = ftpClient;
            this.settings = settings;
            this.remoteBackupDirectory = remoteBackupDirectory;
        }


        void backup(File zipFile, File unzipFolder) throws IOException {
            // For example, backup_1.zip becomes the cache folder backup_1, and that name is also
            // the remote folder relative to the sync directory.
            File unzippedFile = new File(unzipFolder, zipFile.getName().replace(".zip", ""));
            try {
                ZipUtility.unzipFile(zipFile.getAbsolutePath(), unzippedFile.getAbsolutePath());
            } catch (IOException e) {
                Logger.logException(e, "unzip " + zipFile.getName(), TAG);
                // A broken archive counts as one failure and is skipped, and its partial output is
                // removed so the next archive starts clean.
                failedFiles++;
                deleteFolder(unzippedFile);
                return;
            }
            String remoteFolderName = unzippedFile.getName();
            Logger.logInfo("Uploading unzipped folder: " + unzippedFile.getName() + " to " + remoteFolderName, TAG);
            try {
                // The finally block deletes the unzipped copy even when the upload throws, before
                // the exception reaches run.
                uploadFolder(unzippedFile, remoteFolderName);
            } finally {
                deleteFolder(unzippedFile);
            }
        }


        /**
         * Recurses depth first, mirroring subfolders as remote paths relative to the current
         * working directory, for example backup_1/data/file.db. Each level's directory is created
         * before its files are stored.
         */
        private void uploadFolder(File folder, String remoteDirectory) throws IOException {
            makeDirectory(ftpClient, remoteDirectory);

            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (!uploadFile(file, remoteDirectory + "/" + file.getName())) {
                            failedFiles++;
                        }
                    } else if (file.isDirectory()) {
                        uploadFolder(file, remoteDirectory + "/" + file.getName());
                    }
                }
            }
        }


        /**
         * A rejected store returns false without a retry, because only an exception points to a
         * dropped connection. The stream is reopened on each attempt, so the retry sends the whole
         * file again. If reconnect itself fails, its IOException escapes and aborts the run.
         */
        private boolean uploadFile(File file, String remotePath) throws IOException {
            // Attempt to upload the file, retrying once after a connection error
            for (int attempt = 1; attempt <= 2; attempt++) {
                try (InputStream inputStream = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
                    if (ftpClient.storeFile(remotePath, inputStream)) {
                        Logger.logInfo("Successfully uploaded: " + remotePath, TAG);
                        return true;
                    }
                    Logger.logWarning("Upload failed: " + remotePath, TAG);
                    return false;
                } catch (IOException e) {
                    Logger.logException(e, "uploadFolder", TAG);
                    // Retry only once
                    if (attempt == 2) {
                        return false;
                    }
                    reconnect();
                }
            }
            // Every attempt returns inside the loop; this line only satisfies Java's
            // definite-return rule.
            return false;
        }


        /**
         * Reuses the same client object, so open reapplies the timeouts, passive mode and binary
         * type that a new connection would lose.
         */
        private void reconnect() throws IOException {
            FtpConnection.closeQuietly(ftpClient, TAG);
            // Try to reconnect
            try {
                // A new login starts in the server's default directory, so the sync directory must
                // be entered again for the relative remote paths in uploadFolder to resolve.
                FtpConnection.open(ftpClient, settings);
                // Navigate back to the remote directory
                if (!ftpClient.changeWorkingDirectory(remoteBackupDirectory)) {
                    throw new IOException("Unable to open the remote directory " + remoteBackupDirectory);
                }
                Logger.logInfo("Reconnected to FTP server.", TAG);
            } catch (IOException e) {
                Logger.logException(e, "reconnectFTP", TAG);
                throw e;  // Re-throw the exception if reconnection fails
            }
        }
    }


    /**
     * Deletes the children before the folder because File.delete fails on a non-empty directory.
     * Failures are only logged, so a leftover file also leaves its parent folder in place.
     */
    private static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    if (file.delete()) {
                        Logger.logInfo(file.getAbsolutePath() + " deleted successfully", TAG);
                    } else {
                        Logger.logInfo(file.getAbsolutePath() + " deletion failed", TAG);
                    }
                }
            }
        }
        if (folder.delete()) {
            Logger.logInfo(folder.getAbsolutePath() + " deleted successfully", TAG);
        } else {
            Logger.logInfo(folder.getAbsolutePath() + " deletion failed", TAG);
        }
    }
}
