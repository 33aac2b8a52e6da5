/*
 * Shared folder names and a preference key, read by the file helpers and their tests.
 */
package com.tech.workflowpulse;

public class Constant {
    // Working folders, relative to the working directory (FileUtils.makeWFT, makeTimeLog, makeBackUp)
    public static final String zipFolderPath = "WFT";
    public static final String timeLogFolderPath = "TimeLog";
    /**
     * makeBackUp returns this name with no trailing separator, unlike the other two folders.
     */
    public static final String BackFolderPath = "BackUp";

    // Preference key whose value names the console logs already uploaded
    public static final String uploadedFile = "uploadedFile";
}
