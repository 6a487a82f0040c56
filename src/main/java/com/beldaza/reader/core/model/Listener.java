/*
 * Node of the tree kept by PageListener. It holds its position in the registry's flat list, an
 * optional parent, child nodes, the Resource it points to, a name, a label and an enabled flag.
 */
package com.beldaza.reader.core.model;

import java.util.LinkedList;

public class Listener {

    protected boolean enabled = false;

    protected LinkedList children;
    protected Listener parent;
    protected Resource entry;
    protected int index;

    protected PageListener registry;
    protected String label;
    protected String name;

    public Listener(int index, PageListener registry, Listener parent, Resource entry, String name, String label, boolean enabled) {
        this.index = index;
        this.registry = registry;
        this.parent = parent;
        this.entry = entry;
        this.name = name;
        this.label = label;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Resource getEntry() {
        return entry;
    }

    public String getLabel() {
        return label;
    }

    public LinkedList getChildren() {
        // The child list is created on first access, so a node only shows children once
        // PageListener.addListener has added some.
        if (children == null) {
            children = new LinkedList();
        }
        return children;
    }

    public String getName() {
        return name;
    }

}
