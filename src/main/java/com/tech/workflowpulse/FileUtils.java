/*
 * Manages local media and log files: it reads a JSON list of media entries to decide which .jpg
 * files to keep, deletes the rest, creates working folders, writes zip archives and picks console
 * log files for upload. getAllowedFileNames produces the set that deleteUnlistedFiles checks
 * against. deleteUnlistedFiles then returns the folder's remaining files through
 * getFilePathsArray, as a path array of the kind createZipWithFiles accepts. Both console log
 * helpers build on getConsoleLogFiles, and getValidLogFiles also reads a stored preference of
 * already uploaded names.
 */
package com.tech.workflowpulse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Collects the bare file name of each entry's "mediaId", so "shots/a.jpg" becomes "a.jpg". A
     * missing JSON file yields an empty set, which would make deleteUnlistedFiles remove every
     * .jpg. An entry that is not an object or lacks "mediaId" makes org.json throw a
     * JSONException.
     */
    public static Set<String> getAllowedFileNames(String jsonFilePath) throws IOException {
        Set<String> allowedFiles = new HashSet<>();
        File file = new File(jsonFilePath);

        if (!file.exists()) {
            System.out.println("[File] event=allowed_files_lookup result=missing path=" + jsonFilePath);
            return allowedFiles;
        }

        StringBuilder jsonString = new StringBuilder();
        try (FileReader fileReader = new FileReader(file);
             BufferedReader reader = new BufferedReader(fileReader)) {
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
        }

        JSONArray existingData = new JSONArray(jsonString.toString());
        if (!existingData.isEmpty()) {
            for (int i = 0; i < existingData.length(); i++) {
                JSONObject jsonObject = existingData.getJSONObject(i);
                String mediaId = jsonObject.getString("mediaId");
                File mediaFile = new File(mediaId);
                allowedFiles.add(mediaFile.getName());
            }
        }

        System.out.println("[File] event=allowed_files_loaded path=" + jsonFilePath + " entries=" + existingData.length() + " allowedCount=" + allowedFiles.size());
        return allowedFiles;
    }

    /**
     * The extension check ignores case, so "A.JPG" is also a candidate for deletion. The returned
     * paths cover every regular file still present, including non-jpg files and any jpg whose
     * delete failed.
     */
    public static String[] deleteUnlistedFiles(String folderPath, Set<String> allowedFiles) {
        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            System.err.println("[File] event=cleanup_skipped reason=folder_missing path=" + folderPath);
            return new String[0];
        }

        // listFiles returns null only on an I/O error or a non-directory. An empty folder gives an
        // empty array, which reaches cleanup_done with scanned=0.
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files == null) {
            System.out.println("[File] event=cleanup_no_jpg_files folder=" + folderPath);
            return new String[0];
        }

        int deleted = 0;
        int failed = 0;
        int kept = 0;
        for (File file : files) {
            if (!allowedFiles.contains(file.getName())) {
                if (file.delete()) {
                    deleted++;
                    System.out.println("[File] event=deleted file=" + file.getName());
                } else {
                    failed++;
                    System.err.println("[File] event=delete_failed file=" + file.getName());
                }
            } else {
                kept++;
            }
        }

        System.out.println("[File] event=cleanup_done folder=" + folderPath + " scanned=" + files.length + " kept=" + kept + " deleted=" + deleted + " failed=" + failed);
        return getFilePathsArray(folderPath);
    }

    /**
     * mkdir creates only the last path level, so success is false when a parent is missing. The
     * return value is the folder name plus a separator, not the full path: "data/wft" gives
     * "wft/".
     */
    public static String makeWFT() {
        File wft = new File(Constant.zipFolderPath);
        if (!wft.exists()) {
            boolean created = wft.mkdir();
            System.out.println("[File] event=folder_created type=wft path=" + wft.getAbsolutePath() + " success=" + created);
        }
        return wft.getName() + File.separator;
    }

    public static String makeTimeLog() {
        File timeLog = new File(Constant.timeLogFolderPath);
        if (!timeLog.exists()) {
            boolean created = timeLog.mkdir();
            System.out.println("[File] event=folder_created type=timelog path=" + timeLog.getAbsolutePath() + " success=" + created);
        }
        return timeLog.getName() + File.separator;
    }

    public static String makeBackUp() {
        File backUp = new File(Constant.BackFolderPath);
        if (!backUp.exists()) {
            boolean created = backUp.mkdir();
            System.out.println("[File] event=folder_created type=backup path=" + backUp.getAbsolutePath() + " success=" + created);
        }
        // Unlike makeWFT and makeTimeLog, no trailing separator is appended here.
        return backUp.getName();
    }

    /**
     * An existing file is left as is. Otherwise, closing the ZipOutputStream with no entries still
     * writes the end record, so the new file is a valid empty archive.
     */
    public static void createZipIfNotExists(String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            try (FileOutputStream fos = new FileOutputStream(zipFile);
                 ZipOutputStream zos = new ZipOutputStream(fos)) {
                System.out.println("[Zip] event=zip_created path=" + zipFilePath);
            }
        }
    }

    /**
     * Overwrites any existing archive. Entries are flat file names, so two inputs with the same
     * name make putNextEntry throw a ZipException.
     */
    public static void createZipWithFiles(String zipFileName, String[] files, String prefix) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(zipFileName);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            for (String file : files) {
                addFileToZip(file, zos, prefix);
            }
        }
        // The size is read after the try block has closed the stream, so it reflects the finished
        // archive. The division truncates: 1500 bytes is logged as 1.
        File created = new File(zipFileName);
        System.out.println("[Zip] event=zip_built path=" + zipFileName + " entries=" + files.length + " sizeKb=" + (created.length() / 1024) + " prefix=" + prefix);
    }

    /**
     * A missing input is created on disk containing "[]" whatever its extension, then archived.
     * Only .json names get the prefix: with prefix "run1_", "log.json" becomes "run1_log.json".
     */
    private static void addFileToZip(String filePath, ZipOutputStream zos, String prefix) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            System.out.println("[Zip] event=zip_entry_missing_creating_empty path=" + filePath);
            createEmptyJsonFile(file);
        }

        String fileName = file.getName();
        if (fileName.endsWith(".json")) {
            fileName = prefix + fileName;
        }

        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            zos.putNextEntry(zipEntry);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream, which stops the loop.
            while ((bytesRead = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, bytesRead);
            }
            zos.closeEntry();
        }
    }

    private static void createEmptyJsonFile(File file) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("[]");
        }
    }

    /**
     * Not recursive; subdirectories are skipped and paths are absolute. A missing directory gives
     * an empty array.
     */
    public static String[] getFilePathsArray(String directoryPath) {
        List<String> filePaths = new ArrayList<>();
        File directory = new File(directoryPath);

        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles(File::isFile);
            if (files != null) {
                for (File file : files) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        } else {
            System.out.println("[File] event=list_skipped reason=invalid_dir path=" + directoryPath);
        }

        return filePaths.toArray(new String[0]);
    }

    public static File[] getConsoleLogFiles() {
        File directory = new File(ScreenshotCapture.STORAGE_DIRECTORY);
        if (directory.exists() && directory.isDirectory()) {
            FilenameFilter filter = (dir, name) -> name.endsWith("-consoleLogs.txt");
            return directory.listFiles(filter);
        } else {
            System.out.println("[File] event=console_logs_lookup_skipped reason=invalid_dir path=" + directory.getAbsolutePath());
            return new File[0];
        }
    }

    /**
     * Joins names with commas and no trailing comma, for example
     * "a-consoleLogs.txt,b-consoleLogs.txt". The result is empty when there are no files, and the
     * order is whatever listFiles returns.
     */
    public static String getConsoleLogFilesName() {
        File[] files = getConsoleLogFiles();
        StringBuilder filename = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            filename.append(files[i].getName());
            if (i != files.length - 1)
                filename.append(",");
        }
        return filename.toString();
    }

    public static ArrayList<File> getValidLogFiles() {
        File[] files = getConsoleLogFiles();
        ArrayList<File> validFiles = new ArrayList<>();

        // Uses the default time zone, so "today" follows the machine's local date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = dateFormat.format(new Date());
        // The stored value is one string checked with contains, so a log counts as uploaded if its
        // name appears anywhere inside it.
        String uploadedFiles = ProjectList.prefs.get(Constant.uploadedFile, "");

        for (File file : files) {
            String fileName = file.getName();
            // Log file names start with their yyyy-MM-dd date
            String fileDate = fileName.substring(0, 10);

            // Skip logs already uploaded and today's log, which may still be written to
            if (!uploadedFiles.contains(fileName) && !fileDate.equals(todayDate)) {
                // substring(0, 10) cannot go out of range here, because the filter in
                // getConsoleLogFiles already requires the 16-character "-consoleLogs.txt" suffix.
                validFiles.add(file);
            }
        }

        return validFiles;
    }
}
