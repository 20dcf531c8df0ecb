/*
 * Treats null and "" as empty; a string of only spaces counts as non-empty.
 */
package com.syrotro.cachedata.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        if(str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }
}
