/*
 * Bundles a list of items and a map of facets so one value can carry both; the getters return the
 * same instances the constructor received.
 */
package com.beldaza.reader.core.model;

import java.util.HashMap;
import java.util.LinkedList;

public class ItemsAndFacets {

    private LinkedList items;
    private HashMap facets;

    public ItemsAndFacets(LinkedList _items, HashMap _facets) {
        this.items = _items;
        this.facets = _facets;
    }

    public LinkedList getItems() { return items; }

    public HashMap getFacets() { return facets; }
}
