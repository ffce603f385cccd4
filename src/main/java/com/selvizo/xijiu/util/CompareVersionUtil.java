/*
 * Decides whether a remote dotted version string is newer than the local one.
 */
package com.selvizo.xijiu.util;

public class CompareVersionUtil {

    /**
     * remote 比 local 新时返回 true；按点分的数字逐段比较，缺少的段按 0 计
     */
    public static boolean compareVersionName(String remote, String local) {
        String[] r = remote == null ? new String[0] : remote.split("\\.");
        String[] l = local == null ? new String[0] : local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? toInt(r[i]) : 0;
            int b = i < l.length ? toInt(l[i]) : 0;
            // The first differing segment decides. Example: 1.10 against 1.9 compares 10 with 9,
            // so it is newer. 1.0 against 1 is equal throughout, so the loop ends and false is
            // returned.
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            // Blank or non-numeric segments parse as 0, so 1.beta equals 1.0. Null inputs are
            // treated as having no segments.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
