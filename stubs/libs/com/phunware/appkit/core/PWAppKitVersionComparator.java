/*
 * Stand-in for Phunware AppKit's version comparator, which no registry serves: the app decides
 * whether a fetched version is newer than the installed one.
 */
package com.phunware.appkit.core;

import android.content.Context;

public interface PWAppKitVersionComparator {
    boolean isVersionHigherThanCurrentVersion(Context context, String version);
}
