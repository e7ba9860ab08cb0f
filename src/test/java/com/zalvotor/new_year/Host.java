/*
 * Shared setup for the screen tests. Each test calls newProcess first and then reaches screens
 * only through the launcher, so every screen gets the intent its real caller builds. waitFor is
 * the only way background results get onto the main thread in these tests.
 */
package com.zalvotor.new_year;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.b.AssetDatabaseHelper;
import com.zalvotor.new_year.host.MediaStoreStandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the host does around the app in the tests: a new process, the media store, the launcher. */
final class Host {
    /**
     * Robolectric gives each test a new data folder but keeps the statics of the last one: this
     * puts them back to how a new process starts, and registers the media store stand-in.
     */
    static MediaStoreStandIn newProcess() throws Exception {
        // Clearing the singleton makes the next access open the database against this test's data
        // folder. The lookup is by field name, so renaming instance breaks every test.
        Field instance = AssetDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This keeps the pairs from a previous test from carrying over. MainMenuTest expects
        // exactly 21 after a single launch.
        AppConfig.colorPairs.clear();
        // The provider is registered under the "media" authority, which StatusScreenTest expects
        // on shared image Uris.
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Starts the launcher, taps one of its cards and starts the screen that it opens. */
    static <T extends Activity> T openFromMenu(int cardId, Class<T> screen) {
        main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
        menu.findViewById(cardId).performClick();
        // This is the intent the card click recorded. Building the target from it delivers the
        // same extras the app put in.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the statuses screen from the launcher and waits until its pages are loaded. */
    static new_year_status openStatuses() throws InterruptedException {
        new_year_status statuses = openFromMenu(R.id.card_view_status, new_year_status.class);
        ViewPager pager = statuses.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        return statuses;
    }

    /** Opens the statuses screen's speed dial and taps one of its actions. */
    static void speedDial(Activity activity, int actionId) {
        SpeedDialView speedDial = activity.findViewById(R.id.speedDial);
        // The dial is opened first, so the action is reached the same way a user reaches it.
        speedDial.open();
        FabWithLabelView action = speedDial.findViewById(actionId);
        action.getFab().performClick();
    }

    /** Runs the main looper until the app's worker threads have handed it what the test waits for. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop polls every 10 ms for up to 10 seconds, idling the main looper each time so
        // posted results run. If time runs out, the final assert fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
