package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import at.chaos.cashboxsystem.database.DatabaseHelper;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.ImportType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backups are zips of the database folder in Downloads/Backup. A restore replaces only the
 * database file and its -journal, -wal and -shm files.
 */
public class BackupService {
    private static final String TAG = BackupService.class.getSimpleName();
    private static final String BACKUP_DIRECTORY = "Backup";
    private static final String STAGING_DIRECTORY = "restore";
    private static final String TEMP_BACKUP_DIRECTORY = "temp";

    /**
     * Only writes the database backup zip. Nothing else is exported here.
     */
    public static void createBackupAndExportPreferences(Context context) throws IOException {
        createBackup(context);
    }

    private static void createBackup(Context context) throws IOException {
        DatabaseService databaseService = DatabaseService.getInstance(context);
        String databasePath = context.getDatabasePath(
                databaseService.getDatabaseName()).getAbsolutePath();

        File databaseFile = new File(databasePath);
        String dbParentDirectory = databaseFile.getParent();
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File backupFolder = new File(downloadFolder, BACKUP_DIRECTORY);

        // getParent is null only for a path without a parent folder, and then there is no folder
        // to zip.
        if (dbParentDirectory == null) {
            throw new IOException();
        }

        if (!backupFolder.exists()) {
            // The result is ignored. If the folder cannot be made, opening the zip stream below
            // throws instead.
            backupFolder.mkdirs();
        }

        // Names follow yyyy_MM_dd_HH_mm_ss. Two backups within the same second get the same name,
        // and the later one replaces the earlier.
        String dateTime = DateTimeParser.formatBackupDate(new Date());
        String fileName = dateTime + ".zip";
        File backupFile = new File(backupFolder, fileName);
        // The whole folder goes in with its sidecar files. restoredFileName accepts entries one
        // folder deep as well as at the root.
        zipFiles(Collections.singletonList(new File(dbParentDirectory)), backupFile);

    }

    private static void zipFiles(List<File> sources, File destZip) throws IOException {
        // Opening the output truncates an existing file of the same name.
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(destZip.toPath()))) {
            for (File source : sources) {
                if (source.isDirectory()) {
                    ZipUtility.zipFolderRecursively(source, source.getName(), zos);
                } else {
                    ZipUtility.addFileToZip(source, source.getName(), zos);
                }
            }
        }
    }

    public static void importBackupManually(Uri selectedZip) throws IOException {
        importBackup(ApplicationContext.getContext(), selectedZip, ImportType.Manual);
    }

    public static void importLatestBackup() throws IOException {
        importBackup(ApplicationContext.getContext(), null, ImportType.Latest);
    }

    private static void importBackup(Context context, Uri selectedZip, ImportType importType) throws IOException {
        if (importType == ImportType.Manual) {
            importBackupManually(context, selectedZip);
        } else {
            importLatestBackup(context);
        }
    }

    private static void importBackupManually(Context context, Uri selectedZip) throws IOException {
        importBackup(context, selectedZip);
    }

    /**
     * Failures, including an empty backup folder, are logged here and passed on to the caller.
     */
    private static void importLatestBackup(Context context) throws IOException {
        try {
            Uri selectedZip = getLatestBackupFile();
            if (selectedZip == null) {
                throw new IOException("No backups available");
            }

            importBackup(context, selectedZip);
        } catch (IOException e) {
            Logger.logException(e, "importLatestBackup", TAG);
            throw e;
        }
    }

    /**
     * Returns a content Uri for the newest backup file, not a folder. Returns null when Downloads
     * is missing or the Backup folder holds no usable file. A missing Backup folder is created and
     * reported as an IOException.
     */
    private static Uri getLatestBackupFile() throws IOException {
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFolder != null && downloadFolder.exists()) {
            // Check if the subfolder "Backup" exists
            File backupFolder = new File(downloadFolder, BACKUP_DIRECTORY);
            if (backupFolder.exists()) {
                // Get the list of files in the "Backup" subfolder
                File[] backupFiles = backupFolder.listFiles();
                if (backupFiles != null && backupFiles.length != 0) {
                    // Find the latest file in the "Backup" subfolder based on last modified date
                    long latestLastModified = Long.MIN_VALUE;
                    File latestFile = null;

                    for (File file : backupFiles) {
                        if (file.isFile()) {
                            long lastModified = file.lastModified();

                            String fileName = file.getName();
                            // Names containing ".trashed" anywhere are skipped, so such files are
                            // never picked.
                            if (fileName.contains(".trashed"))
                                continue;

                            // Strict comparison: among files with equal timestamps the first in
                            // listFiles order wins, and that order is unspecified.
                            if (lastModified > latestLastModified) {
                                latestLastModified = lastModified;
                                latestFile = file;
                            }
                        }
                    }

                    if (latestFile == null)
                        return null;

                    // importBackup reads through the ContentResolver, so a FileProvider content
                    // Uri is returned. The file's path must be covered by the provider's
                    // configuration, or this throws IllegalArgumentException.
                    return FileProvider.getUriForFile(
                            ApplicationContext.getContext(),
                            ApplicationContext.Application.PACKAGE_AUTHORITY,
                            latestFile);
                } else {
                    return null;
                }
            } else {
                backupFolder.mkdir();
                throw new IOException("No Backups available");
            }
        }
        return null;
    }

    /**
     * Restores a backup ZIP into the app's database directory.
     * <p>
     * Validation and extraction happen before anything is touched.
     * Only the database and its sidecar files
     * (<code>&lt;dbName&gt;</code>, <code>&lt;dbName&gt;-journal</code>, <code>&lt;dbName&gt;-wal</code>,
     * <code>&lt;dbName&gt;-shm</code>) are replaced - other files of the app are not affected.
     * The existing database files are moved aside into a temporary folder first and are only
     * deleted once the import has succeeded. The open database instance is closed before
     * the files are replaced.
     *
     * @throws InvalidBackupException if the ZIP is not a restorable Cash Box backup
     */
    private static void importBackup(Context context, Uri selectedZip) throws IOException {
        String databaseName = DatabaseService.getInstance(context).getDatabaseName();
        File databaseDirectory = Objects.requireNonNull(context.getDatabasePath(databaseName).getParentFile());
        File stagingDirectory = new File(databaseDirectory, STAGING_DIRECTORY);
        File tempBackupDirectory = new File(databaseDirectory, TEMP_BACKUP_DIRECTORY);

        try {
            // Must start empty: replaceDatabaseFiles moves every file found here into the live
            // folder, so leftovers from an aborted run would be moved in too.
            recreateFolder(stagingDirectory);

            // Extracts only the database files.
            try (InputStream zipStream = context.getContentResolver().openInputStream(selectedZip)) {
                if (zipStream == null) {
                    throw new IOException("Unable to open " + selectedZip);
                }
                unzipDatabaseFiles(zipStream, stagingDirectory, databaseName);
            }

            // Throws before anything has been replaced if the database is not readable
            // or does not belong to Cash Box.
            validateDatabase(new File(stagingDirectory, databaseName));

            // Closed only after validation, so a rejected backup leaves the running database open
            // and untouched. It must be closed before its files are moved away.
            DatabaseService.closeInstance();
            replaceDatabaseFiles(databaseDirectory, stagingDirectory, tempBackupDirectory, databaseName);
        } finally {
            // Runs on success and on failure. After a successful move the folder is already empty.
            deleteFolder(stagingDirectory);
        }
    }

    private static boolean isDatabaseFile(String fileName, String databaseName) {
        return fileName.equals(databaseName)
                || fileName.equals(databaseName + "-journal")
                || fileName.equals(databaseName + "-wal")
                || fileName.equals(databaseName + "-shm");
    }

    /**
     * Maps a zip entry onto a plain file-name component, or null if the entry must be skipped.
     * A single folder around the database file is unwrapped.
     * Entries nested deeper, entries below "." or "..", and files that are not part
     * of the db get skipped.
     */
    private static String restoredFileName(ZipEntry entry, String databaseName) {
        if (entry.isDirectory()) {
            return null;
        }
        // With a database named x.db: "x.db" and "databases/x.db" give "x.db", while "a/b/x.db"
        // and "../x.db" give null. Backslashes count as separators. A leading "/" yields an empty
        // first component and is accepted as one folder level.
        String[] components = entry.getName().replace('\\', '/').split("/");
        // Any other single folder name is accepted and dropped; only the last component is kept.
        if (components.length > 2 || (components.length == 2 && (components[0].equals("..") || components[0].equals("."))))  {
            return null;
        }
        String fileName = components[components.length - 1];
        if (isDatabaseFile(fileName, databaseName)) {
            return fileName;
        }
        return null;
    }

    private static void unzipDatabaseFiles(InputStream inputStream, File dstDir, String databaseName) throws IOException {
        boolean foundMainDatabase = false;
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = restoredFileName(zipEntry, databaseName);
                if (fileName == null) {
                    Logger.logInfo("importBackup: skipping zip entry " + zipEntry.getName(), TAG);
                    continue;
                }

                File extractedFile = ZipUtility.fileInside(dstDir, fileName);
                // A name that occurs twice in the zip is written twice, and the later entry
                // overwrites the earlier.
                try (FileOutputStream outputStream = new FileOutputStream(extractedFile)) {
                    byte[] buffer = new byte[8 * 1024];
                    int length;
                    // read returns -1 at the end of the current entry, so this copies exactly one
                    // entry.
                    while ((length = zipInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                }

                // Sidecar files alone do not make a backup; the main file must have been present.
                foundMainDatabase |= fileName.equals(databaseName);
                zipInputStream.closeEntry();
            }
        }

        // Empty input and input that is not a zip also end here, because getNextEntry then yields
        // no entry.
        if (!foundMainDatabase) {
            throw new InvalidBackupException(InvalidBackupException.Reason.NOT_A_BACKUP,
                    "The file contains no " + databaseName);
        }
    }

    /**
     * Preliminary check of the extracted staging database: It must open, must carry a
     * schema version this app supports, must contain the core tables of Cash Box
     * and must pass the physical integrity check.
     */
    private static void validateDatabase(File stagedDatabase) throws IOException {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                stagedDatabase.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // This is SQLite's user_version. A database never stamped with one reports 0, which
            // the check below rejects.
            int version = db.getVersion();
            // Older versions pass; only versions above the app's own are refused.
            if (version > DatabaseHelper.getDatabaseVersion()) {
                throw new InvalidBackupException(InvalidBackupException.Reason.NEWER_VERSION,
                        "Backup has database version " + version + ", the app supports "
                                + DatabaseHelper.getDatabaseVersion());
            }
            if (version < 1 || !hasTable(db, "Invoices") || !hasTable(db, "Products")) {
                throw new InvalidBackupException(InvalidBackupException.Reason.NOT_A_BACKUP,
                        "The database is no Cash Box database");
            }

            // quick_check returns a single row "ok" when it finds no problem, otherwise rows
            // describing the errors.
            try (Cursor cursor = db.rawQuery("PRAGMA quick_check", null)) {
                if (!cursor.moveToFirst() || !"ok".equalsIgnoreCase(cursor.getString(0))) {
                    throw new InvalidBackupException(InvalidBackupException.Reason.NOT_A_BACKUP,
                            "The database is damaged");
                }
            }
        } catch (SQLiteException e) {
            // Only SQLite errors are converted. InvalidBackupException is not a SQLiteException,
            // so the ones thrown above pass through unchanged.
            throw new InvalidBackupException(InvalidBackupException.Reason.NOT_A_BACKUP,
                    "The file is no database: " + e.getMessage());
        }
    }

    /**
     * Matches tables only, not views, and compares the stored name exactly, including case.
     */
    private static boolean hasTable(SQLiteDatabase db, String tableName) {
        try (Cursor cursor = db.rawQuery(
                "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName})) {
            return cursor.moveToFirst();
        }
    }

    private static void replaceDatabaseFiles(File databaseDirectory, File stagingDirectory, File tempBackupDirectory, String databaseName) throws IOException {
        // All database files are moved out first - a replacement file having the same
        // name would otherwise overwrite the old one in place, which makes a rollback
        // impossible.
        recreateFolder(tempBackupDirectory);
        // These record completed moves, so the rollback undoes only what actually happened.
        List<File> movedOriginals = new ArrayList<>();
        List<File> movedReplacements = new ArrayList<>();

        try {
            // databaseDirectory is the live database folder. Only the database and its sidecars are moved
            // out; other files stay.
            for (File file : listFiles(databaseDirectory)) {
                if (file.isFile() && isDatabaseFile(file.getName(), databaseName)) {
                    File movedFile = new File(tempBackupDirectory, file.getName());
                    move(file, movedFile);
                    movedOriginals.add(movedFile);
                }
            }

            // Staging holds only names accepted by restoredFileName, so everything in it is moved.
            // A sidecar absent from the backup leaves no old sidecar beside the new main file,
            // since all were moved out above.
            for (File extractedFile : listFiles(stagingDirectory)) {
                File dstFile = new File(databaseDirectory, extractedFile.getName());
                move(extractedFile, dstFile);
                movedReplacements.add(dstFile);
            }
        } catch (IOException e) {
            // Roll back: remove what has moved in and move the original database back.
            for (File extractedFile : movedReplacements) {
                //noinspection ResultOfMethodCallIgnored
                extractedFile.delete();
            }
            // Replacements are deleted first, so the original names are free when the originals
            // are renamed back.
            for (File originalFile : movedOriginals) {
                //noinspection ResultOfMethodCallIgnored
                originalFile.renameTo(new File(databaseDirectory, originalFile.getName()));
            }
            deleteFolder(tempBackupDirectory);
            throw e;
        }
        deleteFolder(tempBackupDirectory);
    }

    /**
     * renameTo reports failure by returning false. Turning that into an IOException is what
     * triggers the rollback in replaceDatabaseFiles.
     */
    private static void move(File srcFile, File dstFile) throws IOException {
        if (!srcFile.renameTo(dstFile)) {
            throw new IOException("Failed to move file: " + srcFile.getName());
        }
    }

    /**
     * listFiles returns null for a missing folder or an I/O error; callers get an empty array
     * instead.
     */
    private static File[] listFiles(File folder) {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * mkdirs returns false if the folder still exists, so a failed delete surfaces here as an
     * IOException.
     */
    private static void recreateFolder(File folder) throws IOException {
        deleteFolder(folder);
        if (!folder.mkdirs()) {
            throw new IOException("Unable to create folder: " + folder.getName());
        }
    }

    /**
     * Deletion failures are ignored, and a missing folder is a no-op.
     */
    private static void deleteFolder(File folder) {
        for (File child : listFiles(folder)) {
            if (child.isDirectory()) {
                deleteFolder(child);
            } else {
                //noinspection ResultOfMethodCallIgnored
                child.delete();
            }
        }
        //noinspection ResultOfMethodCallIgnored
        folder.delete();
    }

    /**
     * Thrown by {@link #importBackupManually(Uri)} if the selected zip is not a
     * restorable Cash Box backup.
     */
    public static class InvalidBackupException extends IOException {
        /**
         * Being an IOException, it travels through the existing throws clauses. Reason lets
         * callers tell a too-new backup from a file that is no backup at all.
         */
        public enum Reason {NOT_A_BACKUP, NEWER_VERSION}

        private final Reason reason;

        InvalidBackupException(Reason reason, String message) {
            super(message);
            this.reason = reason;
        }

        public Reason getReason() {
            return reason;
        }
    }
}
