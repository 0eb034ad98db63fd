/*
 * Checks the start screens and the drawer. The first Screen finds the settings screen; a second
 * Screen in the same test opens on the account screen, so the first start must have left SP_FIRST
 * set. The test then opens the drawer through the home button and walks four drawer items,
 * comparing each toolbar title.
 */
package com.telmerel.msaccount;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String title(Screen screen) {
        // Reads the support action bar's title as a string, so a null title compares as "null".
        return String.valueOf(((AppCompatActivity) screen.activity()).getSupportActionBar().getTitle());
    }

    @Test
    public void firstStartShowsSettingsLaterStartsAccountsAndDrawerOpensEachScreen() {
        Screen screen = new Screen();
        assertEquals("設定", title(screen));
        assertTrue(screen.text().contains("( ) 台版 (Google Play)"));

        screen = new Screen();
        assertEquals("帳號切換", title(screen));

        shadowOf(screen.activity()).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = screen.activity().findViewById(R.id.navigation_drawer);
        // Twenty steps of 50 ms give the slide a full second of looper clock to finish.
        for (int i = 0; i < 20; i++) {
            // Robolectric draws no frames, so the drawer's slide is stepped by hand.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The backup item must not be visible in the drawer.
        assertFalse(((NavigationView) screen.activity().findViewById(R.id.navigation_view))
                .getMenu().findItem(R.id.backup_menu).isVisible());
        // No network, so the stage screen starts no fetch.
        shadowOf((ConnectivityManager) screen.activity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Each item is opened in turn, ending back on the account screen, and the title must equal
        // the item's text each time.
        for (String item : new String[]{"清除帳號", "降臨時間", "設定", "帳號切換"}) {
            screen.drawer(item);
            assertEquals(item, title(screen));
        }
    }
}
