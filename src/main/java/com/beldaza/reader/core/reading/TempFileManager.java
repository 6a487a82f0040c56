/*
 * Lazily created singleton that owns the app's private "temp" directory. The first getInstance
 * empties that directory or creates it. createTempFile then makes uniquely named files inside it.
 * The directory is held in a static field set by that single construction.
 */
package com.beldaza.reader.core.reading;

import android.content.Context;

import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.io.IOException;

public class TempFileManager {
    protected static File directory;
    private static TempFileManager instance;

    private TempFileManager(Context context) {
        directory = new File(context.getDir("temp", 0).getAbsolutePath());
        if (directory.exists()) {
            // Only entries directly inside are deleted. A subdirectory with content fails to
            // delete and stays.
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
                return;
            }
            return;
        }
        directory.mkdir();
    }

    public static TempFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new TempFileManager(context);
        }
        return instance;
    }

    public File createTempFile(String str) {
        try {
            // A null suffix makes File.createTempFile use ".tmp". A prefix shorter than three
            // characters throws IllegalArgumentException, which isn't caught here.
            return File.createTempFile(str, null, directory);
        } catch (IOException e) {
            throw new ReaderException(e);
        }
    }
}
