/*
 * Tests FileUtils against a fresh temporary directory for each test. The cases cover pruning a
 * screenshot folder against a JSON media list, making the working folders, writing zip archives,
 * listing regular files and finding console logs. The helpers write text files into that directory
 * and read an archive back as a name-to-content map. The folder and log tests use the real working
 * directory, and the log test also changes the shared preferences node, so it restores both in a
 * finally block.
 */
package com.tech.workflowpulse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    /**
     * JUnit injects a new directory per test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    private Path write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content);
    }

    /**
     * Entry names become keys, and contents are decoded with the default charset; every content
     * written here is ASCII.
     */
    private static Map<String, String> readZip(Path zip) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                entries.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes()));
            }
        }
        return entries;
    }

    @Test
    void cleanupDeletesUnlistedJpgFilesOnly() throws IOException {
        // The media id carries a folder, but the test expects only its last segment as the allowed
        // name.
        Path list = write("list.json", "[{\"mediaId\":\"shots/a.jpg\"}]");
        Path shots = Files.createDirectory(dir.resolve("shots"));
        // c.JPG is expected to be deleted along with b.jpg, which shows the match ignores case,
        // while the non-jpg notes.txt survives.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.JPG", "notes.txt"}) {
            Files.writeString(shots.resolve(name), "x");
        }

        Set<String> allowed = FileUtils.getAllowedFileNames(list.toString());
        String[] left = FileUtils.deleteUnlistedFiles(shots.toString(), allowed);

        assertEquals(Set.of("a.jpg"), allowed);
        // The survivors come back as absolute paths, so the expected values go through
        // toAbsolutePath.
        assertEquals(Set.of(shots.resolve("a.jpg").toAbsolutePath().toString(),
                shots.resolve("notes.txt").toAbsolutePath().toString()), Set.of(left));
    }

    @Test
    void cleanupErrorPaths() throws IOException {
        // A missing list gives an empty set and a missing folder an empty array, not an exception;
        // a row without mediaId throws JSONException instead.
        assertTrue(FileUtils.getAllowedFileNames(dir.resolve("none.json").toString()).isEmpty());
        assertEquals(0, FileUtils.deleteUnlistedFiles(dir.resolve("none").toString(), Set.of()).length);
        Path bad = write("bad.json", "[{\"id\":\"a.jpg\"}]");
        assertThrows(JSONException.class, () -> FileUtils.getAllowedFileNames(bad.toString()));
    }

    @Test
    void workingFoldersAreMade() {
        // These folders are made in the process working directory, not the temporary one, and this
        // test does not remove them.
        assertEquals("WFT" + File.separator, FileUtils.makeWFT());
        assertEquals("TimeLog" + File.separator, FileUtils.makeTimeLog());
        assertEquals("BackUp", FileUtils.makeBackUp());
        for (String folder : new String[] {Constant.zipFolderPath, Constant.timeLogFolderPath, Constant.BackFolderPath}) {
            assertTrue(new File(folder).isDirectory(), folder);
        }
    }

    @Test
    void zipPacksFilesWithPrefixAndCreatesMissingOnes() throws IOException {
        Path data = write("data.json", "[1]");
        Path shot = write("a.jpg", "jpg");
        Path missing = dir.resolve("missing.json");
        Path zip = dir.resolve("out.zip");

        // Only .json names get the prefix, so a.jpg keeps its name; the missing JSON path is first
        // created on disk holding an empty array, then packed.
        FileUtils.createZipWithFiles(zip.toString(), new String[] {data.toString(), shot.toString(), missing.toString()}, "p_");

        assertEquals(Map.of("p_data.json", "[1]", "a.jpg", "jpg", "p_missing.json", "[]"), readZip(zip));
        assertEquals("[]", Files.readString(missing));

        // Identical bytes before and after show an existing archive is left untouched.
        byte[] before = Files.readAllBytes(zip);
        FileUtils.createZipIfNotExists(zip.toString());
        assertArrayEquals(before, Files.readAllBytes(zip));

        Path empty = dir.resolve("empty.zip");
        // For a path that does not exist, a valid archive with no entries is written.
        FileUtils.createZipIfNotExists(empty.toString());
        assertTrue(readZip(empty).isEmpty());
    }

    @Test
    void listingGivesRegularFilesOnly() throws IOException {
        Path file = write("a.txt", "a");
        Files.createDirectory(dir.resolve("sub"));

        // Only the regular file is listed, as an absolute path; the sub folder is skipped, and
        // passing a file instead of a folder gives an empty array.
        assertArrayEquals(new String[] {file.toAbsolutePath().toString()}, FileUtils.getFilePathsArray(dir.toString()));
        assertEquals(0, FileUtils.getFilePathsArray(file.toString()).length);
    }

    @Test
    void consoleLogLookupSkipsTodayAndUploaded() throws IOException {
        // The lookups take no folder argument, so the test writes into the real storage folder
        // under the working directory.
        Path storage = Files.createDirectories(Path.of(ScreenshotCapture.STORAGE_DIRECTORY));
        // Builds today's name with the same pattern the log files use, so the lookup can recognise
        // the current day's file.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-consoleLogs.txt";
        String[] names = {today, "2025-01-01-consoleLogs.txt", "2025-01-02-consoleLogs.txt"};
        for (String name : names) {
            Files.writeString(storage.resolve(name), "log");
        }
        Files.writeString(storage.resolve("other.txt"), "x");
        // Keeps the user's real value so the finally block can restore it, or remove the key if it
        // was absent.
        String saved = ProjectList.prefs.get(Constant.uploadedFile, null);
        try {
            ProjectList.prefs.put(Constant.uploadedFile, "2025-01-01-consoleLogs.txt");

            // The comma-joined listing includes today's and the uploaded log but not other.txt;
            // the valid list drops both of those, leaving one file.
            assertEquals(Set.of(names), Set.of(FileUtils.getConsoleLogFilesName().split(",")));
            assertEquals(List.of(new File(ScreenshotCapture.STORAGE_DIRECTORY, "2025-01-02-consoleLogs.txt")),
                    FileUtils.getValidLogFiles());
        } finally {
            if (saved == null) {
                ProjectList.prefs.remove(Constant.uploadedFile);
            } else {
                ProjectList.prefs.put(Constant.uploadedFile, saved);
            }
            // Only the files created here are deleted; the storage folder itself stays.
            for (String name : names) {
                Files.delete(storage.resolve(name));
            }
            Files.delete(storage.resolve("other.txt"));
        }
    }
}
