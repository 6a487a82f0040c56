/*
 * Compares term-count map entries by value or by key, ascending or descending, as named by the
 * sort-order string that TermCounts passes in.
 */
package com.beldaza.reader.core.model;

import java.util.Comparator;
import java.util.Map;

class TermEntryComparator implements Comparator {

    final TermCounts owner;
    final String sortOrder;

    TermEntryComparator(TermCounts termCounts, String sortOrder) {
        owner = termCounts;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object obj0, Object obj1) {
        return compareEntries((Map.Entry) obj0, (Map.Entry) obj1);
    }

    public int compareEntries(Map.Entry map0, Map.Entry map1) {
        // Values are compared as Integer and keys as String, and the desc forms swap the operands;
        // any other sortOrder string returns -1 for every pair, and sortOrder must be non-null.
        return sortOrder.equals("term_value_asc") ? ((Integer) map0.getValue()).compareTo((Integer) map1.getValue()) :
                (sortOrder.equals("term_value_desc") ? ((Integer) map1.getValue()).compareTo((Integer) map0.getValue()) :
                        sortOrder.equals("term_key_asc") ? ((String) map0.getKey()).compareTo((String) map1.getKey()) :
                                (sortOrder.equals("term_key_desc") ? ((String) map1.getKey()).compareTo((String) map0.getKey()) : -1));
    }
}
