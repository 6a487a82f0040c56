/*
 * Signs in, builds MainAppActivity and clicks drawer entries by position to switch the page in the
 * main container. It then taps the sync row and waits for the row's status text to change to one
 * that carries a time.
 */
package com.beldaza.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.reader.Support;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.fragments.HomeFragment;
import com.beldaza.reader.fragments.LibraryFragment;
import com.beldaza.reader.fragments.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main shell's drawer leads to its pages, and its sync row syncs the library. */
@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

    @Test
    public void drawerLeadsToThePagesAndSyncsTheLibrary() {
        Support.login();
        MainAppActivity main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(ViewIds.navigation_drawer_list);
        assertEquals(5, drawer.getAdapter().getCount());
        assertTrue(page(main) instanceof HomeFragment);

        // Position 1 is the library and 3 is the store; a click only starts a fragment
        // transaction, so each check waits for it.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Support.await(() -> page(main) instanceof LibraryFragment);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Support.await(() -> page(main) instanceof StoreFragment);

        TextView syncText = (TextView) main.findViewById(ViewIds.fragment_navigation_drawer_sync_text);
        String before = syncText.getText().toString();
        main.findViewById(ViewIds.fragment_navigation_drawer_sync_layout).performClick();
        Support.await(() -> !syncText.getText().toString().equals(before));
        // The new text must contain the pattern nn/nn nn:nn:nn, with two digits per field.
        assertTrue(syncText.getText().toString().matches(".*\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
    }

    static Object page(MainAppActivity main) {
        // Whatever fragment fills the main container at the moment, or null before one is added.
        return main.getSupportFragmentManager().findFragmentById(ViewIds.activity_mainapp_container);
    }
}
