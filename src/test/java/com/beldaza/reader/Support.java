/*
 * Shared helpers for the Robolectric tests: one server object created on first use whose URL is
 * published as the app's server property, a polling wait that runs the main looper, and steps that
 * sign this install in, add books to the shelf and download them. login resets the user, the
 * server and the task queue before it links and syncs, so every test that calls it starts from the
 * same account. own and download need a signed-in user, so they come after login.
 */
package com.beldaza.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.sync2.AccountSync;
import com.beldaza.reader.core.sync2.LibraryApi;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.GenericAsyncTaskExecutor;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.sync.refresh.SyncAllTask;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.ShopConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import server.ShopServer;

/** The stand-in server, started once for the run and set as the app's server, and waiting helpers. */
public final class Support {

    /**
     * Kept for the rest of the run; login calls reset on it rather than making a new one.
     */
    private static ShopServer server;

    /**
     * Synchronized, so two callers can't both create a server.
     */
    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = new ShopServer();
            } catch (Exception e) {
                // A server that fails to start fails the calling test at once, wrapped unchecked
                // so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // A test with another graphics mode runs in its own sandbox with its own server.
        System.setProperty(ShopConfig.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) {
        // The deadline is wall-clock time, while idleFor moves the looper's simulated clock. Each
        // round also sleeps 10 ms of real time, so at most about a thousand rounds run, moving the
        // simulated clock by up to about 20 seconds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                // Running due main-thread work each round lets posted callbacks, fragment
                // transactions and task results land, which is what lets the condition become
                // true.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupt during the sleep, fails the
            // test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Links this install to the server's user and fetches the account, as the login screen does. */
    public static void login() {
        // Logging out and clearing the task queue first keep a session or an unfinished task from
        // an earlier test from carrying over into this one.
        User.getInstance().logout(RuntimeEnvironment.getApplication());
        server().reset();
        forgetUnfinishedTasks();
        // The install's id and its Base64-encoded public key are registered with the server, as
        // the landing page would do, before the sync asks for the account.
        server().link(InstallSecurity.getInstallationId(), ConvertUtil.encodeBase64(InstallSecurity.getPublicKeyEncoded()));
        // A one-element array because a lambda can only capture an effectively final local; the
        // task's callback flips it and await polls it.
        final boolean[] done = {false};
        new SyncAllTask(RuntimeEnvironment.getApplication(), () -> done[0] = true, null).runTask();
        await(() -> done[0]);
    }

    /**
     * A task of an earlier test whose end was never delivered would keep later tasks waiting for
     * their turn; each test starts with a new task queue.
     */
    static void forgetUnfinishedTasks() {
        try {
            // Reflection on a private static field; if the field is renamed, getDeclaredField
            // throws and every test that uses login fails here.
            java.lang.reflect.Field field = GenericAsyncTaskExecutor.class.getDeclaredField("instance");
            field.setAccessible(true);
            // The null target is how a static field is set, and setting it to null drops the old
            // executor.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a free book (or a sample) to the user's library on the server and then to the shelf. */
    public static Book own(String isbn, boolean sample) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            if (sample) {
                ShopService.fetchBookSample(context, isbn);
            } else {
                ShopService.buyBook(context, false, isbn, null, 0);
            }
        } catch (ApiException alreadyOwned) {
            // owned from an earlier test
        }
        // Whether or not the purchase call succeeded, the shelf is rebuilt from the server's
        // library, so the book is on it either way.
        new AccountSync(context).syncBooks(LibraryApi.fetchLibrary(null, context), true);
        // Null if the server's library didn't include the ISBN.
        return book(isbn);
    }

    public static Book book(String isbn) {
        // Linear scan of the shelf in which the first book with an equal ISBN wins. The shelf's
        // own object is returned, so later changes to it show in the app; isbn must not be null.
        for (Object book : AccountManager.getInstance().getBookshelf()) {
            if (isbn.equals(((Book) book).getIsbn())) {
                return (Book) book;
            }
        }
        return null;
    }

    /** Downloads a book of the shelf as the library does, and waits until it is on the device. */
    public static Book download(Book book) {
        // The device's free space, which the download checks first.
        ShadowStatFs.registerStats(User.getInstance().getUserDir(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
        // The StatFs figures are total, free and available blocks, which leaves half the blocks
        // free. requestDownload gets null for its other arguments, and await then polls
        // isDownloaded for up to ten seconds.
        book.requestDownload(RuntimeEnvironment.getApplication(), null, null);
        await(() -> book.isDownloaded());
        return book;
    }
}
