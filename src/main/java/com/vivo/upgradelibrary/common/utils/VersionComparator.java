/*
 * Compares version strings by their parsed integer values for the ignored-version TreeSet.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.util.Comparator;

// Orders numeric version strings from highest to lowest
public final class VersionComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        String firstVersion = (String) first;
        String secondVersion = (String) second;
        int result;
        try {
            // Subtracting first from second puts larger values first: compare("5","3") gives -2.
            // An unparsable string compares as 0, which a TreeSet treats as equal.
            result = Integer.parseInt(secondVersion) - Integer.parseInt(firstVersion);
        } catch (Exception e) {
            UpgradeLog.logError("ExtendUtils", "compare version error " + e.getMessage());
            result = 0;
        }
        return result;
    }
}
