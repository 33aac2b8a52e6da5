/*
 * Exercises the file helpers in sequence from the command line: it makes the three working
 * folders, reads allowed names from a media list, prunes the screenshot folder, zips what remains,
 * adds an empty archive and prints the console-log lookups.
 */
import java.util.Arrays;
import java.util.Set;

import com.tech.workflowpulse.FileUtils;

// Runs the FileUtils calls in the order the app uses them.
// Arguments: <media list .json> <screenshot folder> <zip to write>
public class FileUtilsExample {
    public static void main(String[] args) throws Exception {
        String wft = FileUtils.makeWFT();
        System.out.println("WFT folder: " + wft);
        System.out.println("TimeLog folder: " + FileUtils.makeTimeLog());
        System.out.println("BackUp folder: " + FileUtils.makeBackUp());

        // All three arguments are required; with fewer, indexing throws
        // ArrayIndexOutOfBoundsException here, after the folders already exist.
        Set<String> allowed = FileUtils.getAllowedFileNames(args[0]);
        System.out.println("Allowed: " + allowed);
        String[] left = FileUtils.deleteUnlistedFiles(args[1], allowed);
        System.out.println("Files left: " + Arrays.toString(left));

        FileUtils.createZipWithFiles(args[2], left, "p_");
        // makeWFT's result ends with the separator, so plain concatenation puts the archive inside
        // the WFT folder.
        String emptyZip = wft + "empty.zip";
        FileUtils.createZipIfNotExists(emptyZip);
        System.out.println("Empty archive: " + emptyZip);

        System.out.println("Console logs: " + FileUtils.getConsoleLogFilesName());
        System.out.println("Valid logs: " + FileUtils.getValidLogFiles());
    }
}
