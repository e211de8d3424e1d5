/*
 * Compares dotted numeric version strings segment by segment and returns 1, 0 or -1.
 */
package com.zalletra.talkpicture.util;

/**
 * 版本比较
 *
 */

public class VersionUtils {
    public static int compareVersions(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minlen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // Stops at the first unequal segment and leaves its difference in diff. Each segment must
        // be an integer, or parseInt throws.
        while (idx < minlen
                && (diff = Integer.parseInt(versionArr1[idx]) - Integer.parseInt(versionArr2[idx])) == 0) {
            ++idx;
        }
        if (diff==0){
            for (int i = idx; i < versionArr1.length; i++) {
                if (Integer.parseInt(versionArr1[i])>0){
                    return 1;
                }
            }
            for (int i = idx; i < versionArr2.length; i++) {
                if (Integer.parseInt(versionArr2[i])>0){
                    return -1;
                }
            }
            return 0;
        }else{
            return diff>0?1:-1;
        }

    }
}
