/*
 * Supplies the folder name that the console-log lookups scan.
 */
package com.tech.workflowpulse;

public class ScreenshotCapture {
    // Holds the screenshots and the yyyy-MM-dd-consoleLogs.txt files
    public static final String STORAGE_DIRECTORY = "Screenshots";
}
