/*
 * Maps each key to a LinkedList of its values; the list is created on the first put and dropped
 * once its last value is removed. keyOrder would record keys in first-insertion order, but the
 * only constructor leaves it null, so every keyOrder branch is skipped.
 */
package com.beldaza.reader.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MultiValueMap {

    protected ArrayList keyOrder;
    protected Map map = new HashMap();

    public MultiValueMap() {
        this.initKeyOrder(false);
    }

    private void initKeyOrder(boolean orderKeys) {
        if (orderKeys) {
            this.keyOrder = new ArrayList();
        }
    }

    public void clear() {
        this.map.clear();
        if (this.keyOrder != null) {
            this.keyOrder.clear();
        }
    }

    public void put(Object key, Object value) {
        LinkedList values = (LinkedList)this.map.get(key);

        if (values == null) {
            values = new LinkedList();
            values.add(value);
            this.map.put(key, values);
            if (this.keyOrder != null) {
                this.keyOrder.add(key);
            }
        } else {
            values.add(value);
        }
    }

    public boolean remove(Object key, Object value) {
        LinkedList values = (LinkedList)this.map.get(key);

        if (values == null) {
            return false;
        } else {
            // Only the first equal value is removed, so a value put twice needs two removes.
            boolean wasRemoved = values.remove(value);

            if (values.isEmpty()) {
                this.map.remove(key);
                if (this.keyOrder != null) {
                    this.keyOrder.remove(key);
                }
            }

            return wasRemoved;
        }
    }

    /**
     * Returns the live list, or null for a key with no values.
     */
    public LinkedList get(Object key) {
        return (LinkedList)this.map.get(key);
    }

    public Map getMap() {
        return this.map;
    }
}
