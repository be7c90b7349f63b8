/*
 * Reports a list as empty when the reference is null or it holds no elements.
 */
package com.meltaza.doutu.utils;

import java.util.List;

public class ListUtil {
    public static boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }
        if (list.size() == 0) {
            return true;
        }
        return false;
    }
}
