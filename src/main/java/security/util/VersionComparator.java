/*
 * Compares versions segment by segment after splitting on runs of non-alphanumeric characters.
 * Integer segments compare numerically, and the first pair that fails to parse is settled by
 * String.compareTo. Null sorts first, and a longer version with equal shared segments is greater,
 * so "1.2" < "1.2.0".
 */
package security.util;

public class VersionComparator {
    public static int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 == null) {
            return -1;
        }
        if (version2 == null) {
            return 1;
        }
        
        String[] parts1 = version1.split("[^a-zA-Z0-9]+");
        String[] parts2 = version2.split("[^a-zA-Z0-9]+");
        
        int minParts = Math.min(parts1.length, parts2.length);
        for (int i = 0; i < minParts; i++) {
            try {
                int v1 = Integer.parseInt(parts1[i]);
                int v2 = Integer.parseInt(parts2[i]);
                if (v1 != v2) {
                    // Returns the difference, not only its sign: "1.10" against "1.9" gives 1.
                    return v1 - v2;
                }
            } catch (Exception e) {
                return parts1[i].compareTo(parts2[i]);
            }
        }
        
        return parts1.length - parts2.length;
    }
}
