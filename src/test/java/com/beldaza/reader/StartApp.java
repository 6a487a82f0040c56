/*
 * Drives one whole start under Robolectric with native graphics. It registers the device with the
 * server, launches LoginActivity through a launcher intent, and follows the landing page's done
 * link through the web view client. It then builds whichever activity login starts and waits until
 * every store recommendation has lost its placeholder cover. Finally it prints the screen's shown
 * texts and writes the decor view to a PNG. Each step depends on the one before: the link must be
 * registered before the done URL is followed, and the screen is drawn only after the covers have
 * loaded.
 */
package com.beldaza.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldaza.reader.activities.LoginActivity;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.util.ConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server, the application, then the launcher as Android
 * starts it. The landing page's link is followed as a user's tap would, and the screen that
 * follows is printed (its visible texts) and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = Support.server().url();
        // An explicit launcher intent naming LoginActivity by class name in the app's package, as
        // a launcher would send it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.beldaza.reader", LoginActivity.class.getName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        ShadowWebView page = shadowOf((WebView) login.findViewById(ViewIds.login_webview));
        System.out.println("Landing page: " + page.getLastLoadedUrl());
        // The server learns this installation's id and its Base64 public key before the done URL
        // is followed, so the login that follows finds the device linked.
        Support.server().link(InstallSecurity.getInstallationId(), ConvertUtil.encodeBase64(InstallSecurity.getPublicKeyEncoded()));
        // The done URL is handed to the page's web view client as a navigation to it would be.
        page.getWebViewClient().shouldOverrideUrlLoading((WebView) login.findViewById(ViewIds.login_webview), server + "/landing/done");
        // peek waits without consuming the intent, and get then takes it. The activity class is
        // loaded from its name, so the test follows whichever screen login chose.
        Support.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The home page has loaded: the store's recommendations, each with its cover.
        Support.await(() -> {
            ViewGroup grid = (ViewGroup) main.findViewById(ViewIds.fragment_home_store_recommendations_grid_view);
            boolean covered = grid != null && grid.getChildCount() > 0;
            // The loop stops at the first item whose placeholder cover is still shown. A missing
            // or empty grid counts as not loaded.
            for (int i = 0; covered && i < grid.getChildCount(); i++) {
                covered = !grid.getChildAt(i).findViewById(ViewIds.fragment_store_gridview_item_placeholder_cover_layout).isShown();
            }
            return covered;
        });
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap has the decor view's size. Native graphics mode lets draw produce real
        // pixels, and PNG, being lossless, ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory of the test run.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, and a hidden view ends the walk for its whole
        // subtree. Texts are printed depth-first, and empty ones are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
