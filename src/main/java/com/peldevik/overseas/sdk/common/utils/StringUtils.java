/*
 * Small string helpers: an emptiness test and full-width to half-width conversion.
 */
package com.peldevik.overseas.sdk.common.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Full-width to half-width: the ideographic space becomes a space and U+FF01..U+FF5E become
     * their ASCII forms.
     */
    public static String ToDBC(String input) {
        // input must not be null. Example: U+FF01 is 65281, and minus 65248 gives 33, the ASCII
        // exclamation mark.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
