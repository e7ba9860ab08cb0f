/*
 * Covers the favourites screen, with data created only as a user would create it. Statuses are
 * saved through the fav button on the statuses screen, and their texts are kept in saved. The
 * screen is then opened through the launcher card. Loading and sharing finish off the main thread,
 * so the tests poll with Host.waitFor before reading the adapter or the started intents. Stored
 * rows are checked directly through FavouriteDatabase, reading columns by position.
 */
package com.zalvotor.new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.b.FavouriteDatabase;
import com.zalvotor.new_year.d.StatusItem;
import com.zalvotor.new_year.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The favourites screen: my_favourite, FavouritePresenter and FavouriteDatabase as the launcher opens them. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteScreenTest {
    MediaStoreStandIn mediaStore;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and
     * matches what that test saved, in order.
     */
    List<String> saved = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        mediaStore = Host.newProcess();
    }

    /** Saves the first statuses of the statuses screen as favourites, the way a user does. */
    private void saveFavourites(int count) throws Exception {
        new_year_status statuses = Host.openStatuses();
        ViewPager pager = statuses.findViewById(R.id.viewPager);
        for (int i = 0; i < count; i++) {
            // The text is read from child i, on the assumption that it is the page just saved. The
            // next tap then moves to the following page before the next save.
            statuses.findViewById(R.id.iv_fav).performClick();
            saved.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_card_text)).getText().toString());
            statuses.findViewById(R.id.iv_next).performClick();
        }
    }

    private my_favourite open() throws Exception {
        my_favourite activity = Host.openFromMenu(R.id.card_view_my_fav, my_favourite.class);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // With nothing saved the test does not wait for an adapter. The empty case is checked
        // through iv_no_image and the dialog instead.
        if (!saved.isEmpty()) {
            Host.waitFor(() -> pager.getAdapter() != null);
        }
        return activity;
    }

    private void delete(my_favourite activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_delete));
    }

    @Test
    public void showsTheSavedFavouritesOrTheNoDataDialog() throws Exception {
        my_favourite empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_no_image).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have not saved any image !", shadowOf(dialog).getMessage().toString());

        saveFavourites(1);
        my_favourite activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        TextView text = pager.getChildAt(0).findViewById(R.id.tv_card_text);
        assertEquals(saved.get(0), text.getText().toString());
        // There is exactly one row, so a random order cannot matter. Column 3 is compared with the
        // text colour and column 1 with the background's resource id.
        Cursor row = new FavouriteDatabase(activity, AppConfig.databaseName).queryRandomRows(AppConfig.favouriteTableName);
        row.moveToFirst();
        assertEquals(row.getInt(3), text.getCurrentTextColor());
        assertEquals(row.getInt(1), shadowOf(pager.getChildAt(0).findViewById(R.id.item_ll).getBackground()).getCreatedFromResId());

        PagerAdapter first = pager.getAdapter();
        // refresh must install a new adapter object, which is why the wait is on identity. The
        // count of 1 shows that reloading does not duplicate rows.
        activity.presenter.refresh();
        Host.waitFor(() -> pager.getAdapter() != first);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void sharesTheCurrentFavouriteAsAnImage() throws Exception {
        saveFavourites(1);
        my_favourite activity = open();
        activity.findViewById(R.id.fab_share).performClick();
        // Before the permission is granted, the share button only leads to the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fab_share).performClick();
        // With the permission granted, the image is written off the main thread, so the chooser
        // only shows up after the looper is idled.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(mediaStore.file(image).length() > 0);
    }

    @Test
    public void aShareOrSaveThatCannotWriteSaysSoAndClosesTheDialog() throws Exception {
        saveFavourites(1);
        my_favourite activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the media store and the app keep their folders: nothing can be written.
        new File(activity.getFilesDir(), "media").createNewFile();
        // The same blocking applies to the app's folder on external storage, named after app_name.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile();

        activity.findViewById(R.id.fab_share).performClick();
        // A failed share must still dismiss the progress dialog, show share_failed, and start
        // nothing.
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The item is built by hand from the saved text and the first image and font, so shareItem
        // can be called directly. With 0 as its second argument, the failure is reported as
        // save_failed.
        StatusItem item = new StatusItem();
        item.setText(saved.get(0));
        item.setImageId(AppConfig.imageIds[0]);
        item.setFontPath(AppConfig.fontPaths[0]);
        // showProgress comes first because the failure path is expected to dismiss the dialog, and
        // the wait below polls for exactly that.
        activity.showProgress();
        activity.shareItem(item, 0);
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheCurrentFavouriteAndLeavesAfterTheLast() throws Exception {
        // Deleting with an empty table only shows a toast.
        delete(open());
        assertEquals("Nothing to delete", ShadowToast.getTextOfLatestToast());

        saveFavourites(2);
        my_favourite activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Deleting one of two favourites removes both the page and the row and keeps the screen
        // open. Deleting the last one finishes the screen.
        delete(activity);
        assertEquals(1, pager.getAdapter().getCount());
        Cursor rows = new FavouriteDatabase(activity, AppConfig.databaseName).queryRandomRows(AppConfig.favouriteTableName);
        assertEquals(1, rows.getCount());
        assertFalse(activity.isFinishing());
        delete(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeAndBackLeaveWithTheTransition() throws Exception {
        my_favourite home = open();
        // Home and back must both finish the screen with the slide animation pair.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(home.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());

        my_favourite back = open();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(android.R.anim.slide_in_left, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
    }
}
