/*
 * Flat registry of the Listener nodes that belong to one Archive. addListener numbers each new
 * node, appends it to the flat list and adds it to its parent's children, so the same nodes are
 * reachable both as a list and as a tree. getListeners gives callers a read-only view.
 */
package com.beldaza.reader.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PageListener {

    protected ArrayList listeners;
    protected Archive owner;

    public PageListener(Archive owner) {
        listeners = new ArrayList(15);
        this.owner = owner;
    }

    public List getListeners() {
        // The view cannot be modified by callers, but it shows nodes added later.
        return Collections.unmodifiableList(listeners);
    }

    public Listener addListener(Resource entry, String name, String label, boolean enabled) {
        // Nodes added without a parent are top-level nodes.
        return addListener(null, entry, name, label, enabled);
    }

    public Listener addListener(Listener parent, Resource entry, String name, String label, boolean enabled) {
        // The index is the list size before the add, so nodes are numbered 0, 1, 2 and so on in
        // the order they were created.
        Listener listener = new Listener(listeners.size(), this, parent, entry, name, label, enabled);
        listeners.add(listener);
        if (parent != null) {
            LinkedList siblings = parent.getChildren();
            siblings.add(listener);
        }
        return listener;
    }

}
