/*
 * Sorts C_HISTORY_ITEM objects in descending order of getTime(), because it compares the
 * right-hand item's time against the left-hand item's.
 */
package com.fenleno.onetouchmore.utils;

import com.fenleno.onetouchmore.model.C_HISTORY_ITEM;

import java.util.Comparator;

public class C_8070_HisListComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        C_HISTORY_ITEM item1 = (C_HISTORY_ITEM) lhs;
        C_HISTORY_ITEM item2 = (C_HISTORY_ITEM) rhs;
        return item2.getTime().compareTo(item1.getTime());
    }

}
