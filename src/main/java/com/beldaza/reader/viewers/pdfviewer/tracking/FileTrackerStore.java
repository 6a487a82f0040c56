/*
 * Keeps reading records on disk, one file per id in a tracker folder under the app's files
 * directory, each holding a JSON array made by RecordJson. getAllEntries reads every file back and
 * uses the file names as keys; this map is what gets uploaded. Errors are printed and swallowed,
 * so failures show up as missing data rather than as exceptions.
 */
package com.beldaza.reader.viewers.pdfviewer.tracking;

import android.content.Context;

import com.beldaza.readingstats.RecordStore;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FileTrackerStore implements RecordStore {

    private final File directory;

    public FileTrackerStore(Context context) {
        this(new File(context.getFilesDir() + "/tracker/"));
    }

    public FileTrackerStore(File directory) {
        this.directory = directory;
    }

    @Override
    public void saveRecords(String id, List records) {
        // Null or empty lists write nothing and leave any earlier file as it was.
        if (records != null && !records.isEmpty()) {
            final JSONArray data = RecordJson.toJsonArray(records);
            if (data != null) {
                try {
                    final File file = fileFor(id);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The whole list is written as one JSON array in UTF-8.
                    IoUtil.writeBytes(file, data.toString().getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List loadRecords(String id) {
        JSONArray all = null;

        if (id != null) {
            try {
                File file = fileFor(id);
                if (file.exists()) {
                    byte[] data = IoUtil.readBytes(file);
                    try {
                        all = new JSONArray(new String(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }

        // Null means no id, no file, an unreadable file or invalid JSON, and callers must tell
        // that apart from an empty list.
        return all == null ? null : RecordJson.fromJsonArray(all);
    }

    @Override
    public Map getAllEntries() {
        // list() returns null when the folder does not exist yet or cannot be read, and
        // getAllEntries then returns null instead of an empty map.
        String[] children = directory.list();
        if (children == null) {
            return null;
        } else {
            Map map = new HashMap(children.length);
            for (String name : children) {
                List records = loadRecords(name);
                if (records != null) {
                    // Files that fail to load are left out of the map.
                    map.put(name, records);
                }
            }
            return map;
        }
    }

    @Override
    public boolean deleteAll() {
        return IoUtil.deleteRecursively(directory);
    }

    private File fileFor(String id) {
        File file = new File(directory, id);
        // Creates the folder on first use so the write that follows has somewhere to go.
        file.getParentFile().mkdirs();
        return file;
    }
}
