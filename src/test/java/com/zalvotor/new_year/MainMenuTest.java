/*
 * Checks each launcher entry through the intent it records. Cards are clicked as views, and
 * options items go through Robolectric's clickMenuItem, which reaches onOptionsItemSelected.
 * getNextStartedActivity reads the recorded intent without starting anything. The screen tests
 * therefore also build the target activity, to show it sets up without throwing.
 */
package com.zalvotor.new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalvotor.new_year.b.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher and MenuPresenter. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void newProcess() throws Exception {
        // Resets the statics so that AppConfig.setup refills them during this test's launch.
        Host.newProcess();
    }

    private main_menu launch() {
        return Robolectric.buildActivity(main_menu.class).setup().get();
    }

    private Intent click(main_menu activity, int cardId) {
        activity.findViewById(cardId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent clickMenu(main_menu activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheMenuAfterSetup() {
        main_menu activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view_status).getVisibility());
        // The count is exact, so setup must add each pair once into the list that Host cleared.
        assertEquals(21, AppConfig.colorPairs.size());
        assertTrue(AppConfig.screenWidth > 0);
    }

    @Test
    public void statusCardOpensStatuses() {
        Intent intent = click(launch(), R.id.card_view_status);
        assertEquals(new_year_status.class.getName(), intent.getComponent().getClassName());
        // There is no assertion: building the statuses screen from this intent must simply not
        // throw.
        Robolectric.buildActivity(new_year_status.class, intent).setup();
    }

    @Test
    public void favouritesCardOpensFavourites() {
        Intent intent = click(launch(), R.id.card_view_my_fav);
        assertEquals(my_favourite.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(my_favourite.class, intent).setup();
    }

    @Test
    public void moreAppsSearchesThePublisher() {
        Intent intent = click(launch(), R.id.card_view_more_apps);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected query comes from the publisher_name string resource.
        assertEquals("market://search?q=pub:Zalvotor", intent.getDataString());
    }

    @Test
    public void privacyPolicyOpensThePolicyPage() {
        Intent intent = clickMenu(launch(), R.id.menu_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/privacy-policy", intent.getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        Intent chooser = clickMenu(launch(), R.id.menu_share_item);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // endsWith is used because the text begins with the app name and a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=com.zalvotor.new_year"));
    }

    @Test
    public void rateAppOpensTheStorePage() {
        Intent intent = clickMenu(launch(), R.id.menu_rate_us);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zalvotor.new_year", intent.getDataString());
    }
}
