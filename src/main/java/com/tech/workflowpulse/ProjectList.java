/*
 * Shares one per-user preferences node, keyed by this class's package.
 */
package com.tech.workflowpulse;

import java.util.prefs.Preferences;

public class ProjectList {
    // The app's user preferences, e.g. Constant.uploadedFile
    public static Preferences prefs = Preferences.userNodeForPackage(ProjectList.class);
}
