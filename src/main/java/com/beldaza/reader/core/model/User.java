/*
 * Keeps the signed-in user's identity, language preference and subscription state in one lazily
 * created instance. Server JSON fills it through updateFromJson. saveUserData writes a compact
 * JSON copy into the app's private user directory, and loadUserData or restoreIfExists reads it
 * back, while the bookshelf held by AccountManager is saved and loaded alongside. Subscription
 * checks derive from the status string and the read-access end date, and the free-space helpers
 * query the file system that holds the user directory. logout removes that directory, clears the
 * bookshelf, saves settings and drops the instance, so the next getInstance starts from defaults.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.util.Log;

import com.beldaza.reader.core.persistence.SettingsStore;
import com.beldaza.reader.core.sync2.ReadingSync;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.beldaza.reader.core.util.JsonUtil.getBooleanValue;
import static com.beldaza.reader.core.util.JsonUtil.getDateOrNull;
import static com.beldaza.reader.core.util.JsonUtil.getIntOrDefault;
import static com.beldaza.reader.core.util.JsonUtil.getStringOrNull;

public class User {

    /**
     * Shared comparators for sorting books by last use (newest first), by title or by author.
     */
    public static Comparator reverseOrderComparator = new ReverseOrderBookComparator();
    public static Comparator titleComparator = new TitleBookComparator();
    public static Comparator authorComparator = new AuthorBookComparator();

    /**
     * Reset to null by logout, so getInstance then builds a fresh User.
     */
    private static User instance;

    /**
     * Cached location of the saved user data, filled on first use by getUserDataFile.
     */
    private File dataFile;

    protected String userId;
    protected String userEmail;
    protected String userName;
    protected String userSurname;
    protected Date lastSyncDate;

    private String preferredLanguage = "system_default";

    protected ReaderPreferences library = new ReaderPreferences();

    // Subscription stuff
    private boolean hasCard = true;
    private boolean cardExpiring = false;
    /**
     * Starts as unsubscribed. isSubscribed and isActiveSubscription call equals on this field, so
     * it must be non-null for them, while the other status checks compare from the literal side.
     */
    private String subscriptionStatus = "unsubscribed";
    private boolean subscriptionCancelled = true;
    private boolean hasPendingPayments;
    private Date subscriptionEndDate = null;
    private int maxSubscriptionBooks;
    private Date canReadEndDate = null;

    private boolean isGift;
    private boolean isCoupon;
    private boolean fromTrial;

    /**
     * Stays -1 until a subscription plan reports externalPayments, then becomes 1 for true or 0
     * for false.
     */
    private int externalPayments = -1;

    public ReaderPreferences getLibrary() {
        return library;
    }

    private User() {}

    /**
     * Creates the instance on first use, or again after logout has cleared it.
     */
    public static User getInstance() {

        if (instance == null)
            instance = new User();

        return instance;
    }

    /**
     * A parse error is logged and swallowed, and fields assigned before the failing key keep their
     * new values, so an update can be partial.
     */
    public void updateFromJson(JSONObject json) {

        try {
            parseUser(json);

        } catch (JSONException e) {
            Log.e("User:setUserfromJson", "Error parsing user info");
        }
    }

    private void parseUser(JSONObject json)
            throws JSONException {

        // The payload must hold user, user.subscription and subscription.latestOperation; if one
        // is absent, JSONException is thrown partway through.
        JSONObject user = json.getJSONObject("user");

        userId = getStringOrNull(user,"id");
        userEmail = getStringOrNull(user,"email");
        userName = getStringOrNull(user,"name");
        userSurname = getStringOrNull(user,"surname");

        // The card flags change only when paymentData.adyen is present; otherwise they keep their
        // earlier values.
        if(user.has("paymentData")) {
            JSONObject paymentData = user.getJSONObject("paymentData");
            if(paymentData.has("adyen")) {
                JSONObject adyen = paymentData.getJSONObject("adyen");
                hasCard = adyen.getBoolean("card");
                cardExpiring = adyen.getBoolean("expiring");
            }
        }

        JSONObject subscription = user.getJSONObject("subscription");

        // Set to the local time of this parse rather than a server time; together with an email,
        // this makes isLoggedIn true.
        lastSyncDate = new Date();

        subscriptionStatus = getStringOrNull(subscription, "status");
        subscriptionCancelled = subscription.getBoolean("cancelled");
        hasPendingPayments = subscription.getBoolean("pendingPayments");

        subscriptionEndDate = getDateOrNull(subscription, "subscriptionEndDateTimestamp");
        canReadEndDate = getDateOrNull(subscription, "canReadSubscriptionBooksEndDateTimestamp");

        maxSubscriptionBooks = subscription.getInt("maxSubscriptionBooks");

        JSONObject latestOperation = subscription.getJSONObject("latestOperation");

        isGift = latestOperation.getBoolean("isGift");
        isCoupon = latestOperation.getBoolean("isCoupon");
        fromTrial = latestOperation.getBoolean("fromTrial");

        // When the plan or its externalPayments key is absent, externalPayments keeps its earlier
        // value.
        if(subscription.has("subscriptionPlan")) {
            JSONObject subscriptionPlan = subscription.getJSONObject("subscriptionPlan");

            if(subscriptionPlan.has("externalPayments"))
                if(subscriptionPlan.getBoolean("externalPayments"))
                    externalPayments = 1;
                else
                    externalPayments = 0;
        }
    }

    /**
     * Both values come from setIdentity, parseUser or loadUserData.
     */
    public boolean isLoggedIn() {
        return userEmail != null && lastSyncDate != null;
    }

    public void setIdentity(String id, String email, String name, String surname, Date lastSync) {
        userId = id;
        userEmail = email;
        userName = name;
        userSurname = surname;
        lastSyncDate = lastSync;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String value) {
        this.preferredLanguage = value;
    }

    public boolean hasFreeSpace(Context ctx, double spaceRequiredInBytes) {
        return getFreeSpace(ctx) >= spaceRequiredInBytes;
    }

    public String formatSpace(int in, Context ctx) {
        return getSpaceInUnit(in,ctx) + " " + Book.SIZE_UNITS[in];
    }

    /**
     * Only units 0 to 2 are accepted, and any other value returns -1. Example: 1,500,000 free
     * bytes with in = 1 gives 1464.84375, and rounding to two decimals gives 1464.84.
     */
    public double getSpaceInUnit(int in, Context context) {

        if(in < 0 || in > 2)
            return -1;

        double result = getFreeSpace(context) / Math.pow(1024, in);
        result = (double) Math.round(result * 100) / 100;
        return result;
    }

    public double getFreeSpace(Context context) {

        File dir = getUserDir(context);

        StatFs stat = new StatFs(dir.getPath());
        double availableBlocks = stat.getAvailableBlocks();
        // The block count is widened to double before multiplying, so the byte total cannot
        // overflow int.
        double availableBytes = availableBlocks * stat.getBlockSize();

        return availableBytes;
    }

    /**
     * Order: the user directory is deleted, AccountManager's bookshelf and current book are reset,
     * and settings are saved to the global_data preferences. Dropping the instance comes last, so
     * later getInstance calls get a User with default subscription fields.
     */
    public void logout(Context ctx) {
        deleteUserDir(ctx);
        AccountManager.getInstance().getBookshelf().clear();
        AccountManager.getInstance().resetCurrentBook();

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("global_data", Context.MODE_PRIVATE);
        SettingsStore.saveSettings(sharedPreferences, false, ctx);

        instance = null;
    }

    public void deleteUserDir(Context ctx) {
        IoUtil.deleteRecursively(getUserDir(ctx));
    }

    public boolean isSubscribed() {
        return subscriptionStatus.equals("subscribed");
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public boolean isSubscriptionCancelled() {
        return subscriptionCancelled;
    }

    public Date getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public Date getCanReadEndDate() {
        return canReadEndDate;
    }

    /**
     * True for the subscribed, courtesy or trial statuses.
     */
    public boolean isSubscribedOrCourtesy() {
        return "subscribed".equals(subscriptionStatus) || "courtesy".equals(subscriptionStatus) || "trial"
                .equals(subscriptionStatus);
    }

    public boolean isSubscribedOrTrial() {
        // Returns the same result as isSubscribedOrCourtesy, since that method already accepts
        // trial.
        return isSubscribedOrCourtesy() || "trial".equals(subscriptionStatus);
    }

    /**
     * True when the status grants access and canReadEndDate is not yet past; for example,
     * subscribed with an end date of tomorrow gives true, and with yesterday gives false.
     */
    public boolean isSubscriptionExpired() {
        return isSubscribedOrCourtesy() && !isReadAccessExpired();
    }

    public boolean isSubscriptionOrTrialExpired() {
        return isSubscribedOrTrial() && !isReadAccessExpired();
    }

    public boolean hasPendingPaymentsFlag() {
        return hasPendingPayments;
    }

    /**
     * True once canReadEndDate lies before the current time. canReadEndDate must be set, because
     * before() is called on it.
     */
    private boolean isReadAccessExpired() {
        final Date now = new Date();
        return isBeforeReadEnd(now);
    }

    private boolean isBeforeReadEnd(final Date date) {
        return isBefore(getCanReadEndDate(), date);
    }

    public boolean hasCardSaved() {
        return hasCard;
    }

    public boolean isCardExpiring() {
        return cardExpiring;
    }

    public boolean isGiftSubscription() {
        return isGift;
    }

    public boolean isCouponSubscription() {
        return isCoupon;
    }

    public boolean isFromTrial() {
        return fromTrial;
    }

    public int getExternalPayments() {
        return externalPayments;
    }

    private static boolean isBefore(final Date date1, final Date date2) {
        return date1.before(date2);
    }

    /**
     * Requires a non-null status and canReadEndDate; true only for the subscribed status while
     * read access has not ended.
     */
    public boolean isActiveSubscription() {
        return subscriptionStatus.equals("subscribed") && !isReadAccessExpired();
    }

    /**
     * Context.getDir creates the directory if needed in the app's private storage, and every other
     * file path here is built under it.
     */
    public File getUserDir(Context ctx) {
        return ctx.getDir("user", Context.MODE_PRIVATE);
    }

    /**
     * User data is written first, then the bookshelf through its two save calls, in this order.
     */
    public void saveAll(Context ctx) {
        saveUserData(ctx);

        AccountManager.getInstance().getBookshelf().saveBooks(ctx);
        AccountManager.getInstance().getBookshelf().persistBooks(ctx);
    }

    public void saveUserData(Context ctx) {

        try {
            JSONObject json = new JSONObject();

            json.put("id",userId);
            json.put("email", userEmail);
            json.put("name", userName);
            json.put("surname", userSurname);
            // lastSyncDate must be set; loadUserData turns this millisecond value back into a
            // Date.
            json.put("lastSyncServerTimestamp", lastSyncDate.getTime());

            JSONObject subscription = new JSONObject();
            subscription.put("status", subscriptionStatus);
            subscription.put("cancelled", subscriptionCancelled);
            subscription.put("pendingPayments", hasPendingPayments);

            // End dates, the book limit and fromTrial are stored only when subscriptionEndDate
            // exists, and canReadEndDate must then be set too. The keys here are the ones
            // loadUserData reads, not the server's ...Timestamp keys.
            if(subscriptionEndDate != null) {
                subscription.put("subscriptionEndDate", subscriptionEndDate.getTime());
                subscription.put("canReadSubscriptionBooksEndDate", canReadEndDate.getTime());
                subscription.put("maxSubscriptionBooks", maxSubscriptionBooks);
                subscription.put("fromTrial", fromTrial);
            }

            // The card flags go inside the subscription object on disk, whereas the server sends
            // them under paymentData.
            subscription.put("card", hasCard);
            subscription.put("expiring", cardExpiring);

            subscription.put("isCoupon", isCoupon);
            subscription.put("isGift", isGift);

            json.put("subscription", subscription);

            //Write the data file
            dataFile = getUserDataFile(ctx);

            // JSON errors below are rethrown as ReaderException, unlike updateFromJson, which logs
            // and continues.
            JsonUtil.writeJsonFile(dataFile, json);

        } catch (JSONException e) {
            throw new ReaderException(e);
        }
    }

    /**
     * The user data and the bookshelf are loaded only when the saved file exists; otherwise the
     * instance keeps its current values.
     */
    public void restoreIfExists(Context ctx)
            throws JSONException {

        //Read stored user data
        File dataFile = getUserDataFile(ctx);

        if(dataFile.exists()) {
            loadUserData(ctx);
            AccountManager.getInstance().getBookshelf().loadBooks(ctx);
        }
    }

    public void loadUserData(Context ctx)
            throws JSONException {

        File dataFile = getUserDataFile(ctx);

        if(dataFile.exists()) {
            JSONObject json = JsonUtil.readJsonFile(dataFile);

            // email, name, surname, lastSyncServerTimestamp and subscription are required, and a
            // missing one throws JSONException after earlier fields are already set.
            userEmail = json.getString("email");
            userName = json.getString("name");
            userSurname = json.getString("surname");

            long syncServerMs = json.getLong("lastSyncServerTimestamp");
            lastSyncDate = new Date(syncServerMs);

            JSONObject subscription = json.getJSONObject("subscription");

            subscriptionStatus = getStringOrNull(subscription, "status");
            subscriptionCancelled = getBooleanValue(subscription,"cancelled");
            hasPendingPayments = getBooleanValue(subscription,"pendingPayments");

            hasCard = getBooleanValue(subscription,"card");
            cardExpiring = getBooleanValue(subscription,"expiring");
            isGift = getBooleanValue(subscription,"isGift");
            isCoupon = getBooleanValue(subscription,"isCoupon");
            fromTrial = getBooleanValue(subscription,"fromTrial");

            subscriptionEndDate = getDateOrNull(subscription,"subscriptionEndDate");
            canReadEndDate = getDateOrNull(subscription,"canReadSubscriptionBooksEndDate");
            // 0 is passed as the fallback when no limit was saved, which happens whenever
            // subscriptionEndDate was null at save time.
            maxSubscriptionBooks = getIntOrDefault(subscription,"maxSubscriptionBooks",0);
        }
    }

    public File getUserDataFile(Context ctx) {
        // Caches the File on the first call; later calls reuse it even when given a different
        // context.
        return dataFile != null ? dataFile : (dataFile = new File(getUserDir(ctx), "user_data.txt"));
    }

    public File getAppDataDir(Context ctx) {
        return new File(ctx.getApplicationInfo().dataDir);
    }

    /**
     * Builds an object keyed by ISBN, each entry holding empty bookmarks and notes arrays plus the
     * reading-range CSV from ReadingSync. Books whose range is null or empty are skipped, and null
     * is returned when no book yields a range, including for an empty list.
     */
    public JSONObject buildReadingRanges(LinkedList unsyncedAdds, LinkedList unsyncedNotes, Context ctx) {
        JSONObject readingRanges = null;
        try {
            Iterator bIter = unsyncedAdds.iterator();
            while (bIter.hasNext()) {
                Book book = (Book)bIter.next();
                String rangesCSV = ReadingSync.buildReadingRange(book, null, unsyncedNotes, ctx);
                if (rangesCSV != null && !rangesCSV.isEmpty()) {
                    if (readingRanges == null) {
                        readingRanges = new JSONObject();
                    }
                    String alias = book.getIsbn();
                    JSONObject jookmarks = new JSONObject();
                    jookmarks.put("bookmarks", new JSONArray());
                    jookmarks.put("notes", new JSONArray());
                    jookmarks.put("readingRange", rangesCSV);
                    readingRanges.put(alias, jookmarks);
                }
            }
        }
        catch (JSONException e) {
            // The JSONException cause is not attached; only a fixed message is carried.
            throw new ReaderException("INTERNAL ERROR");
        }
        return readingRanges;
    }
}
