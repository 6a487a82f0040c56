package com.beldaza.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.sync.refresh.SyncAllTask;
import com.beldaza.reader.core.util.ConvertUtil;
import com.beldaza.reader.core.util.ShopConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ShopServer;

/** The stand-in server, started once for the run and set as the app's server, and waiting helpers. */
public final class Support {

    private static ShopServer server;

    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = new ShopServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ShopConfig.SERVER_PROPERTY, server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Links this install to the server's user and fetches the account, as the login screen does. */
    public static void login() {
        server().link(InstallSecurity.getInstallationId(), ConvertUtil.encodeBase64(InstallSecurity.getPublicKeyEncoded()));
        final boolean[] done = {false};
        new SyncAllTask(RuntimeEnvironment.getApplication(), () -> done[0] = true, null).runTask();
        await(() -> done[0]);
        AccountManager.getInstance();
    }
}
