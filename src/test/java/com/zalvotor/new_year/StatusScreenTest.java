/*
 * Covers the statuses screen as opened from the launcher after a process reset. Pages are read
 * through the ViewPager's current children, and the shown page is the child whose left edge equals
 * the pager's scroll. Shares are inspected through the recorded chooser intent, saved favourites
 * through FavouriteDatabase, and ad behaviour through the AdManager log tag.
 */
package com.zalvotor.new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.b.FavouriteDatabase;
import com.zalvotor.new_year.d.ColorPair;
import com.zalvotor.new_year.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The statuses screen: new_year_status, ImagePresenter and StatusPagerAdapter as the launcher opens them. */
@RunWith(RobolectricTestRunner.class)
public class StatusScreenTest {
    MediaStoreStandIn mediaStore;
    new_year_status activity;
    ViewPager pager;

    @Before
    public void open() throws Exception {
        mediaStore = Host.newProcess();
        activity = Host.openStatuses();
        pager = activity.findViewById(R.id.viewPager);
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void speedDial(int actionId) {
        Host.speedDial(activity, actionId);
    }

    private String currentText() {
        // ViewPager keeps only the pages near the current one as children, so the shown page is
        // found by position rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_card_text)).getText().toString();
            }
        }
        // This is reached when no child lines up with the scroll, for example while a page change
        // is still in progress.
        throw new AssertionError("no page is shown");
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void browsesRandomlyDrawnStatusesWithButtonsHidingAtTheEnds() {
        assertEquals(12, pager.getAdapter().getCount());
        TextView text = pager.getChildAt(0).findViewById(R.id.tv_card_text);
        assertTrue(text.getText().length() > 0);
        assertNotNull(text.getTypeface());
        assertNotNull(pager.getChildAt(0).findViewById(R.id.item_ll).getBackground());
        // The text colour must equal the primary colour of at least one pair in
        // AppConfig.colorPairs.
        boolean pairColour = false;
        for (ColorPair pair : AppConfig.colorPairs) {
            pairColour |= pair.getPrimaryColor() == text.getCurrentTextColor();
        }
        assertTrue(pairColour);

        View next = activity.findViewById(R.id.iv_next);
        View previous = activity.findViewById(R.id.iv_previous);
        // Previous is hidden on page 0 and next on the last page, index 11. Each button comes back
        // once the pager moves off that end.
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // After the first click, ten more take the pager from page 1 to page 11.
        for (int i = 1; i < 11; i++) {
            next.performClick();
        }
        assertEquals(11, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        assertEquals(10, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void longStatusesTakeTheirSmallerSizeOnceAtAnyDensity() {
        Map<String, Float> sizes = new HashMap<>();
        // Every page is visited, and each child's size is stored under its text. The map must
        // reach 12 entries, so two identical texts would fail the test.
        for (int i = 0; i < 12; i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                TextView text = pager.getChildAt(c).findViewById(R.id.tv_card_text);
                sizes.put(text.getText().toString(), text.getTextSize());
            }
        }
        assertEquals(12, sizes.size());
        float low = activity.getResources().getDimension(R.dimen.text_size_low);
        float lower = activity.getResources().getDimension(R.dimen.text_size_low_2x);
        for (Map.Entry<String, Float> page : sizes.entrySet()) {
            int length = page.getKey().length();
            // Texts of 121 to 140 characters must use text_size_low, and longer ones
            // text_size_low_2x. For example, 130 characters gives low and 150 gives lower. Texts
            // of up to 120 characters are not checked.
            if (length > 120) {
                assertEquals(length > 140 ? lower : low, page.getValue(), 0.01f);
            }
        }
    }

    @Test
    public void savesTheCurrentStatusAsFavouriteOnce() {
        ImageView fav = activity.findViewById(R.id.iv_fav);
        fav.performClick();
        assertEquals(activity.getString(R.string.status_saved), ShadowToast.getTextOfLatestToast());
        // A successful save switches the icon to icon_fav.
        assertEquals(R.drawable.icon_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        Cursor saved = new FavouriteDatabase(activity, AppConfig.databaseName).queryRandomRows(AppConfig.favouriteTableName);
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        // Column 0 of the stored row must hold the shown page's text.
        assertEquals(currentText(), saved.getString(0));

        // On the second tap only the toast is checked, not the row count.
        fav.performClick();
        assertEquals(activity.getString(R.string.already_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsThePageOnlyWithTheStoragePermission() {
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        speedDial(R.id.fab_download_image);
        // Without the permission, the download asks with request code 101 for
        // WRITE_EXTERNAL_STORAGE and creates no folder.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(folder.exists());

        grantStorage();
        speedDial(R.id.fab_download_image);
        // A granted download writes exactly one non-empty file into the app_name folder, and the
        // toast names its path.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertEquals("Status saved to : " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesThePageAsAnImage() {
        grantStorage();
        speedDial(R.id.fab_image_share);
        Intent share = sharedIntent();
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority matches the provider registered in Host.newProcess, so mediaStore.file can
        // resolve the Uri.
        assertEquals("media", image.getAuthority());
        assertTrue(mediaStore.file(image).length() > 0);
    }

    @Test
    public void sharesTheText() {
        speedDial(R.id.fab_text_share);
        Intent share = sharedIntent();
        assertEquals("text/plain", share.getType());
        // The shared text must match the text of the shown page.
        assertEquals(currentText(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void restyleOpensTheDesignScreenWithTheText() {
        String text = currentText();
        speedDial(R.id.fab_redesign);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(design_status.class.getName(), intent.getComponent().getClassName());
        // The shown text travels to the design screen in the "status" extra.
        assertEquals(text, intent.getStringExtra("status"));
    }

    @Test
    public void showsAtMostThreeAdsAndDestroysThemOnBack() {
        grantStorage();
        // Sixty downloads are made, and each AdManager log line containing "no interstitial" is
        // counted as one ad shown. Exactly three are expected. Pressing back must finish the
        // screen and log "nothing to destroy".
        for (int i = 0; i < 60; i++) {
            speedDial(R.id.fab_download_image);
        }
        long shown = ShadowLog.getLogsForTag("AdManager").stream().filter(log -> log.msg.contains("no interstitial")).count();
        assertEquals(3, shown);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.contains("nothing to destroy")));
    }
}
