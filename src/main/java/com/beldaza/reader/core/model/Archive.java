/*
 * Abstract container for the resources of an EPUB-style archive. It indexes each Resource twice:
 * by encoded path in entriesByName and by id in entriesByKey. addResource keeps these two maps
 * one-to-one. The spine is an ordered list of resources that addToSpine builds by id. rebuildSpine
 * then removes repeated ids and renumbers the rest. The steps must run in order: resources are
 * added first, the spine refers to them by id afterwards, and setTitle sets the base path that
 * resolvePath and findResource(path, fragment) build on.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class Archive {

    protected boolean loaded = false;
    /** store the collection of files from the archive (epub) */
    protected Map entriesByName = new HashMap();
    /**
     * Key is getId(). addToSpine and rebuildSpine look entries up by this value.
     */
    protected Map entriesByKey = new HashMap();
    /**
     * Tree of Listener nodes, created in the constructor with this archive as its owner.
     */
    protected PageListener pageIndex;
    /**
     * Stays null until the first addToSpine, and rebuildSpine expects it to be set.
     */
    protected ArrayList spine;
    protected String path;


    protected String title;
    protected boolean fixedLayout;

    public Archive() {
        pageIndex = new PageListener(this);
    }

    public PageListener getPageIndex() {
        return pageIndex;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is treated as a path. Its parent becomes the base that resolvePath prepends.
        path = IoUtil.getParentPath(title);
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public String getPath() {
        return path;
    }

    public String resolvePath(String href) {
        String path = getPath();
        return joinPaths(path, href);
    }

    /**
     * Joins by plain concatenation with no separator added. Only a result that contains "./"
     * (which "../" also contains) is canonicalised. For example "OEBPS/" + "../img/a.png" gives
     * "OEBPS/../img/a.png", which becomes "img/a.png".
     */
    public static String joinPaths(String path, String href) {
        String source = path + href;
        if (source.indexOf("../") != -1 || source.indexOf("./") != -1) {
            return canonicalPath(source);
        } else {
            return source;
        }
    }

    /**
     * getCanonicalPath yields a file-system path, taken from the root as the app's working folder
     * is on the device. Only a leading '/' is stripped so that archive keys stay relative. An
     * IOException becomes a ReaderException.
     */
    public static String canonicalPath(String source) {
        File f = new File("/", source);
        String path;

        try {
            path = f.getCanonicalPath();
        } catch (IOException e) {
            throw new ReaderException(e);
        }

        int index = path.indexOf('/');

        if (index == 0) {
            path = path.substring(index + 1);
        }

        return path;
    }

    public void addResource(Resource entry) {
        // If the id is already mapped, the older resource's path is dropped from the name map so
        // that the new entry can take its place.
        Resource duplicate = (Resource) entriesByKey.put(entry.getId(), entry);

        if (duplicate != null) {
            entriesByName.remove(duplicate.getEncodedPath());
        }

        // The same path under a different id is rejected. At that point both maps already hold the
        // new entry.
        if (entriesByName.put(entry.getEncodedPath(), entry) != null) {
            throw new ReaderException("WRONG EPUB");
        }

        // The sizes can differ only when the two maps have stopped being one-to-one, so any
        // mismatch is treated as a broken archive.
        if (entriesByName.size() != entriesByKey.size()) {
            throw new ReaderException("WRONG EPUB");
        }
    }

    public void addToSpine(String key) {
        if (spine == null) {
            // The number of resources is used as the starting capacity, since a spine normally
            // lists each resource once.
            spine = new ArrayList(size());
        }

        // Spine keys are ids, so a key that addResource never registered throws.
        Resource matchingEntry = (Resource) entriesByKey.get(key);
        if (matchingEntry == null) {
            throw new ReaderException("WRONG EPUB");
        }

        int index = spine.size();
        // The resource records its spine position. If the same resource is added again, it keeps
        // only the latest position.
        matchingEntry.setIndex(index);
        spine.add(matchingEntry);
    }

    public int size() {
        return entriesByName.size();
    }


    // drops repeated spine entries and renumbers the remaining ones
    public void rebuildSpine() {
        // The method acts only when the spine is longer than the number of resources; an equal or
        // shorter spine is left untouched.
        int linearEntryCount = size();
        if (linearEntryCount != spine.size()) {
            if (linearEntryCount < spine.size()) {
                Map duplicates = new HashMap();
                LinkedList repeated = new LinkedList();

                for (Iterator it = spine.iterator(); it.hasNext(); ) {
                    Resource entry = (Resource) it.next();

                    // The first occurrence of each id stays in the map, and each later occurrence
                    // is listed as a repeat.
                    if (duplicates.put(entry.getId(), entry) != null) {
                        repeated.add(entry);
                    }
                }

                for (Iterator it = repeated.iterator(); it.hasNext(); ) {
                    Resource entry = (Resource) it.next();
                    // ArrayList.remove(Object) drops the first element equal to the entry, so each
                    // repeat removes one copy, starting from the earliest.
                    spine.remove(entry);
                }

                int index = 0;

                for (Iterator it = spine.iterator(); it.hasNext(); ) {
                    Resource entry = (Resource) it.next();
                    // Renumbers from 0 so that every index again equals the resource's position in
                    // the spine.
                    entry.setIndex(index++);
                }

                // Re-runs the size check. For example, with resources a, b, c and spine a, b, a,
                // c, one a is removed, leaving b, a, c with indexes 0 to 2. The recursive call
                // sees 3 == 3 and stops.
                rebuildSpine();
            }
        }
    }

    public ArrayList getSpine() {
        return spine;
    }

    public Resource findResource(String path, String fragment) {
        // The second argument has its fragment removed and is joined to path. The lookup is by
        // encoded path and returns null when nothing matches.
        String href = joinPaths(path, IoUtil.removeFragment(fragment));
        return (Resource) entriesByName.get(href);
    }

    public Resource findResource(String href) {
        // The href is always canonicalised, so relative segments are resolved and a leading '/' is
        // stripped before the lookup.
        href = canonicalPath(IoUtil.removeFragment(href));
        return (Resource) entriesByName.get(href);
    }


}
