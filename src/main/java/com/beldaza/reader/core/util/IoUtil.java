/*
 * Static file, stream and error helpers. Extension sets filled in the static initializer drive
 * isVideoFile and isAudioFile, and the href helpers split off fragments and extensions. The byte
 * readers all funnel through readStreamBytesSized, which closes the stream it is given. writeBytes
 * reports unwritable files through logFileError instead of throwing. getErrorMessages turns
 * exceptions into user text from string resources, and logException appends each trace to a
 * size-limited private file, synchronized on the class so entries from different threads do not
 * interleave.
 */
package com.beldaza.reader.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.sql.Time;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class IoUtil {
    /**
     * Entries are matched exactly after getFileExtension lower-cases the extension, so isVideoFile
     * only ever finds lower-case entries.
     */
    public static final Set<String> videoExtensions = new HashSet<>();
    /**
     * Assigned in the static block before any addAudioExtension call there; an add before this
     * assignment would hit a null set.
     */
    public static final Set<String> audioExtensions;
    static {
        addVideoExtension("3gp");
        addVideoExtension("mp4");
        addVideoExtension("mpg");
        addVideoExtension("mpeg");
        addVideoExtension("mpe");
        addVideoExtension("ts");
        addVideoExtension("webm");
        addVideoExtension("mkv");
        addVideoExtension("m4v");
        addVideoExtension("asf");
        addVideoExtension("avi");
        addVideoExtension("fla");
        addVideoExtension("flv");
        addVideoExtension("m1v");
        addVideoExtension("m2v");
        addVideoExtension("mov");
        addVideoExtension("ogg");
        addVideoExtension("rm");
        addVideoExtension("sol");
        addVideoExtension("svi");
        addVideoExtension("swf");
        addVideoExtension("wmv");

        audioExtensions = new HashSet<>();
        // 3gp is in both sets, so a .3gp href makes both isVideoFile and isAudioFile return true.
        addAudioExtension("3gp");
        addAudioExtension("m4a");
        addAudioExtension("aac");
        addAudioExtension("flac");
        addAudioExtension("mp3");
        addAudioExtension("mid");
        addAudioExtension("xmf");
        addAudioExtension("mxmf");
        addAudioExtension("rtttl");
        addAudioExtension("rtx");
        addAudioExtension("ota");
        addAudioExtension("imy");
        addAudioExtension("wav");
    }
    public static void addVideoExtension(String ext) { videoExtensions.add(ext); }
    public static void addAudioExtension(String ext) { audioExtensions.add(ext); }

    /**
     * Cuts at the last '#': "ch1.xhtml#p2" gives "ch1.xhtml", and an href without '#' comes back
     * unchanged.
     */
    public static String removeFragment(String href) {
        String hrefNoFragment = href;
        int fragIndex = hrefNoFragment.lastIndexOf('#');
        if (fragIndex != -1) {
            hrefNoFragment = hrefNoFragment.substring(0, fragIndex);
        }
        return hrefNoFragment;
    }
    /**
     * Returns the text after the last '#': "ch1.xhtml#p2" gives "p2", "ch1.xhtml#" gives an empty
     * string, and no '#' gives null.
     */
    public static String getFragment(String href) {
        String fragment = null;
        int fragIndex = href.lastIndexOf('#');
        if (fragIndex != -1) {
            fragment = href.substring(fragIndex + 1);
        }
        return fragment;
    }
    /**
     * Takes everything after the last '.' anywhere in the string, so fragments must be removed
     * first: "clip.MP4" gives "mp4", but "clip.mp4#t=5" gives "mp4#t=5". Null means there is no
     * dot.
     */
    private static String getFileExtension(String href) {
        String extension = null;
        int extIndex = href.lastIndexOf('.');
        if (extIndex != -1) {
            extension = href.substring(extIndex + 1).toLowerCase();
        }
        return extension;
    }
    public static boolean isVideoFile(String href) {
        String extension = getFileExtension(href);
        return extension != null && isVideoExtension(extension);
    }
    public static boolean isAudioFile(String href) {
        String extension = getFileExtension(href);
        return extension != null && isAudioExtension(extension);
    }
    /**
     * Does no case folding, unlike isVideoFile, so callers must pass a lower-case extension.
     */
    public static boolean isVideoExtension(String extension) {
        return videoExtensions.contains(extension);
    }
    public static boolean isAudioExtension(String extension) {
        return audioExtensions.contains(extension);
    }
    /**
     * Form-style encoding as done by URLEncoder, so a space becomes '+'. ReaderException is thrown
     * without a throws clause here, so it must be unchecked.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            throw new ReaderException(ex);
        }
    }

    /**
     * Overwrites the file. If writing fails on a file that reports itself writable, the error is
     * rethrown wrapped; otherwise it is only reported through logFileError and the method returns
     * without throwing.
     */
    public static void writeBytes(File file, byte[] data) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(data);
        }
        catch (Exception ex) {
            if (file.canWrite()) {
                throw new ReaderException(ex);
            }
            else {
                logFileError(file, ex);
            }
        }
        finally {
            // The stream is null when the constructor itself failed, so there is nothing to close.
            // A close failure is rethrown even after a write failure was reported.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex) {
                    throw new ReaderException(ex);
                }
            }
        }
    }

    /**
     * Ownership of the opened stream passes to readStreamBytes, which closes it.
     */
    public static byte[] readBytes(File file) {
        InputStream stream;
        try {
            stream = new FileInputStream(file);
        }
        catch (FileNotFoundException ex) {
            throw new ReaderException(ex);
        }
        return readStreamBytes(stream);
    }

    public static byte[] readStreamBytes(InputStream stream) {
        return readStreamBytesSized(stream, 50);
    }

    /**
     * Reads to the end of the stream into memory and closes the stream in finally, even on error,
     * so callers must not reuse it. sizeKb sets only the read chunk, sizeKb * 1024 bytes (51200
     * for the default 50), and does not cap the total.
     */
    public static byte[] readStreamBytesSized(InputStream stream, int sizeKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[sizeKb * 1024];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        catch (IOException ex) {
            throw new ReaderException(ex);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException ex) {
                throw new ReaderException(ex);
            }
        }
        return output.toByteArray();
    }

    /**
     * Decodes the whole stream as UTF-8; readStreamBytes does the closing.
     */
    public static String readStreamText(InputStream stream) {
        byte[] data = readStreamBytes(stream);
        try {
            return new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            throw new ReaderException(ex);
        }
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. For a plain
     * file, clearDirectory does nothing and returns true, so only the delete runs.
     */
    public static boolean deleteRecursively(File file) {
        return clearDirectory(file) && file.delete();
    }

    /**
     * Stops at the first child that cannot be deleted and returns false, leaving later entries in
     * place. The directory itself is kept.
     */
    public static boolean clearDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops the last path segment and joins the rest, each followed by '/': "OEBPS/text/ch1.xhtml"
     * gives "OEBPS/text/", a single segment gives "", and a leading '/' is not kept.
     */
    public static String getParentPath(String filename) {
        StringBuilder builder = new StringBuilder();
        List<String> segments = Uri.parse(filename).getPathSegments();
        for (int i = 0; i < segments.size() - 1; i++) {
            String segment = segments.get(i);
            builder.append(segment);
            builder.append('/');
        }
        return builder.toString();
    }

    /**
     * Sums the lengths of all files below a directory, recursing into subdirectories. Directories
     * themselves add nothing, and a plain file gives its own length.
     */
    public static long getTotalSize(File file) {
        if (file.isDirectory()) {
            long totalSize = 0;
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                totalSize += getTotalSize(files[i]);
            }
            return totalSize;
        }
        else {
            return file.length();
        }
    }

    /**
     * Results come back in element 0 of the two arrays, so each array needs at least one slot.
     * Debug info stays null unless the exception is an HttpStatusException.
     */
    public static void getErrorMessages(Context context, Exception exception, String[] out_debugInfo, String[] out_error) {
        Resources resources = context.getResources();

        String error;
        String debugInfo = null;
        // Checked first, so a no-network error never reaches the HTTP branches.
        if (exception instanceof NoNetworkException) {
            error = resources.getString(StringResources.error_no_network);
        }
        else if (exception instanceof HttpStatusException) {
            int statusCode = ((HttpStatusException) exception).getStatusCode();
            error = resources.getString(StringResources.error_unspecified);

            // Error codes are only read from exceptions that are also HttpStatusException. Known
            // codes pick a specific message. Any other code keeps the generic text, and debuggable
            // builds append the status and code, for example "\n\nws:409,SomeCode".
            if (exception instanceof ApiException) {
                String errorType = ((ApiException) exception).getErrorCode();
                if ("BookFiled".equals(errorType)) {
                    error = resources.getString(StringResources.error_book_is_filed);
                }
                else if ("MaximumSubscriptionBooksCountReached".equals(errorType)) {
                    error = resources.getString(StringResources.error_book_unfile_max_subscriptions_reached);
                }
                else if ("DictionaryNotActivated".equals(errorType)) {
                    error = resources.getString(StringResources.error_dictionary_not_activated);
                }
                else {
                    if (ShopConfig.getInstance(context).isDebuggable()) {
                        error += "\n\nws:" + statusCode + "," + errorType;
                    }
                }
                debugInfo = "HTTP/S error: " + statusCode + "\n" + errorType + "\n" + exception.getMessage();
            }
            else {
                // A plain HTTP 400 gets its own message resource. Any other status keeps the
                // generic text, and debuggable builds append "\n\nc:" and the status.
                if (((HttpStatusException) exception).getStatusCode() == 400) {
                    error = resources.getString(StringResources.error_http_600);
                }
                else {
                    if (ShopConfig.getInstance(context).isDebuggable()) {
                        error += "\n\nc:" + statusCode;
                    }
                }
                debugInfo = "HTTP/S error: " + statusCode + "\n" + exception.getMessage();
            }
        }
        else {
            error = resources.getString(StringResources.error_unspecified);
        }
        out_error[0] = error;
        out_debugInfo[0] = debugInfo;
    }

    public static void logException(Throwable ex, Context context) {
        logException(ex, null, context);
    }

    /**
     * Prints the trace to System.err first, then appends a timestamped entry to the app-private
     * file: date, time, time zone name, epoch millis, the optional message and the trace. Any
     * failure while storing is logged and swallowed, never thrown.
     */
    @SuppressLint("WorldReadableFiles")
    public static synchronized void logException(Throwable ex, String message, Context context) {
        if (message != null) {
            Log.e("IOUtil", message);
        }

        // Print stack trace even if storing them fails
        ex.printStackTrace(System.err);

        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            writer.close();
            long now = System.currentTimeMillis();
            StringBuilder fullDescription = new StringBuilder();
            fullDescription.append("Timestamp: " + new Date(now).toString() + " " + new Time(now).toString() + " " + TimeZone.getDefault().getDisplayName() + " " + now + "\n\n");
            if (message != null && !message.isEmpty()) {
                fullDescription.append(message + "\n\n");
            }
            fullDescription.append(writer.toString()).append("\n\n");

            // Up to max_bytes + suffix_len (12288) bytes are read from the existing file. If more
            // than max_bytes (10240) come back, the file is emptied before the new entry is
            // appended. For example, an 11000-byte file is cleared so the log restarts with this
            // entry, while a 9000-byte file just grows.
            long max_bytes = 10240;
            long suffix_len = 2048;

            byte[] trimmedBuffer = new byte[(int) (max_bytes + suffix_len)];
            try {
                FileInputStream fos = context.openFileInput("exception_stacktrace.txt");
                int nBytes = fos.read(trimmedBuffer);
                fos.close();
                if (nBytes > max_bytes) {
                    // Truncate file
                    FileOutputStream truncated = context.openFileOutput("exception_stacktrace.txt", Context.MODE_PRIVATE);
                    truncated.close();
                }
            } catch (FileNotFoundException ignored) {
                // The file is created by the append below
            }
            // MODE_APPEND keeps the earlier entries.
            FileOutputStream fos = context.openFileOutput("exception_stacktrace.txt", Context.MODE_APPEND | Context.MODE_PRIVATE);
            // getBytes() encodes with the platform default charset.
            fos.write(fullDescription.toString().getBytes());
            fos.close();
        }
        catch (Exception ex1) {
            Log.e("IOUtil", "Unexpected exception saving Throwable");
            ex1.printStackTrace(System.err);
        }
    }

    /**
     * Builds the context for a failed write: the path, whether the file exists, its type (only
     * when it exists), and the read and write flags as strings. The map and the exception are then
     * handed to CrashReporter.reportWithExtras.
     */
    private static void logFileError(File file, Exception ex) {
        Map<String, Object> data = new HashMap<>();
        data.put("readerCrash", true);
        data.put("filePath", file.getAbsolutePath());
        data.put("fileExists", file.exists());
        if (file.exists()) {
            data.put("fileType", file.isDirectory() ? "directory" : "file");
        }
        data.put("fileIsReadable", String.valueOf(file.canRead()));
        data.put("fileIsWritable", String.valueOf(file.canWrite()));
        CrashReporter.reportWithExtras(data, ex);
    }

    /**
     * Fills exactly length bytes starting at buffer[offset], looping because one read may return
     * fewer bytes than asked. For example, length 10 with reads of 4 and 6 ends with 0 remaining.
     * Reaching end of stream first throws ReaderException, and length 0 returns without reading.
     * offset is a local copy, so the caller's value is unchanged.
     */
    public static void readFully(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
        int nTotalBytesRead = 0;
        int nRemainingBytes = length;
        while (nRemainingBytes > 0) {
            int nBytesRead = stream.read(buffer, offset, nRemainingBytes);
            if (nBytesRead == -1) {
                throw new ReaderException("INTERNAL ERROR"); // internal error
            }
            offset += nBytesRead;
            nTotalBytesRead += nBytesRead;
            nRemainingBytes -= nBytesRead;
        }
        // Consistency checks on the counters after the loop; each mismatch stops with
        // ReaderException.
        if (nTotalBytesRead != length) { // internal error
            throw new ReaderException("INTERNAL ERROR");
        }
        else if (nRemainingBytes < 0) { // internal error
            throw new ReaderException("INTERNAL ERROR");
        }
    }

    /** The SHA-1 of the e-mail in lower case, so the same address always gives the same id. */
    public static String hashUserEmail(String email) {
        return sha1Hex(email.trim().toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Returns the SHA-1 digest as upper-case hex, zero-padded to two digits per byte (40 chars for
     * 20 bytes). The padding restores leading zeros that BigInteger drops.
     */
    public static String sha1Hex(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        }
        catch(NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        md.reset();
        byte[] buffer = message.getBytes();
        byte[] hashed = md.digest(buffer);
        String hash = String.format("%0" + (hashed.length * 2) + "X", new BigInteger(1, hashed));

        return hash;
    }

}
