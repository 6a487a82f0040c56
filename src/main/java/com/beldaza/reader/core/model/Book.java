/*
 * Models one catalogue book and its copy on the device. It parses store JSON, travels between
 * Android components as a Parcelable, tracks a numeric lifecycle state, and keeps its metadata,
 * usage state and reading data as files in a per-book directory. The store constructor fills the
 * fields and a format-specific reading-progress object, and updateFrom later merges fresh server
 * copies and saves only when something differs. Download requests flow through requestDownload,
 * startDownload and setState, where entering state 2 starts a BookDownloadTask and
 * completeDownload then moves the book to state 4. readMetadata must run before readUsageState,
 * because the saved reading point is parsed according to the format that the metadata restores.
 */
package com.beldaza.reader.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.task.AccountCallback;
import com.beldaza.reader.core.download.BookDownloadTask;
import com.beldaza.reader.core.download.DownloadCallback;
import com.beldaza.reader.core.sync.refresh.BookFlagSyncTask;
import com.beldaza.reader.core.sync.refresh.BookRefreshTask;
import com.beldaza.reader.core.epub.ContainerParser;
import com.beldaza.reader.core.persistence.PaginationStore;
import com.beldaza.reader.core.persistence.ReadingProgressCodec;
import com.beldaza.reader.core.persistence.SyncStore;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.LanguageUtil;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.TextSearchUtil;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.core.util.archive.CipherZipSource;
import com.beldaza.reader.core.util.archive.InMemoryZipSource;
import com.beldaza.reader.core.util.archive.MetadataZipSource;
import com.beldaza.reader.core.util.archive.PlainZipSource;
import com.beldaza.reader.core.util.archive.ZipFileSource;
import com.beldaza.reader.core.util.archive.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book implements Parcelable {

    /**
     * Android finds the Parcelable factory through a public static field named CREATOR. It is also
     * passed to readTypedList to rebuild nested recommendations.
     */
    public static final Creator CREATOR = new BookCreator();

    /**
     * Delegates to the private parcel constructor, which reads fields in the order writeToParcel
     * writes them.
     */
    private static class BookCreator implements Creator<Book> {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    }

    /**
     * Indexed by the unit argument of getSizeInUnit and getFormattedSize: 0 is bytes, 1 kilobytes
     * and 2 megabytes, in steps of 1024.
     */
    public static final String[] SIZE_UNITS = { "B", "KB", "MB" };

    /**
     * Format-specific progress: ReadingProgressAdapter for EPUB, ReadingProgress for PDF, and null
     * for any other format or a null format, since initReadingState handles only those two.
     * getProgressPercent, isFullyRead and isExcludedByAccess use it directly.
     */
    private Progress readingState;

    /**
     * Created at the end of loadContent and null until content has been loaded.
     */
    private ReadingRangeList usageTracker;

    /**
     * Parameters
     *
     */

    private ArrayList categories;
    /**
     * Names from the store's "special" category array. They are parcelled and compared in equals
     * but, unlike categories, not written to the metadata file.
     */
    private ArrayList specialCategories;

    /**
     * Content
     *
     */
    private ReadingOptions content;
    /**
     * Container description parsed from the opened EPUB. When present, it decides isFixedLayout
     * instead of the layout string.
     */
    private Archive contentInfo;
    /**
     * Built in loadContent from the content, container info and library. It is rebuilt with its
     * reading flag set when saved pagination fails to load.
     */
    private BookAccess downloadState;
    /**
     * Annotations loaded from the user data file. hasPendingUpdate reports whether they hold
     * unsaved changes.
     */
    private BookAnnotations userData;
    /**
     * Loader currently working on this book. setActiveTask refuses null, so clearActiveTask is the
     * way to empty it.
     */
    private BookLoader activeTask;

    /**
     * IO
     */
    protected File pagedLayoutFile;
    /**
     * Each File field here is filled lazily by its getter on first call and reused afterwards, so
     * all of them resolve inside the directory chosen on the first getBookDirectory call.
     */
    protected File userDataFile;
    protected File removedBookmarksFile;
    protected File removedNotesFile;

    /**
     * Cached once it is built from isbn and format, so later changes to either do not move it.
     */
    private File bookDirectory;
    private File metadataFile;
    private File coverFile;
    private File contentFile;

    private File usageStateFile;
    /**
     * Plain text file, read whole by readReadingRanges and removed by deleteReadingRanges.
     */
    private File readingRangesFile;



    /**
     * Book Data
     */
    private float progress;

    /**
     * Rights
     */

    private int type;
    /**
     * Package-visible flag for books on the filed shelf. A filed book is refused by
     * checkCanDownload, and library tab 4 shows only filed books.
     */
    boolean filed;

    private boolean active;

    /**
     * When set, isLending and isSubscription report false and isOffline reports true. It also
     * keeps the book out of library tabs 1 to 3.
     */
    private boolean sampleFlag;

    /**
     * State
     */
    private int state;

    /**
     * Wall-clock milliseconds recorded by clearActiveTask(true).
     */
    private long lastUseTimeMillis;

    /**
     * Stays at the epoch until markOpened stamps the current time.
     */
    private Date openedDate;
    /**
     * Saved as the usage file's lastUseDate. setState refreshes it on request, and updateFrom sets
     * it when rights change.
     */
    private Date lastUseDate;
    private Date rightToUseStart;
    /**
     * An end date in the past makes isExpired true. This date also drives getDaysUntilExpiry.
     */
    private Date rightToUseEnd;



    // Metadata

    private JSONObject originalJson;

    /**
     * A single listener. notifyChanged and notifyUnchanged do nothing while it is null.
     */
    private BookListener changeListener;

    /**
     * Store
     */
    private boolean available;
    /**
     * Taken from the subscription object of the store JSON, or "hidden" when there is none.
     */
    private String behavior;
    private String status;
    /**
     * Prices keep the store's string form and are parsed only when formatted, so a null or
     * non-numeric value throws in formatPriceWithCurrency.
     */
    private String storePrice;
    private String officialPrice;
    private String subscriptionStorePrice;
    private String subscriptionOfficialPrice;
    /**
     * ISO code for the prices. A null or unknown code falls back to the default locale's currency
     * in findCurrency.
     */
    private String currency;



    // Basic
    private String isbn;
    private String title;
    private String author;
    private String format;
    private String coverUrl;
    private String synopsis;

    // Details
    private int pages;
    private String language;

    // Technical
    private String formatVersion;
    /**
     * Defaults to "standard" from the store. loadContent overwrites it with "fixedLayout" or
     * "reflowable" from the parsed container.
     */
    private String layout;

    // Collections
    private ArrayList recommendations;

    // Additional
    private String publisher;
    private String publisherGroup;
    private Date publishDate;
    private String ratingInfo;
    /**
     * -1 when the store sends no rating. ratingsNumber uses the same sentinel.
     */
    private double rating;
    private int ratingsNumber;
    private String ownership;
    /**
     * Size in bytes, held as a double and -1 until set. getSizeInUnit converts and rounds it.
     */
    private double fileSize;
    /**
     * Carried through the parcel and the metadata file. It is null when the metadata has no cek
     * key.
     */
    private String cek;
    /**
     * -1 when the store JSON omits it or holds no number.
     */
    private float totalReadingTime;

    /**
     * Sets defaults first and then overwrites them with the arguments. Ownership starts as "none"
     * and is then replaced by the argument even if that is null; layout is not a parameter.
     */
    public Book(String isbn, String title, String author, String synopsis, String publisher, String publisherGroup,
            Date publishDate, String language, String format, String formatVersion, String coverUrl,
            String ownership, int pages, long fileSize, String status, int state, String ratingInfo,
            JSONObject json, boolean sampleFlag) {
        this.state = 1;
        this.categories = new ArrayList();
        this.specialCategories = new ArrayList();
        this.fileSize = -1;
        this.cek = null;
        this.recommendations = new ArrayList();
        this.progress = 0.0f;
        this.hasSample = false;
        this.filed = false;
        this.active = false;
        this.sampleFlag = false;
        this.lastUseTimeMillis = 0;
        this.openedDate = new Date(0 /* 1970, 01-01 00:00 */);
        this.lastUseDate = new Date();
        this.ownership = "none";
        this.isbn = isbn;
        this.title = title;
        this.author = author;
        this.synopsis = synopsis;
        this.publisher = publisher;
        this.publisherGroup = publisherGroup;
        this.publishDate = publishDate;
        this.language = language;
        this.format = format;
        this.formatVersion = formatVersion;
        this.coverUrl = coverUrl;
        this.ownership = ownership;
        this.pages = pages;
        this.fileSize = fileSize;
        this.status = status;
        this.state = state;
        this.ratingInfo = ratingInfo;
        this.originalJson = json;
        this.sampleFlag = sampleFlag;

        // Must follow the format assignment. With a format other than epub or pdf, readingState
        // stays null.
        initReadingState();
    }

    /**
     * Consumes the store object: most keys are removed as they are read, and what remains becomes
     * originalJson, so the caller's object is changed. Values are parsed into locals and assigned
     * only after all parsing succeeds, so a JSONException leaves just the defaults above and no
     * reading state. A NumberFormatException from pages or size is not caught and leaves the
     * constructor.
     */
    public Book(JSONObject store) {
        this.state = 1;
        this.categories = new ArrayList();
        this.specialCategories = new ArrayList();
        this.fileSize = -1;
        this.cek = null;
        this.recommendations = new ArrayList();
        this.progress = 0.0f;
        this.hasSample = false;
        this.filed = false;
        this.active = false;
        this.sampleFlag = false;
        this.lastUseTimeMillis = 0;
        this.openedDate = new Date(0 /* 1970, 01-01 00:00 */);
        this.lastUseDate = new Date();
        this.ownership = "none";

        try {
            String isbn = JsonUtil.getStringOrNull(store, "isbn");
            store.remove("isbn");
            String title = JsonUtil.getStringOrDefault(store, "title", "");
            store.remove("title");
            String author = JsonUtil.getStringOrDefault(store, "author", "");
            store.remove("author");
            String synopsis, publisher, publisherGroup, language, format, layout, formatVersion, coverUrl190, coverUrl;
            int pages = 0;
            long fileSize = 0;
            String status;
            Date publishDate, rightToUseStart, rightToUseEnd;
            float totalReadingTime;
            boolean filed;

            double rating;
            int ratingsNumber;
            boolean hasSample;
            float readingProgress = -1;

            String behavior;
            JSONObject subscription;
            JSONObject ratingInfo;
            ArrayList categories = new ArrayList();
            ArrayList specialCategories = new ArrayList();
            // Genre and special names both come from the nested categories object. Without it,
            // both lists stay empty.
            if (store.has("categories")) {
                categories = readCategoryNames(store, "genre");
                specialCategories = readCategoryNames(store, "special");
            }
            store.remove("categories");
            synopsis = JsonUtil.getStringOrDefault(store, "synopsis", "");
            store.remove("synopsis");
            publisher = JsonUtil.getStringOrDefault(store, "publisher", "");
            store.remove("publisher");
            publisherGroup = JsonUtil.getStringOrDefault(store, "publisherGroup", "");
            store.remove("publisherGroup");
            publishDate = null;
            // The publish timestamp is optional. When it is missing, publishDate stays null, which
            // makes isNewPublication return false.
            if (store.has("publishTimeTimestamp")) {
                publishDate = JsonUtil.getDate(store, "publishTimeTimestamp");
            }
            store.remove("publishTimeTimestamp");
            language = JsonUtil.getStringOrDefault(store, "language", "");
            store.remove("language");
            format = JsonUtil.getStringOrDefault(store, "format", "");
            store.remove("format");
            formatVersion = JsonUtil.getStringOrNull(store, "formatVersion");
            store.remove("formatVersion");
            // Absent versions default to "2.0" and absent layouts to "standard", so a book built
            // here never holds null in either field.
            if (formatVersion == null) {
                formatVersion = "2.0";
            }
            layout = JsonUtil.getStringOrNull(store, "layout");
            store.remove("layout");
            if (layout == null) {
                layout = "standard";
            }
            rightToUseStart = null;
            // Read with getLong, so a non-numeric value throws JSONException and abandons the
            // whole parse. The value becomes both the rights start and the initial last use date.
            if (store.has("dateTimestamp")) {
                rightToUseStart = new Date(store.getLong("dateTimestamp"));
            }
            store.remove("dateTimestamp");
            rightToUseEnd = null;
            if (store.has("expiredDateTimestamp")) {
                rightToUseEnd = JsonUtil.getDateOrNull(store, "expiredDateTimestamp");
            }
            store.remove("expiredDateTimestamp");
            // totalReadingTime is read but left in the object, so it also stays inside
            // originalJson. A missing or null value yields -1.
            Double totalReadingTimeValue = null;
            if (store.has("totalReadingTime")) {
                totalReadingTimeValue = JsonUtil.getDoubleOrNull(store, "totalReadingTime");
            }
            totalReadingTime = totalReadingTimeValue != null ? totalReadingTimeValue.floatValue() : -1;

            Date lastMetadataUpdatedTimestamp = null;
            if (store.has("lastMetadataUpdatedTimestamp")) {
                lastMetadataUpdatedTimestamp = JsonUtil.getDateOrNull(store, "lastMetadataUpdatedTimestamp");
            }
            store.remove("lastMetadataUpdatedTimestamp");
            // Reading progress is taken only together with its timestamp. Without
            // lastMetadataUpdatedTimestamp, readingProgress is neither read nor removed, and the
            // reading state keeps its initial values.
            if (lastMetadataUpdatedTimestamp != null) {
                readingProgress = JsonUtil.getFloatValue(store, "readingProgress");
                store.remove("readingProgress");
            }
            filed = JsonUtil.getBooleanValue(store, "filed");
            store.remove("filed");
            hasSample = JsonUtil.getBooleanValue(store, "hasSample");
            store.remove("hasSample");

            // These defaults apply only when there is no subscription object. When one exists,
            // each missing string field inside it becomes null instead.
            boolean available = false;
            String subscriptionStorePrice = "0.00";
            String subscriptionOfficialPrice = "0.00";
            String behavior2 = "hidden";
            subscription = JsonUtil.getJsonObject(store, "subscription");
            if (subscription != null) {
                available = JsonUtil.getBooleanValue(subscription, "available");
                subscription.remove("available");
                behavior2 = JsonUtil.getStringOrNull(subscription, "behavior");
                subscription.remove("behavior");
                subscriptionOfficialPrice = JsonUtil.getStringOrNull(subscription, "officialPrice");
                subscription.remove("officialPrice");
                subscriptionStorePrice = JsonUtil.getStringOrNull(subscription, "storePrice");
                subscription.remove("storePrice");
            }
            String officialPrice, storePrice;
            officialPrice = JsonUtil.getStringOrNull(store, "officialPrice");
            store.remove("officialPrice");
            storePrice = JsonUtil.getStringOrNull(store, "storePrice");
            store.remove("storePrice");

            coverUrl190 = JsonUtil.getStringOrNull(store, "coverUrl190");
            store.remove("coverUrl190");
            // coverUrl190 wins, and coverUrl is read and removed only when coverUrl190 is absent.
            // Example: {coverUrl: "a"} gives "a", while {coverUrl190: "b", coverUrl: "a"} gives
            // "b" and leaves coverUrl in originalJson. An empty string is the last fallback.
            coverUrl = coverUrl190;
            if (coverUrl190 == null) {
                coverUrl = JsonUtil.getStringOrNull(store, "coverUrl");
                store.remove("coverUrl");
            }
            if (coverUrl == null) {
                coverUrl = "";
            }

            // Ownership falls back to the older "type" key and then to "none".
            String ownership = JsonUtil.getStringOrNull(store, "ownership");
            store.remove("ownership");
            if (ownership == null) {
                ownership = JsonUtil.getStringOrNull(store, "type");
                store.remove("type");
            }
            if (ownership == null) {
                ownership = "none";
            }

            // pages and size arrive as strings and go through Integer.parseInt. Non-numeric text,
            // or a size above Integer.MAX_VALUE bytes (about 2 GB), throws NumberFormatException,
            // which the JSONException handler does not catch.
            String pagesStr = JsonUtil.getStringOrNull(store, "pages");
            pages = pagesStr != null ? Integer.parseInt(pagesStr) : 0;
            store.remove("pages");
            String fileSizeStr = JsonUtil.getStringOrNull(store, "size");
            fileSize = fileSizeStr != null ? Integer.parseInt(fileSizeStr) : 0;
            store.remove("size");
            status = JsonUtil.getStringOrNull(store, "status");
            store.remove("status");
            behavior = JsonUtil.getStringOrNull(store, "behavior");
            store.remove("behavior");

            // Both rating values default to -1. Only the two keys are removed from the nested
            // ratingInfo object, which itself stays in the store object.
            rating = -1.0;
            ratingsNumber = -1;
            ratingInfo = JsonUtil.getJsonObject(store, "ratingInfo");
            if (ratingInfo != null) {
                rating = ratingInfo.has("rating") ? ratingInfo.getDouble("rating") : -1.0;
                ratingsNumber = ratingInfo.has("ratingsNumber") ? ratingInfo.getInt("ratingsNumber") : -1;
                ratingInfo.remove("rating");
                ratingInfo.remove("ratingsNumber");
            }
            String currency = JsonUtil.getStringOrNull(store, "currency");
            store.remove("currency");
            ArrayList recommendations = new ArrayList();
            // Each recommendation becomes a full Book through this same constructor, so its JSON
            // object is consumed the same way. A non-object element throws ClassCastException, and
            // the recommendations key stays in originalJson.
            if (store.has("recommendations")) {
                JSONArray array = store.getJSONArray("recommendations");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonValue = (JSONObject) array.get(i);
                        recommendations.add(new Book(jsonValue));
                    }
                }
            }


            /*
             * Basic
             */
            this.isbn = isbn;
            this.title = title;
            this.author = author;
            this.categories = categories;
            this.specialCategories = specialCategories;
            this.synopsis = synopsis;
            this.coverUrl = coverUrl;



            /**
             * Details
             */
            this.publisher = publisher;
            this.publisherGroup = publisherGroup;
            this.publishDate = publishDate;
            this.pages = pages;

            /**
             * Technical
             */
            this.language = language;
            this.format = format;
            // initReadingState needs the format assigned just above. It must run before
            // readingState.updatePosition further down.
            this.initReadingState();
            this.formatVersion = formatVersion;
            this.layout = layout;

            /**
             * Collections
             */
            this.recommendations = recommendations;

            /**
             * Additional
             */
            this.rightToUseStart = rightToUseStart;
            // The last use date starts at the rights start date, replacing the current time set in
            // the defaults.
            this.lastUseDate = rightToUseStart;
            this.rightToUseEnd = rightToUseEnd;
            this.filed = filed;
            this.totalReadingTime = totalReadingTime;
            if (lastMetadataUpdatedTimestamp != null) {
                // Progress from the store is applied as not finished and carries the metadata
                // update time as its date.
                readingState.updatePosition(readingProgress, false, lastMetadataUpdatedTimestamp);
            }
            this.hasSample = hasSample;
            this.rating = rating;
            this.ratingsNumber = ratingsNumber;
            this.ownership = ownership;
            this.available = available;
            this.behavior = behavior2;
            this.currency = currency;
            this.subscriptionOfficialPrice =  subscriptionOfficialPrice;
            this.subscriptionStorePrice = subscriptionStorePrice;
            this.officialPrice = officialPrice;
            this.storePrice = storePrice;
            this.fileSize = fileSize;
            this.status = status;
            this.ratingInfo = behavior;

        } catch (JSONException e) {
            // Parsing failures are only logged. The object is still completed below, with the
            // partly consumed store as originalJson.
            Log.i("Book", "Error parsing book info: " + e.getMessage());
        }

        this.originalJson = store;
    }

    /**
     * The explicit isbn replaces any isbn parsed from the JSON, which is null when the store had
     * none.
     */
    public Book(JSONObject json, String isbn) {
        this(json);
        this.isbn = isbn;
    }

    /**
     * Rebuilds a book in exactly the order writeToParcel writes fields. Any change there must be
     * mirrored here. State, type, dates other than publishDate, progress and originalJson are not
     * carried, and readingState is created fresh from the format.
     */
    private Book(Parcel in) {
        this.state = 1;
        this.categories = new ArrayList();
        this.specialCategories = new ArrayList();
        this.fileSize = -1;
        this.cek = null;
        this.recommendations = new ArrayList();
        this.progress = 0.0f;
        this.hasSample = false;
        this.filed = false;
        this.active = false;
        this.sampleFlag = false;
        this.lastUseTimeMillis = 0;
        this.openedDate = new Date(0 /* 1970, 01-01 00:00 */);
        this.lastUseDate = new Date();
        this.isbn = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        in.readStringList(this.categories);
        in.readStringList(this.specialCategories);
        this.synopsis = in.readString();
        this.publisher = in.readString();
        this.publisherGroup = in.readString();
        // A presence byte precedes the publishDate, so a null publishDate survives the parcel.
        this.publishDate = in.readByte() != 0 ? new Date(in.readLong()) : null;
        this.language = in.readString();
        this.format = in.readString();
        this.formatVersion = in.readString();
        this.layout = in.readString();
        this.hasSample = in.readByte() != 0;
        this.available = in.readByte() != 0;
        this.behavior = in.readString();
        this.subscriptionOfficialPrice = in.readString();
        this.subscriptionStorePrice = in.readString();
        this.officialPrice = in.readString();
        this.storePrice = in.readString();
        this.coverUrl = in.readString();
        this.ownership = in.readString();
        this.pages = in.readInt();
        this.fileSize = in.readDouble();
        this.status = in.readString();
        this.ratingInfo = in.readString();
        this.rating = in.readDouble();
        this.ratingsNumber = in.readInt();
        this.currency = in.readString();
        this.cek = in.readString();
        // Nested recommendations are rebuilt through CREATOR, which recurses into this
        // constructor.
        in.readTypedList(this.recommendations, CREATOR);
        initReadingState();
    }

    /**
     * Chooses the progress type from the format string. A format that is neither "epub" nor "pdf"
     * leaves readingState unchanged, which is null for a new object.
     */
    private void initReadingState() {
        if (getFormat() != null) {
            if (this.isEpub()) {
                this.readingState = new ReadingProgressAdapter();
            } else {
                if (this.isPdf()) {
                    this.readingState = new ReadingProgress();
                }
            }
        }
    }

    /**
     * Collects the "name" of every object in categories.<name>. A missing array ends the loop
     * through the swallowed JSONException and returns whatever was gathered, and an item without a
     * name adds null.
     */
    private static ArrayList readCategoryNames(JSONObject source, String name) {
        ArrayList<String> categories = new ArrayList();
        try {
            JSONObject categoriesJson = JsonUtil.getJsonObject(source, "categories");
            JSONArray array = categoriesJson.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                String category = JsonUtil.getStringOrNull(item, "name");
                categories.add(category);
            }
        } catch (JSONException e) {}

        return categories;
    }

    /**
     * Builds the smallest JSON that identifies the book. Remote books send isbn and formatVersion
     * as "version", local ones send getIdentifier as "fileHash", and a book that is neither
     * carries only its format.
     */
    public JSONObject toJsonReference() {
        try {
            JSONObject json = new JSONObject();
            json.put("format", this.format);
            if (this.isRemote()) {
                json.put("isbn", this.isbn);
                json.put("version", this.formatVersion);
            }
            else if (this.isLocal()) {
                json.put("fileHash", this.getIdentifier());
            }
            return json;
        }
        catch (JSONException e) {
            throw new ReaderException(e);
        }
    }

    /**
     * Merges fresh server data into this book and persists it if anything differs. All compared
     * string fields must be non-null here, or equals throws.
     */
    public void updateFrom(Book source, Context ctx)
    {
        // Each field below is compared with source and copied when different. changeRights marks
        // fields that affect access, so that lastUseDate is refreshed.
        boolean changed = this.format.equals(source.getFormat()) == false;
        boolean changeRights = false;
        boolean filedChanged = false;
        boolean sampleNotDownloaded = false;

        // Records whether the book was a sample before the ownership is overwritten. Later this
        // sends the book back to state 1, which deletes downloaded content.
        if (this.ownership.equals(source.getOwnership()) == false) {
            sampleNotDownloaded = isSample();
            this.ownership = source.getOwnership();
            changed = true;
            changeRights = true;
        }
        // A filed change counts as a rights change and also hands the book to tryReadingChange
        // after saving.
        if (this.filed != source.isFiled()) {
            this.filed = source.isFiled();
            changed = true;
            changeRights = true;
            filedChanged = true;
        }
        if (this.author.equals(source.getAuthor()) == false) {
            this.author = source.getAuthor();
            changed = true;
        }

        if (this.publisher.equals(source.getPublisher()) == false) {
            this.publisher = source.getPublisher();
            changed = true;
        }
        if (this.synopsis.equals(source.getSynopsis()) == false) {
            this.synopsis = source.getSynopsis();
            changed = true;
        }
        if (this.title.equals(source.getTitle()) == false) {
            this.title = source.getTitle();
            changed = true;
        }
        if (this.fileSize != source.getFileSize()) {
            this.fileSize = source.getFileSize();
            changed = true;
        }
        if (this.pages != source.getPages()) {
            this.pages = source.getPages();
            changed = true;
        }
        if (this.language.equalsIgnoreCase(source.getLanguage()) == false) {
            this.language = source.getLanguage();
            changed = true;
        }
        if (!ConvertUtil.datesEqual(this.publishDate, source.getPublishDate())) {
            this.publishDate = source.getPublishDate();
            changed = true;
        }
        // Categories are replaced only by a non-empty list, so a source without categories keeps
        // the local ones.
        if (source.getCategories() != null && source.getCategories().size() > 0 && this.categories.equals(source.getCategories()) == false) {
            this.categories = source.getCategories();
            changed = true;
        }
        if (!ConvertUtil.datesEqual(this.rightToUseStart, source.getRightToUseStart())) {
            this.rightToUseStart = source.getRightToUseStart();
            changed = true;
            changeRights = true;
        }
        if (!ConvertUtil.datesEqual(this.rightToUseEnd, source.getRightToUseEnd())) {
            this.rightToUseEnd = source.getRightToUseEnd();
            changed = true;
            changeRights = true;
        }
        if (this.totalReadingTime != source.getTotalReadingTime()) {
            this.totalReadingTime = source.getTotalReadingTime();
            changed = true;
        }
        if (this.formatVersion.equals(source.getFormatVersion()) == false) {
            this.formatVersion = source.getFormatVersion();
            changed = true;
        }
        if (this.layout.equals(source.getLayout()) == false) {
            this.layout = source.getLayout();
            changed = true;
        }
        if (this.coverUrl.equals(source.getCoverUrl()) == false) {
            this.coverUrl = source.getCoverUrl();
            changed = true;
        }
        // Progress flows one way: the remote position is adopted only when its date is strictly
        // later. Example: local at 10:00 and remote at 10:05 takes the remote percent, and equal
        // dates keep the local one.
        if (isEpub()) {
            ReadingProgressAdapter local = getEpubState();
            ReadingProgressAdapter remote = source.getEpubState();
            if (local.getProgressDate().before(remote.getProgressDate())) {
                local.updatePosition(remote.getPercentRead(), remote.isFinished(), remote.getProgressDate());
                changed = true;
            }
        }
        else if (this.isPdf()) {
            Progress local = getReadingProgress();
            Progress remote = source.getReadingProgress();
            if (local.getUpdatedAt().before(remote.getUpdatedAt())) {
                // PDF progress from the server is never marked finished.
                local.updatePosition(remote.getPercentRead(), false, remote.getUpdatedAt());
                changed = true;
            }
        }

        if (!JsonUtil.jsonEquals(this.originalJson, source.getOriginalJson())) {
            this.originalJson = source.getOriginalJson();
            changed = true;
        }

        // Order of saving: state reset first, then metadata, then lastUseDate, so the usage state
        // written afterwards records the new date.
        if (changed) {
            if (sampleNotDownloaded) {
                setState(1, true, ctx);
            }
            saveMetadata(ctx);
            if (changeRights) {
                this.lastUseDate = new Date();
            }
            // tryReadingChange runs only when the filed flag changed, because of the
            // short-circuit. saveUsageState is skipped only when tryReadingChange removed a sample
            // from the shelf.
            if (filedChanged && tryReadingChange(this.filed, false, ctx)) {
                // flag was saved already
            }
            else {
                saveUsageState(ctx);
            }
        }
    }

    /**
     * Registers this book as the current one and initializes the library before loading anything.
     * Only EPUB books load content here.
     */
    public void open(Context ctx) {
        AccountManager.getInstance().setBook(this);
        User.getInstance().getLibrary().initialize(ctx);
        if (this.format.equals("epub")) {
            this.loadContent(ctx);
        }
    }


    /**
     * Opens the content file, parses its container and rebuilds the per-session helpers.
     * Pagination and user data are read only when their files exist; a failure in either is shown
     * to the user and replaced by a fresh object rather than thrown.
     */
    public void loadContent(Context ctx) {
        this.content = openContent(ctx);
        contentInfo = ContainerParser.parseEpub(this.content.getZipSource());
        // The parsed container decides the layout, replacing the stored string.
        this.layout = contentInfo.isFixedLayout() ? "fixedLayout" : "reflowable";
        ReaderPreferences library = User.getInstance().getLibrary();
        this.downloadState = new BookAccess(this.content, contentInfo, library, ctx, this.isbn);
        File file = this.getPagedLayoutFile(ctx);
        if (file.exists()) {
            try {
                new PaginationStore(ctx).loadPagination(this);
            } catch (Exception ex) {
                downloadState = new BookAccess(this.content, contentInfo, library, ctx, this.isbn);
                // The fresh BookAccess replaces any partly loaded one and is flagged as reading.
                downloadState.setReading(true);
                ViewUtil.showError(ctx, ex);
            }
        }

        // Related to end user
        userData = new BookAnnotations(this);

        file = this.getUserDataFile(ctx);
        if (file.exists()) {
            try {
                new SyncStore(ctx).loadSyncState(userData);

            }catch (Exception ex) {
                userData = new BookAnnotations(this);
                // Marked as changed, so hasPendingUpdate reports the fresh, empty annotations as
                // unsaved.
                userData.setChanged(true);
                ViewUtil.showError(ctx, ex);
            }
        }

        usageTracker = new ReadingRangeList(this);
    }

    public ReadingRangeList getUsageTracker() {
        return usageTracker;
    }

    /**
     * Valid only for EPUB books, where initReadingState made a ReadingProgressAdapter. For PDF
     * books the cast throws ClassCastException.
     */
    public ReadingProgressAdapter getEpubState() {
        return (ReadingProgressAdapter)(this.readingState);
    }

    public BookAccess getDownloadState() {
        return this.downloadState;
    }

    public BookAnnotations getUserData() {
        return this.userData;
    }

    public ReadingOptions getContent() {
        return this.content;
    }

    public Archive getContentInfo() {
        return this.contentInfo;
    }

    /**
     * Returns true when the normalized query appears neither in the normalized title nor in any
     * comma-separated author; null text matches every book. Example: author "A. Lee, B. Cruz"
     * splits into "A. Lee" and " B. Cruz", and each is trimmed and normalized before the contains
     * test.
     */
    public boolean notMatchesSearch(String text) {
        if (text != null) {
            String title = TextSearchUtil.normalizeSearchText(this.getTitle());
            // The title variable is reused: after this line it holds the normalized query, not the
            // title.
            boolean contains = title.contains((title = TextSearchUtil.normalizeSearchText(text)));

            String[] split = this.getAuthor().split(",");
            for (String name : split) {
                name = TextSearchUtil.normalizeSearchText(name.trim());
                if (name.contains(title)) {
                    contains = true;
                }
            }

            return contains == false;
        }
        else {
            return false;
        }
    }
    
    /**
     * True when the library tab or filter "action" leaves the book out: 0 (all) leaves out filed
     * books, 4 (filed) the others, and 5 keeps only purchase, sample and lending ownership. Filed,
     * new and sample books are left out of tabs 1 to 3 regardless of progress.
     */
    public boolean isExcludedByAccess(int action) {
        // readingState must be non-null here, so only EPUB and PDF books can be filtered. Example:
        // an unfiled, purchased book at 40 percent is excluded from tab 1 because it is started,
        // kept in tab 2, and excluded from tab 3 because it is not complete.
        boolean isNewPublication = isNewPublication();
        boolean isSample = isSample();
        boolean hasReadingData = this.readingState.isStarted();
        boolean isPageComplete = this.isFullyRead();
        switch (action) {
        case 0: {
            return this.filed;
        }
        case 1:
            return hasReadingData || this.filed || isNewPublication || isSample || this.sampleFlag;
        case 2:
            return !hasReadingData || isPageComplete || this.filed || isNewPublication || isSample || this.sampleFlag;
        case 3:
            return !isPageComplete || this.filed || isNewPublication || isSample || this.sampleFlag;
        case 4:
            return !this.filed;
        case 5:
            return !(this.ownership.equals("purchase") || this.ownership.equals("sample") || this.ownership.equals("lending"));
        default:
            return false;
        }
    }

    /**
     * Short form with no pause, listener or callback. Entering state 2 this way starts an unpaused
     * download.
     */
    public void setState(int state, boolean setLastUseDate, Context ctx) {
        setState(state, setLastUseDate, ctx, false, null, null);
    }

    public void setState(int state, boolean setLastUseDate, Context ctx,
            boolean paused, BookReadyListener bookReadyListener, DownloadCallback callback) {
        // Transitions are checked only when the state actually changes: 2 may be entered only from
        // 1, and 3, 4 and 5 may not be entered from 1. Example: 1 to 4 throws, 2 to 4 passes, and
        // 4 to 4 skips the check.
        if (this.state != state) {
            int oldState = this.state;
            switch (state) {
                case 2: if (oldState != 1) throw new ReaderException("INTERNAL ERROR: tried to change book state from: " + oldState + " to: " + state); break;
                case 3:
                case 4:
                case 5: if (oldState == 1) throw new ReaderException("INTERNAL ERROR: tried to change book state from: " + oldState + " to: " + state); break;
            }
        }
        // The bookshelf hears about the change before the field is updated, so it still sees the
        // old state.
        AccountManager.getInstance().getBookshelf().onBookStateChange(this);
        // Returning to 1 deletes the content file and reading data before the new state is stored.
        if (state == 1) {
            this.resetContent(ctx);
        }
        this.state = state;
        // updateLastUse writes the usage file, which now holds the new state value.
        this.updateLastUse(setLastUseDate, ctx);
        this.notifyChanged();
        // Entering state 2 cancels and removes any task the bookshelf already holds for this book
        // before starting a new one, paused if requested.
        if (state == 2) {
            if (AccountManager.getInstance().getBookshelf().hasTaskFor(this)) {
                BookDownloadTask task = AccountManager.getInstance().getBookshelf().getTaskFor(this);
                task.cancelDownload();
                AccountManager.getInstance().getBookshelf().removeTask(task);
            }
            BookDownloadTask task = new BookDownloadTask(ctx, this, bookReadyListener, callback);
            if (paused) {
                task.pause();
            }
            task.runTask();
        }
    }

    /**
     * Writes the usage file every time, whether or not the date moves.
     */
    public void updateLastUse(boolean setLastUseDate, Context ctx) {
        if (setLastUseDate) {
            this.setLastUseDate(new Date());
        }
        this.saveUsageState(ctx);
    }
    
    public void markOpened() {
        this.openedDate = new Date();
    }
    
    /**
     * Clamps the reading percent to 0..100 and rounds it, with values below 1 counted as 0.
     * Example: 0.8 gives 0, 42.5 gives 43, and 130 gives 100.
     */
    public int getProgressPercent() {
        float percent = this.readingState.getPercentRead();
        if (percent < 1.0f) {
            percent = 0.0f;
        }
        else if (percent > 100.0f) {
            percent = 100.0f;
        }
        return Math.round(percent);
    }
    
    /**
     * Entry point for a download request. Local books are ready at once, a remote book already
     * downloading is stopped, a remote book in state 1 passes space and network checks before
     * queuing, and remote books in any later state go to handleDownloadRequest to be opened.
     */
    public void requestDownload(final Context ctx, final BookReadyListener bookReadyListener, final DownloadCallback callback) {
        if (isLocal()) {
            if (bookReadyListener != null) {
                bookReadyListener.onBookReady(this);
            }
            return;
        }

        if (isRemote()) {
            // A second request while the book is downloading acts as a cancel and is reported to
            // analytics.
            if (this.state == 2) {
                stopDownload(ctx);
                String event = getIdentifier() + " |-| " + this.title;
                AnalyticsTracker.trackEvent(ctx, ShopConfig.getInstance(ctx), StringResources.analytics_event_library, StringResources.analytics_event_library_stop_book_download, event);
            } else if (this.state == 1) {
                double fileSize = this.fileSize;
                // Space is checked only for logged-in users. The check covers this book plus every
                // remote book downloading, each with AccountManager.defaultSize added.
                if (User.getInstance().isLoggedIn() && !User.getInstance().hasFreeSpace(ctx, getTotalQueuedSize(fileSize, AccountManager.defaultSize))) {
                    String message = ctx.getResources().getString(StringResources.download_no_space_in_disk) + "\n\n" + ctx.getResources().getString(StringResources.download_no_space_in_disk_required) + ": " + getFormattedSize(2, true)
                            + "\n" + ctx.getResources().getString(StringResources.download_no_space_in_disk_available) + ": " + User.getInstance().formatSpace(2, ctx);
                    
                    String eventParam = this.getTitle() + " |-| " + this.getIsbn();
                    AnalyticsTracker.trackEvent(ctx, ShopConfig.getInstance(ctx), StringResources.analytics_event_library, StringResources.analytics_event_library_no_disk_space_available, eventParam);
                    ViewUtil.showMessage(ctx, message);
                    stopDownload(ctx);
                } else if (NetworkUtil.isNetworkAvailable(ctx) && !NetworkUtil.isWifiConnected(ctx) && fileSize >= 1.048576E07) {
                    String message = ctx.getResources().getString(StringResources.download_no_wifi) + "\n\n" + String.format(ctx.getResources().getString(StringResources.fragment_book_details_file_size), getFormattedSize(2, false));
                    ContinueDownloadAction posAction = new ContinueDownloadAction(this, ctx, bookReadyListener, callback);
                    BookTask negAction = new BookTask(this);
                    OpenWifiSettingsTask neutAction = new OpenWifiSettingsTask(this, ctx);
                    ViewUtil.showAlertDialog(ctx, null, message, ctx.getString(StringResources.download_continue_anyway), ctx.getString(StringResources.cancel),
                            ctx.getString(StringResources.download_config_wifi), posAction, negAction, neutAction, null, true);
                } else {
                    queueDownload(ctx, bookReadyListener, callback);
                }
            } else {
                handleDownloadRequest(ctx, false, bookReadyListener, callback);
            }
        }
    }

    /**
     * Acts only while the book is downloading. Going back to state 1 deletes any partial content
     * file through resetContent, and progress is cleared.
     */
    public void stopDownload(Context ctx) {
        if (this.state == 2) {
            this.setState(1, false, ctx);
            this.setProgress(0);
        }
    }

    /**
     * Starts the download only while the bookshelf holds fewer than 10 tasks. Otherwise the
     * request is dropped without a message.
     */
    final void queueDownload(Context ctx, BookReadyListener bookReadyListener, DownloadCallback callback) {
        if (AccountManager.getInstance().getBookshelf().getTaskCount() < 10) {
            startDownload(ctx, false, bookReadyListener, callback);
        }
    }

    /**
     * Requires state 1, and access is checked first. Samples, loans and subscriptions then refresh
     * with the server through BookRefreshTask, whose BookLoadCallback carries the pause flag,
     * listener and callback. Other books switch to state 2 directly.
     */
    public void startDownload(Context ctx, boolean paused, BookReadyListener bookReadyListener, DownloadCallback callback) {
        if (this.state != 1)
            throw new ReaderException("INTERNAL ERROR");

        if (checkCanDownload(ctx)) {
            if (requiresAuthorization()) {
                new BookRefreshTask(ctx, this, new BookLoadCallback(this, ctx, paused, bookReadyListener, callback)).runTask();
            } else {
                this.setState(2, false, ctx, paused, bookReadyListener, callback);
            }
        }
    }

    public boolean requiresAuthorization() {
        return this.isSample() || this.isLending() || this.isSubscription();
    }

    /**
     * Dispatches on state: 1 starts a download, 2 ignores the request, 3 and 4 move to 5 when
     * canOpen allows, and 5 only stamps openedDate. The listener hears onBookReady only in the two
     * opening cases, and any state outside 1 to 5 throws.
     */
    public void handleDownloadRequest(Context ctx, boolean paused, BookReadyListener bookReadyListener,
            DownloadCallback callback) {
        switch (this.state) {
        case 1: {
            this.startDownload(ctx, paused, bookReadyListener, callback);
            return;
        }
        case 2: {
            return;
        }
        case 3:
        case 4: {
            if (this.canOpen(ctx)) {
                this.setState(5, false, ctx);
                break;
            }
            return;
        }
        case 5: {
            if (this.canOpen(ctx)) {
                this.markOpened();
                break;
            }
            return;
        }
        default: {
            throw new ReaderException("INTERNAL ERROR");
        }
        }

        if (bookReadyListener != null) {
            bookReadyListener.onBookReady(this);
        }
    }


    /**
     * Shows at most one message. An expired loan or subscription is reported first, and the filed
     * check runs only if access is still allowed. Example: a filed, expired loan shows only the
     * lending message.
     */
    public boolean checkCanDownload(Context ctx) {
        boolean canAccess = true;
        if (isLending()) {
            if (isExpired()) {
                canAccess = false;
                ViewUtil.showMessage(ctx, StringResources.lending_expired);
            }
        } else if (isSubscription()) {
            if (isExpired()) {
                canAccess = false;
                ViewUtil.showMessage(ctx, StringResources.subscription_expired);
            }
        }
        if (canAccess) {
            if (this.filed) {
                canAccess = false;
                ViewUtil.showMessage(ctx, StringResources.error_book_is_filed);
            }
        }
        return canAccess;
    }

    /**
     * Requires AccountManager's getState() to be false. When it is true, the access checks and
     * their messages are skipped.
     */
    public boolean canOpen(Context ctx) {
        return !AccountManager.getInstance().getState() && this.checkCanDownload(ctx);
    }

    private void setReadingReset(boolean isEpub) {
        this.readingState.resetProgress(isEpub);
    }

    /**
     * Requires state 2. The downloaded file is renamed into the content path before state 4 is
     * set, and then the progress is cleared.
     */
    public void completeDownload(File file, Context ctx) {
        if (this.state != 2)
            throw new ReaderException("INTERNAL ERROR");

        this.moveContent(file, ctx);

        this.setState(4, false, ctx);
        this.setProgress(0);
    }

    public BookLoader getActiveTask() {
        return this.activeTask;
    }

    public void setActiveTask(BookLoader bookTask) {
        if (bookTask == null) {
            throw new ReaderException("INTERNAL ERROR");
        }
        this.activeTask = bookTask;
    }

    /**
     * With updateLog set, stamps lastUseTimeMillis with the current time. Otherwise it only drops
     * the task.
     */
    public void clearActiveTask(boolean updateLog) {
        this.activeTask = null;
        if (updateLog) {
            this.lastUseTimeMillis = System.currentTimeMillis();
        }
    }
    
    
    /**
     * Picks a ZIP source by book kind. Remote archives use MetadataZipSource when the archive
     * carries metadata and CipherZipSource otherwise; local archives use PlainZipSource; non-ZIP
     * files are wrapped in InMemoryZipSource. A ZIP book that is neither remote nor local gets
     * null.
     */
    public ReadingOptions openContent(Context ctx) {
        File contentFile = this.getContentFile(ctx);
        ReadingOptions book;
        boolean isZip = ZipUtils.isZipFile(contentFile);
        if (isZip) {
            ZipFileSource source;
            if (this.isRemote()) {
                try {
                    ZipFile zip = ZipUtils.openZip(contentFile);
                    if (MetadataZipSource.hasMetadata(zip)) {
                        source = new MetadataZipSource(zip);
                    } else {
                        source = new CipherZipSource(zip);
                    }
                } catch (Exception ex) {
                    // A failure to open a remote archive is logged, not thrown, and the file is
                    // reread in memory. Only a failure of that fallback is wrapped in
                    // ReaderException.
                    IoUtil.logException(ex, ctx);
                    try {
                        return new ReadingOptions(new InMemoryZipSource(contentFile));
                    } catch (Exception e) {
                        throw new ReaderException(e);
                    }
                }
            }
            else {
                if (!this.isLocal()) {
                    return null;
                }
                ZipFile zip = ZipUtils.openZip(contentFile);
                source = new PlainZipSource(zip);
            }
            book = new ReadingOptions(source);
        }
        else {
            book = new ReadingOptions(new InMemoryZipSource(contentFile));
        }
        return book;
    }
    
    /**
     * Restores the last use date for every book, and for remote books also the state, filed flag
     * and reading point. A missing lastUseDate, state or filed key throws through the wrapped
     * JSONException.
     */
    public void readUsageState(Context ctx) {
        JSONObject data = JsonUtil.readJsonFile(getUsageStateFile(ctx));
        try {
            long time = data.getLong("lastUseDate");
            setLastUseDate(new Date(time));
            
            if (isRemote()) {
                String state = data.getString("state");
                boolean filed = data.getBoolean("filed");
                // Matches the names saveUsageState writes: "notdowloaded" loads as 1, both "new"
                // and "downloaed" as 3, "reading" as 5, and anything else throws.
                if (state.equals("notdowloaded")) {
                    this.state = 1;
                } else if (state.equals("new")) {
                    this.state = 3;
                } else if (state.equals("downloaed")) {
                    this.state = 3;
                } else if (state.equals("reading")) {
                    this.state = 5;
                } else {
                    throw new ReaderException("INTERNAL ERROR");
                }
                setFiled(filed);
                // The reading point is optional. EPUB positions go through ReadingProgressCodec
                // into the entry of the EPUB state.
                if (data.has("readingPoint")) {
                    if (isEpub()) {
                        ReadingProgressCodec progressCodec = new ReadingProgressCodec(ctx);
                        progressCodec.readChapterAndTime(getEpubState().getEntry(), data.getJSONObject("readingPoint"));
                    }
                    else if (isPdf()) {
                        JSONObject point = data.getJSONObject("readingPoint");
                        readPdfUsageState(point);
                    }
                }
            }
            else if (isLocal()) {

            }
        }
        catch (JSONException ex) {
            throw new ReaderException(ex);
        }
    }

    /**
     * Restores PDF progress from the saved reading point. A missing or malformed key that
     * getDouble or getDate rejects becomes a ReaderException carrying the message.
     */
    private void readPdfUsageState(JSONObject point) {
        try {
            ReadingProgress progress = (ReadingProgress) this.readingState;
            // The timestamp is set first so that updatePosition can reuse it. pageIndex defaults
            // to 0, and absPosPercent, or 0 when it is absent, feeds both the position percent and
            // the maximum percent.
            progress.setUpdatedAt(JsonUtil.getDate(point, "timestamp"));
            progress.setPosition(JsonUtil.getIntOrDefault(point, "pageIndex", 0));
            progress.updatePosition(point.has("absPosPercent") ? (float) point.getDouble("absPosPercent"): 0, false, progress.getUpdatedAt());
            progress.setMaxPercent(point.has("absPosPercent") ? (float) point.getDouble("absPosPercent"): 0);
        }
        catch (JSONException e) {
            throw new ReaderException("readPdfUsageState failed -> " + e.getMessage());
        }
    }

    /**
     * Read all local data
     */

    public void loadLocalData(Context ctx) throws JSONException {
        // Metadata must load first, because it restores the format that readUsageState needs for
        // isEpub and isPdf.
        readMetadata(ctx);
        readUsageState(ctx);
    }

    /**
     * Reads the file written by saveMetadata under its own key names, such as formatName, type,
     * formatLayout and jsonOriginal. getString throws JSONException for any missing required key,
     * and the exception reaches the caller.
     */
    public void readMetadata(Context ctx) throws JSONException {
        JSONObject data = JsonUtil.readJsonFile(getMetadataFile(ctx));
        /**
         * Basic data
         */
        this.format = data.getString("formatName");
        this.title = data.getString("title");
        this.author = data.getString("author");
        this.publisher = data.getString("publisher");
        this.synopsis = data.getString("synopsis");
        /**
         * Remote flow
         */
        if (this.isRemote()) {
            this.ownership = JsonUtil.getStringOrNull(data, "type");
            this.rightToUseStart = JsonUtil.getDateOrNull(data, "rightToUseStart");
            this.rightToUseEnd = JsonUtil.getDateOrNull(data, "rightToUseEnd");
            // The cover URL is stored under coverUrl190, the key saveMetadata writes.
            this.coverUrl = data.getString("coverUrl190");
            if (this.coverUrl == null)
                this.coverUrl = data.getString("coverUrl");

            this.totalReadingTime = (float) data.getDouble("totalReadingTime");
            this.formatVersion = data.getString("formatVersion");
            this.layout = data.getString("formatLayout");
            this.language = JsonUtil.getStringOrDefault(data, "language", "");
            this.pages = JsonUtil.getIntOrDefault(data, "pages", 0);
            this.fileSize = JsonUtil.getLongOrDefault(data, "fileSize", 0L).longValue();
            this.publishDate = data.has("publishDate") ? JsonUtil.getDate(data, "publishDate"): null;
            // The escaped pattern matches a literal pipe, the separator saveMetadata joins
            // categories with.
            this.categories = data.has("categoriesByGenre") ? JsonUtil.splitList(JsonUtil.getStringOrNull(data, "categoriesByGenre"), "\\|")
                    : new ArrayList();
            this.cek = data.has("cek") ? JsonUtil.getStringOrNull(data, "cek") : null;
            this.originalJson = data.getJSONObject("jsonOriginal");
        }
        else if (this.isLocal()) {

        }
    }

    public void saveCover(byte[] cover, Context ctx) {
        File file = this.getCoverFile(ctx);
        IoUtil.writeBytes(file, cover);
    }

    /**
     * Moves the finished download into getContentFile's path by renaming it.
     */
    public void moveContent(File dataFile, Context ctx) {
        dataFile.renameTo(getContentFile(ctx));
    }

    /**
     * Writes both files that loadLocalData reads back.
     */
    public void saveAll(Context ctx) {
        saveMetadata(ctx);
        saveUsageState(ctx);
    }

    /**
     * Writes the fields readMetadata restores. Remote books add rights, technical fields,
     * categories, cek and the leftover store JSON; local books add only their identifier.
     */
    public void saveMetadata(Context ctx) {
        JSONObject data = new JSONObject();
        try {
            data.put("formatName", getFormat());
            data.put("title", this.title);
            data.put("author", this.author);
            data.put("publisher", this.publisher);
            data.put("synopsis", this.synopsis);

            if (isRemote()) {
                Date rightToUseEnd = getRightToUseEnd();
                Long rightToUseEndTimestamp = rightToUseEnd != null ? Long.valueOf(rightToUseEnd.getTime()) : null;
                data.put("type", this.ownership);
                // A null rightToUseStart is stored as an absent key.
                Long rightToUseStartTimestamp = this.rightToUseStart != null ? Long.valueOf(this.rightToUseStart.getTime()) : null;
                data.put("rightToUseStart", rightToUseStartTimestamp);
                data.put("rightToUseEnd", rightToUseEndTimestamp);
                data.put("coverUrl190", this.coverUrl);
                data.put("totalReadingTime", this.totalReadingTime);

                data.put("formatVersion", this.formatVersion);
                data.put("formatLayout", this.layout);
                data.put("language", this.language);
                data.put("pages", this.pages);
                data.put("fileSize", this.fileSize);
                // publishDate is written only when set, and readMetadata checks for the key before
                // reading it.
                if (publishDate != null) {
                    data.put("publishDate", this.publishDate.getTime());
                }
                // Categories are flattened into one "|"-joined string.
                data.put("categoriesByGenre", JsonUtil.joinList(this.categories, "|"));
                data.put("cek", this.cek);
                data.put("jsonOriginal", this.originalJson);
            }
            else if (this.isLocal()){
                data.put("identifier", getIdentifier());

            }
        }
        catch (JSONException e) {
            throw new ReaderException(e);
        }
        JsonUtil.writeJsonFile(getMetadataFile(ctx), data);
    }

    /**
     * Writes lastUseDate for every book, then the state name. Remote states 1 and 2 both save as
     * "notdowloaded", so a download in progress comes back as state 1; 3 saves as "downloaed", 4
     * as "new" and 5 as "reading". Local books map 4, 5 and 6 to "new", "opened" and "imported"
     * and leave the name null for other states.
     */
    public void saveUsageState(Context ctx) {
        JSONObject data = new JSONObject();
        String state = null;
        try {
            data.put("lastUseDate", this.getLastUseDate().getTime());
            if (isRemote()) {
                switch (getState()) {
                case 1:
                case 2:
                    state = "notdowloaded";
                    break;
                case 3:
                    state = "downloaed";
                    break;
                case 4:
                    state = "new";
                    break;
                case 5:
                    state = "reading";
                    break;
                }
                data.put("state", state);
                data.put("filed", isFiled());
                // Remote books always get a readingPoint object, which is empty when the format is
                // neither EPUB nor PDF.
                JSONObject readingPoint = new JSONObject();
                if (this.isEpub()) {
                    new ReadingProgressCodec(ctx).writeChapterAndTime(getEpubState().getEntry(), readingPoint);
                }
                else if (this.isPdf()) {
                    writePdfReadingPoint(readingPoint);
                }
                data.put("readingPoint", readingPoint);
            }
            else if (this.isLocal()) {
                switch (getState()) {
                case 4:
                    state = "new";
                    break;
                case 5:
                    state = "opened";
                    break;
                case 6:
                    state = "imported";
                    break;
                }
                JsonUtil.putObject(data, "state", (Object) state);
            }
        } catch (JSONException e) {
            throw new ReaderException(e);
        }
        JsonUtil.writeJsonFile(getUsageStateFile(ctx), data);
    }

    /**
     * Stores the page index and the current percent, the value of getPercent as absPosPercentMax,
     * and the progress update time in milliseconds.
     */
    private void writePdfReadingPoint(JSONObject readingPoint) {
        try {
            readingPoint.put("pageIndex", ((ReadingProgress) this.readingState).getPosition());
            readingPoint.put("absPosPercent", this.readingState.getPercentRead());
            readingPoint.put("absPosPercentMax", this.readingState.getPercent());
            readingPoint.put("timestamp", this.readingState.getUpdatedAt().getTime());
        }
        catch (JSONException e) {
            throw new ReaderException("writePdfReadingPoint failed");
        }
    }

    /**
     * Syncs the filed flag through BookFlagSyncTask, with a BookSetupRunnable applying the result.
     * Without a network only PDF books proceed, and other books show an error message.
     */
    public void updateFlag(boolean newValue, AccountCallback accountSaver, Runnable libraryNotifier, Context ctx) {
        if (NetworkUtil.isNetworkAvailable(ctx) || this.isPdf()) {
            BookSetupRunnable flagSetter = new BookSetupRunnable(this, newValue, ctx, libraryNotifier);
            new BookFlagSyncTask(ctx, this, newValue, flagSetter).runTask();
        } else {
            ViewUtil.showMessage(ctx, StringResources.error_no_network_to_file);
        }
    }

    // Returns true when a sample was removed instead of being filed
    public boolean tryReadingChange(boolean newValue, boolean save, Context ctx) {
        // Filing a sample removes it from the shelf. Filing any other book deletes its content and
        // reading data first, and then both filing and unfiling go through setFiledAndReset, which
        // returns the book to state 1.
        if (newValue) {
            if (isSample()) {
                AccountManager.getInstance().getBookshelf().removeBook(ctx, this, true);
                return true;
            }
            this.resetContent(ctx);
        }

        this.setFiledAndReset(newValue, ctx);
        if (save)
            this.saveUsageState(ctx);

        return false;
    }

    /**
     * Removes the whole per-book directory with every file the getters below point into.
     */
    public void deleteBookDirectory(Context ctx) {
        File directory = getBookDirectory(ctx);
        IoUtil.deleteRecursively(directory);
    }

    /**
     * Deletes the content file and resets progress. EPUB books also lose pagination, annotations
     * and the lists of removed bookmarks and notes, while PDF books lose only progress. The usage
     * file is rewritten at the end with the state as it still stands.
     */
    private void resetContent(Context ctx) {
        File file = getContentFile(ctx);
        if (file.exists()) {
            file.delete();
        }
        if (isEpub()) {
            this.setReadingReset(true);
            deletePagedLayout(ctx);
            deleteUserData(ctx);
            deleteRemovedBookmarks(ctx);
            deleteRemovedNotes(ctx);
        }
        else {
            if (this.isPdf()) {
                this.setReadingReset(false);
            }
        }
        this.saveUsageState(ctx);
    }

    public void deletePagedLayout(Context ctx) {
        File file = getPagedLayoutFile(ctx);
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteUserData(Context ctx) {
        File file = getUserDataFile(ctx);
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteRemovedBookmarks(Context ctx) {
        File file = getRemovedBookmarksFile(ctx);
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteRemovedNotes(Context ctx) {
        File file = getRemovedNotesFile(ctx);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Builds <books directory>/book_<isbn>_<format> on the first call and caches it. Example: isbn
     * 9780000000000 and format epub give book_9780000000000_epub. mkdir creates only the last
     * level, so the books directory must already exist.
     */
    public File getBookDirectory(Context ctx) {
        if (this.bookDirectory != null) return this.bookDirectory;
        String libraryDirPath = AccountManager.getInstance().getBookshelf().getBooksDirectory(ctx).getAbsolutePath();
        this.bookDirectory = new File(libraryDirPath + "/book_" + this.getDirectoryKey());
        if (!this.bookDirectory.exists()) {
            this.bookDirectory.mkdir();
        }
        return this.bookDirectory;
    }

    private String getDirectoryKey() {
        return this.isbn + "_" + this.format;
    }

    public File getMetadataFile(Context ctx) {
        if (this.metadataFile != null) return this.metadataFile;
        this.metadataFile = new File(getBookDirectory(ctx), "book_data.txt");
        return this.metadataFile;
    }

    public File getCoverFile(Context ctx) {
        if (this.coverFile != null)
            return this.coverFile;

        this.coverFile = new File(getBookDirectory(ctx), "book_coverimage.img");
        return this.coverFile;
    }

    /**
     * The extension is the format, so an EPUB is stored as book_content.epub.
     */
    public File getContentFile(Context ctx) {
        if (this.contentFile != null)
            return this.contentFile;
        String ext = this.format;
        this.contentFile = new File(getBookDirectory(ctx), "book_content." + ext);
        return this.contentFile;
    }
    
    public File getUsageStateFile(Context ctx) {
        if (this.usageStateFile != null) return this.usageStateFile;
        this.usageStateFile = new File(getBookDirectory(ctx), "book_usagestate.txt");
        return this.usageStateFile;
    }

    public File getReadingRangesFile(Context ctx) {
        if (this.readingRangesFile != null) return this.readingRangesFile;
        this.readingRangesFile = new File(getBookDirectory(ctx), "book_reading_ranges.txt");
        return this.readingRangesFile;
    }

    /**
     * Returns null when the file is absent, otherwise its whole text. Any read or close failure is
     * wrapped in ReaderException.
     */
    public String readReadingRanges(Context ctx) {
        String content = null;
        File readingRangesFile = getReadingRangesFile(ctx);
        if (readingRangesFile.exists()) {
            BufferedInputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(readingRangesFile));
                content = IoUtil.readStreamText(stream);
            }
            catch (IOException e) {
                throw new ReaderException(e);
            }
            finally {
                if (stream != null) {
                    try {
                        stream.close();
                    }
                    catch (IOException e) {
                        throw new ReaderException(e);
                    }
                }
            }
        }
        return content;
    }

    public void deleteReadingRanges(Context ctx) {
        File readingRangesFile = getReadingRangesFile(ctx);
        if (readingRangesFile.exists()) {
            readingRangesFile.delete();
        }
    }

    public File getPagedLayoutFile(Context ctx) {
        if (this.pagedLayoutFile != null)
            return this.pagedLayoutFile;
        this.pagedLayoutFile = new File(getBookDirectory(ctx), "book_pagedlayout.txt");
        return this.pagedLayoutFile;
    }

    public File getUserDataFile(Context ctx) {
        if (this.userDataFile != null)
            return this.userDataFile;
        this.userDataFile = new File(getBookDirectory(ctx), "book_userdata.txt");
        return this.userDataFile;
    }

    public File getRemovedBookmarksFile(Context ctx) {
        if (this.removedBookmarksFile != null) return this.removedBookmarksFile;

        this.removedBookmarksFile = new File(getBookDirectory(ctx), "book_removed_bookmarks.txt");
        return this.removedBookmarksFile;
    }

    public File getRemovedNotesFile(Context ctx) {
        if (this.removedNotesFile != null)
            return this.removedNotesFile;
        this.removedNotesFile = new File(getBookDirectory(ctx), "book_removed_notes.txt");
        return this.removedNotesFile;
    }

    /**
     * Only remote books open through BookLoader. For local books this call does nothing.
     */
    public void open(final Runnable onAccessCallback, final Runnable onDownloadFailed, Activity ctx) {
        if (isRemote()) {
            BookLoader.openWithCallbacks(this, onAccessCallback, onDownloadFailed, false, ctx);
        }
    }
    
    /**
     * Getters and setters
     *
     */


    public ArrayList<String> getAuthorList() {
        // Splits the author string on commas through JsonUtil.splitCsv. joinAuthors rejoins the
        // parts with another glue.
        return JsonUtil.splitCsv(this.author);
    }

    public String joinAuthors(String glue) {
        return JsonUtil.joinList(getAuthorList(), glue);
    }

    public String formatPrice(String value) {
        return formatPriceWithCurrency(value, this.currency);
    }

    /**
     * Symbol as shown in the default locale, for the book's currency or its fallback.
     */
    public String getCurrencySymbol() {
        Locale locale = Locale.getDefault();
        Currency currency = findCurrency(this.currency);
        return currency.getSymbol(locale);
    }

    /**
     * Formats in the default locale with at most the currency's default fraction digits, then
     * appends a space and the symbol. Example: with a two-digit currency, "9.999" prints as 10 and
     * "12.5" as 12.5 or 12,5 depending on the locale. A null or non-numeric value throws from
     * Float.parseFloat.
     */
    private String formatPriceWithCurrency(String value, String currencyCode) {
        Currency currency = findCurrency(currencyCode);

        Locale locale = Locale.getDefault();

        NumberFormat format = NumberFormat.getInstance(locale);
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());

        String text = format.format(Float.parseFloat(value));
        text += " " + currency.getSymbol(locale);
        return text;
    }

    /**
     * A null code uses the default locale's currency. An unsupported code is logged and falls back
     * the same way.
     */
    private Currency findCurrency(String currencyCode) {
        Currency currency;
        try {
            currency = currencyCode != null ? Currency.getInstance(currencyCode) : Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException ex) {
            Log.e("BookData:setCurrency", "Currency not supported: " + currencyCode);
            currency = Currency.getInstance(Locale.getDefault());
        }
        return currency;
    }


    /**
     * Looks up the cached bitmap by isbn; nothing here loads or decodes it.
     */
    public Bitmap getCover() {
        return BitmapCache.getInstance().getBitmap(this.isbn);
    }

    public String getIsbn() {
        return this.isbn;
    }

    public String getTitle() {
        return this.title;
    }

    public int getPages() {
        return this.pages;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getStorePrice() {
        return this.storePrice;
    }

    public String getFormattedStorePrice() {
        return this.formatPriceWithCurrency(this.storePrice, this.currency);
    }

    public String getSubscriptionPrice() {
        return this.subscriptionStorePrice;
    }

    public String getFormattedSubscriptionPrice() {
        return this.formatPriceWithCurrency(this.subscriptionStorePrice, this.currency);
    }

    public String getStatus() {
        return this.status;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public Currency getCurrency() {
        return findCurrency(this.currency);
    }

    public ArrayList getRecommendations() {
        return this.recommendations;
    }

    public void setRecommendations(ArrayList recommendations) {
        this.recommendations = recommendations;
    }
    
    public boolean hasSample() {
        return this.hasSample;
    }

    /**
     * Set from the store's hasSample flag and carried through the parcel and equals.
     */
    private boolean hasSample;
    public double getRating() {
        return this.rating;
    }

    public int getRatingsNumber() {
        return this.ratingsNumber;
    }

    public String getLanguageName(Resources res) {
        return LanguageUtil.getLanguageName(res, this.language);
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Returns bytes rounded to two decimals through getSizeInUnit. The -1 default stays -1.
     */
    public double getFileSize() {
        return getSizeInUnit(0, false);
    }

    // unit: 0 = B, 1 = KB, 2 = MB; rounded to two decimals
    public double getSizeInUnit(int unit, boolean withExtraSpace) {
        if (unit < 0 || unit > 2) {
            return -1D;
        }
        double size = this.fileSize;
        // Example: fileSize 1,500,000 in unit 1 is 1,464.84375, which rounds to 1464.84. With
        // withExtraSpace, AccountManager.defaultSize is added before dividing.
        double result = (withExtraSpace ? size + AccountManager.defaultSize : size) / Math.pow(1024D, unit);
        return (double) Math.round(result * 100D) / 100D;
    }
    
    /**
     * The unit must be 0 to 2. Outside that range getSizeInUnit returns -1, but the SIZE_UNITS
     * lookup then throws ArrayIndexOutOfBoundsException.
     */
    public String getFormattedSize(int unit, boolean withExtraSpace) {
        return getSizeInUnit(unit, withExtraSpace) + " " + SIZE_UNITS[unit];
    }

    public String getAuthor() {
        return this.author;
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public Date getPublishDate() {
        return this.publishDate;
    }

    public String getFormat() {
        return this.format;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public int getState() {
        return this.state;
    }

    public Date getRightToUseStart() {
        return this.rightToUseStart;
    }

    public Date getRightToUseEnd() {
        return this.rightToUseEnd;
    }

    public float getTotalReadingTime() {
        return this.totalReadingTime;
    }

    public String getFormatVersion() {
        return this.formatVersion;
    }

    public boolean isEpub() {
        return this.format.equals("epub");
    }

    /**
     * type 0 means remote and 1 local. An object whose type is still the default 0 counts as
     * remote.
     */
    public boolean isRemote() {
        return this.type == 0;
    }

    public boolean isLocal() {
        return this.type == 1;
    }

    public boolean isPdf() {
        return format.equals("pdf");
    }

    public String getLayout() {
        return this.layout;
    }

    public boolean isFiled() {
        return this.filed;
    }

    /**
     * State 1 deletes downloaded content, so after filing or unfiling, the book must be downloaded
     * again before reading.
     */
    public void setFiledAndReset(boolean filed, Context ctx) {
        this.setState(1, false, ctx);
        setFiled(filed);
    }

    public void setFiled(boolean filed) {
        this.filed = filed;
    }

    /**
     * False until content is loaded, because userData is created in loadContent.
     */
    public boolean hasPendingUpdate() {
        return this.userData != null && this.userData.isChanged();
    }

    /** An expired loan leaves the shelf. */
    public boolean isMarkedForDeletion() {
        return isLending() && isExpired();
    }

    /**
     * Expired when the end date has passed, or when the ownership is exactly "subscription" and
     * the user is neither subscribed nor on courtesy. The second case needs no end date.
     */
    public boolean isExpired() {
        return ((this.rightToUseEnd != null && this.rightToUseEnd.before(new Date()))
                || (!User.getInstance().isSubscribedOrCourtesy() && getOwnership().equals(
                "subscription")));
    }

    /**
     * Whole days left, truncated toward zero. Example: 36 hours left gives 1, 36 hours past gives
     * -1, and no end date gives 0.
     */
    public int getDaysUntilExpiry() {
        if (this.rightToUseEnd != null) {
            long millis = this.rightToUseEnd.getTime() - System.currentTimeMillis();
            Long days = millis / 1000 / 60 / 60 / 24;
            return days.intValue();
        }

        return 0;
    }

    /**
     * 99.5 percent counts as read, the same point where getProgressPercent rounds up to 100.
     */
    public boolean isFullyRead() {
        return this.readingState.getPercentRead() >= 99.5;
    }

    public boolean isSample() {
        return ownership != null && ownership.equals("sample");
    }

    public boolean isReading() {
        return this.state == 5;
    }

    /**
     * True only for logged-in users, when the publish date is after the user's last sync date.
     */
    public boolean isNewPublication() {
        boolean result = false;
        if (this.publishDate != null && User.getInstance().isLoggedIn()) {
            Date syncDate = User.getInstance().getLastSyncDate();
            if (this.publishDate.compareTo(syncDate) > 0)
                result = true;
        }
        return result;
    }

    /**
     * Scales progress by 100 and rounds, so 0.375 gives 38.
     */
    public int getProgressPoints() {
        return Math.round(this.progress * 100);
    }

    public void setProgress(float value) {
        this.progress = value;
    }

    public Date getLastUseDate() {
        return this.lastUseDate;
    }

    public void setLastUseDate(Date lastUseDate) {
        this.lastUseDate = lastUseDate;
    }

    /**
     * States 3, 4 and 5 have content on disk. State 2 is still downloading, and state 1 has none.
     */
    public boolean isDownloaded() {
        return (this.state == 3 || this.state == 4 ||
                this.state == 5);
    }

    public boolean isDownloading() {
        return this.state == 2;
    }

    public boolean isOffline() {
        return sampleFlag;
    }

    public JSONObject getOriginalJson() {
        return originalJson;
    }

    // Space needed for this book plus every remote book currently downloading
    private double getTotalQueuedSize(double processingBookFileSize, double offset) {
        Iterator iterator = AccountManager.getInstance().getBookshelf().getVisibleBooks().iterator();
        // The offset is added once for this book and once for each downloading remote book.
        // Example: this book at 5 MB plus two downloads of 2 MB and 3 MB gives 10 MB plus three
        // offsets.
        double totalDiskSpace = processingBookFileSize + offset;
        while (iterator.hasNext()) {
            Book book = (Book) iterator.next();
            if (book.isRemote() && book.getState() == 2)
                totalDiskSpace = book.getFileSize() + totalDiskSpace + offset;
        }
        return totalDiskSpace;
    }

    /**
     * The isbn also serves as fileHash in toJsonReference and as the display id.
     */
    public String getIdentifier() {
        return this.isbn;
    }

    public String getDisplayId() {
        return (getIdentifier());
    }
    
    /**
     * Prefers the parsed container once content is loaded, and otherwise the layout string.
     */
    public boolean isFixedLayout() {
        if (this.contentInfo != null)
            return this.contentInfo.isFixedLayout();
        else
            return this.layout.equals("fixedLayout");
    }

    /**
     * sampleFlag overrides the ownership, so a flagged book is never treated as a loan.
     */
    public boolean isLending() {
        return !sampleFlag && ownership.equals("lending");
    }

    /**
     * endsWith accepts any ownership ending in "subscription", while isExpired and
     * isUnsubscribedSubscription test for the exact value.
     */
    public boolean isSubscription() {
        return !sampleFlag && ownership.endsWith("subscription");
    }
    
    /**
     * Books owned as "none" or "sample" count as free.
     */
    public boolean isFree() {
        return this.getOwnership().equals("none") || this.getOwnership().equals("sample");
    }
    
    public boolean isUnsubscribedSubscription() {
        return this.getOwnership().equals("subscription")
                && User.getInstance().getSubscriptionStatus().equals("unsubscribed");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Field order must match Book(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.isbn);
        out.writeString(this.title);
        out.writeString(this.author);
        out.writeStringList(this.categories);
        out.writeStringList(specialCategories);
        out.writeString(this.synopsis);
        out.writeString(this.publisher);
        out.writeString(this.publisherGroup);
        out.writeByte((byte) (publishDate != null ? 1 : 0));
        if (publishDate != null) {
            out.writeLong(publishDate.getTime());
        }
        out.writeString(this.language);
        out.writeString(this.format);
        out.writeString(this.formatVersion);
        out.writeString(this.layout);
        out.writeByte((byte) (this.hasSample ? 1 : 0));
        out.writeByte((byte) (this.available ? 1 : 0));
        out.writeString(this.behavior);
        out.writeString(this.subscriptionOfficialPrice);
        out.writeString(this.subscriptionStorePrice);
        out.writeString(this.officialPrice);
        out.writeString(this.storePrice);
        out.writeString(this.coverUrl);
        out.writeString(this.ownership);
        out.writeInt(this.pages);
        out.writeDouble(this.fileSize);
        out.writeString(this.status);
        out.writeString(this.ratingInfo);
        out.writeDouble(this.rating);
        out.writeInt(this.ratingsNumber);
        out.writeString(this.currency);
        out.writeString(this.cek);
        out.writeTypedList(this.recommendations);
    }

    public void setChangeListener(BookListener changeListener) {
        this.changeListener = changeListener;
    }

    /** Drops the listener only while it is the given one, so a page that took the book over keeps it. */
    public void removeChangeListener(BookListener changeListener) {
        if (this.changeListener == changeListener) {
            this.changeListener = null;
        }
    }

    public void notifyChanged() {
        if (this.changeListener != null) {
            this.changeListener.onBookChanged(this);
        }
    }
    
    /**
     * Sends onBookDeleted to the current listener, if there is one.
     */
    final void notifyUnchanged() {
        if (this.changeListener != null) {
            this.changeListener.onBookDeleted(this);
        }
    }

    public String getCek() {
        return this.cek;
    }

    public void setCek(String cek) {
        this.cek = cek;
    }

    public Progress getReadingProgress() {
        return this.readingState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Book book = (Book) o;

        if (Double.compare(book.fileSize, fileSize) != 0) return false;
        if (available != book.available) return false;
        if (hasSample != book.hasSample) return false;
        if (pages != book.pages) return false;
        if (Double.compare(book.rating, rating) != 0) return false;
        if (ratingsNumber != book.ratingsNumber) return false;
        if (author != null ? !author.equals(book.author) : book.author != null) return false;
        if (ratingInfo != null ? !ratingInfo.equals(book.ratingInfo) : book.ratingInfo != null)
            return false;
        if (format != null ? !format.equals(book.format) : book.format != null) return false;
        if (formatVersion != null ? !formatVersion.equals(book.formatVersion) : book.formatVersion != null)
            return false;
        if (layout != null ? !layout.equals(book.layout) : book.layout != null) return false;
        if (categories != null ? !categories.equals(book.categories) : book.categories != null)
            return false;
        if (specialCategories != null ? !specialCategories.equals(book.specialCategories) : book.specialCategories != null)
            return false;
        if (cek != null ? !cek.equals(book.cek) : book.cek != null) return false;
        if (coverUrl != null ? !coverUrl.equals(book.coverUrl) : book.coverUrl != null) return false;
        if (currency != null ? !currency.equals(book.currency) : book.currency != null) return false;
        if (isbn != null ? !isbn.equals(book.isbn) : book.isbn != null) return false;
        if (language != null ? !language.equals(book.language) : book.language != null) return false;
        if (officialPrice != null ? !officialPrice.equals(book.officialPrice) : book.officialPrice != null)
            return false;
        if (ownership != null ? !ownership.equals(book.ownership) : book.ownership != null)
            return false;
        if (publishDate != null ? !publishDate.equals(book.publishDate) : book.publishDate != null)
            return false;
        if (publisher != null ? !publisher.equals(book.publisher) : book.publisher != null)
            return false;
        if (publisherGroup != null ? !publisherGroup.equals(book.publisherGroup) : book.publisherGroup != null)
            return false;
        // Recommendation lists compare element by element through this same equals.
        if (recommendations != null ? !recommendations.equals(book.recommendations) : book.recommendations != null)
            return false;
        if (status != null ? !status.equals(book.status) : book.status != null) return false;
        if (storePrice != null ? !storePrice.equals(book.storePrice) : book.storePrice != null)
            return false;
        if (behavior != null ? !behavior.equals(book.behavior) : book.behavior != null)
            return false;
        if (subscriptionOfficialPrice != null ? !subscriptionOfficialPrice.equals(book.subscriptionOfficialPrice) : book.subscriptionOfficialPrice != null)
            return false;
        if (subscriptionStorePrice != null ? !subscriptionStorePrice.equals(book.subscriptionStorePrice) : book.subscriptionStorePrice != null)
            return false;
        if (synopsis != null ? !synopsis.equals(book.synopsis) : book.synopsis != null)
            return false;
        return !(title != null ? !title.equals(book.title) : book.title != null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = format != null ? format.hashCode() : 0;
        result = 31 * result + (formatVersion != null ? formatVersion.hashCode() : 0);
        result = 31 * result + (layout != null ? layout.hashCode() : 0);
        result = 31 * result + (ownership != null ? ownership.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (isbn != null ? isbn.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        result = 31 * result + (specialCategories != null ? specialCategories.hashCode() : 0);
        result = 31 * result + (synopsis != null ? synopsis.hashCode() : 0);
        result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
        result = 31 * result + (publisherGroup != null ? publisherGroup.hashCode() : 0);
        result = 31 * result + (publishDate != null ? publishDate.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
        result = 31 * result + pages;
        temp = Double.doubleToLongBits(fileSize);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (cek != null ? cek.hashCode() : 0);
        result = 31 * result + (ratingInfo != null ? ratingInfo.hashCode() : 0);
        result = 31 * result + (available ? 1 : 0);
        result = 31 * result + (behavior != null ? behavior.hashCode() : 0);
        result = 31 * result + (storePrice != null ? storePrice.hashCode() : 0);
        result = 31 * result + (officialPrice != null ? officialPrice.hashCode() : 0);
        result = 31 * result + (subscriptionStorePrice != null ? subscriptionStorePrice.hashCode() : 0);
        result = 31 * result + (subscriptionOfficialPrice != null ? subscriptionOfficialPrice.hashCode() : 0);
        temp = Double.doubleToLongBits(rating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + ratingsNumber;
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (recommendations != null ? recommendations.hashCode() : 0);
        result = 31 * result + (hasSample ? 1 : 0);
        return result;
    }
}
