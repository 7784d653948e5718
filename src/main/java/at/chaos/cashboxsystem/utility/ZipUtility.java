/*
 * Extracts zip archives into a folder and writes folders or single files into a caller-owned
 * ZipOutputStream. During extraction, every entry path is checked to stay inside the target
 * folder.
 */
package at.chaos.cashboxsystem.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtility {

    public static final String TAG = "ZipUtility";

    /**
     * Creates the destination folder if needed, then writes each entry. Missing parent folders are
     * created, because an archive may list a file before its folder.
     */
    public static void unzipFile(String zipFilePath, String destDir) throws IOException {
        Logger.logInfo("Unzipping: " + zipFilePath + " to " + destDir, TAG);
        File dir = new File(destDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try (ZipInputStream zipIn = new ZipInputStream(Files.newInputStream(Paths.get(zipFilePath)))) {
            ZipEntry zipEntry;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                // Throws and stops extraction at the first entry whose path would resolve outside
                // dir.
                File newFile = fileInside(dir, zipEntry.getName());

                if (!zipEntry.isDirectory()) {
                    new File(Objects.requireNonNull(newFile.getParent())).mkdirs();

                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        byte[] bytesIn = new byte[1024];
                        int read;
                        while ((read = zipIn.read(bytesIn)) > 0) {
                            fos.write(bytesIn, 0, read);
                        }
                    }
                } else {
                    newFile.mkdirs();
                }

                zipIn.closeEntry();
            }
        }
    }

    /**
     * Resolves fileName against directory and rejects results whose canonical path leaves it. For
     * example, "../x" resolves to the parent and throws. The appended separator stops a sibling
     * such as "out2" from passing as inside "out".
     */
    public static File fileInside(File directory, String fileName) throws IOException {
        File targetFile = new File(directory, fileName);
        String canonicalDestDir = directory.getCanonicalPath() + File.separator;

        if (!targetFile.getCanonicalPath().startsWith(canonicalDestDir)) {
            throw new IOException("Zip entry outside of the target folder: " + fileName);
        }

        return targetFile;
    }

    /**
     * Entry names are entryPath plus "/" plus the relative path; for example, entryPath "backup"
     * and file db.sqlite give "backup/db.sqlite". Empty subfolders produce no entry, and a null
     * listing adds nothing. The stream is neither finished nor closed here.
     */
    public static void zipFolderRecursively(File folderToZip, String entryPath, ZipOutputStream zipOut) throws IOException {
        File[] files = folderToZip.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Recursively handle subfolders
                zipFolderRecursively(file, entryPath + "/" + file.getName(), zipOut);
            } else {
                // Add single files
                addFileToZip(file, entryPath + "/" + file.getName(), zipOut);
            }
        }
    }

    /**
     * Writes one entry from the file's bytes and closes the entry, leaving the stream open for
     * more entries.
     */
    public static void addFileToZip(File file, String entryName, ZipOutputStream zipOut) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry zipEntry = new ZipEntry(entryName);
            zipOut.putNextEntry(zipEntry);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) >= 0) {
                zipOut.write(buffer, 0, length);
            }

            zipOut.closeEntry();
        }
    }
}
