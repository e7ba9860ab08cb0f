/*
 * Reaches design_status the way a user does: a fresh process, the statuses screen, then the
 * redesign speed-dial action. The test builds the screen itself from the intent that action
 * records. The card is read as the generated bitmap behind imageView, and the plain background as
 * item_ll's drawable. The presenter's private style indices are read by reflection. Native
 * graphics mode makes bitmaps hold real pixels, so size and sameAs comparisons are meaningful.
 */
package com.zalvotor.new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The restyle screen: design_status and StatusCardPresenter as the statuses screen opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignScreenTest {
    MediaStoreStandIn mediaStore;
    design_status activity;

    @Before
    public void open() throws Exception {
        // The reset has to come before any screen opens, so the database helper and colour pairs
        // start empty and the "media" provider is registered.
        mediaStore = Host.newProcess();
        new_year_status statuses = Host.openStatuses();
        Host.speedDial(statuses, R.id.fab_redesign);
        // Under Robolectric the redesign tap only records the intent. Building the activity from
        // it passes along the same extras the real launch would carry.
        Intent intent = shadowOf(statuses).getNextStartedActivity();
        activity = Robolectric.buildActivity(design_status.class, intent).setup().get();
    }

    private Drawable card() {
        return activity.findViewById(R.id.imageView).getBackground();
    }

    private Drawable background() {
        return activity.findViewById(R.id.item_ll).getBackground();
    }

    /**
     * getDeclaredField sees only fields declared on the presenter's own class. Renaming
     * imageIndex, fontIndex or colorIndex breaks these tests.
     */
    private int index(String name) throws Exception {
        Field field = activity.presenter.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(activity.presenter);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private MenuItem backgroundItem() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.menu_show_background);
    }

    private Bitmap shared() {
        // getNextStartedActivity consumes the recorded intent, so each call returns the share that
        // followed the previous one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri is mapped to a file through MediaStoreStandIn and then decoded from disk.
        return BitmapFactory.decodeFile(mediaStore.file(image).getPath());
    }

    @Test
    public void opensWithTheCardDrawnFromTheText() {
        assertFalse(activity.isFinishing());
        Bitmap card = ((BitmapDrawable) card()).getBitmap();
        Bitmap plain = ((BitmapDrawable) background()).getBitmap();
        assertEquals(plain.getWidth(), card.getWidth());
        // The width check ties the card to the background size. The sameAs check shows that the
        // text was drawn onto it.
        assertFalse(card.sameAs(plain));
        assertEquals(activity.getString(R.string.design), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void stepsEachStyleToTheNextAndWrapsAndTapPicksAllAnew() throws Exception {
        int[] lengths = {AppConfig.imageIds.length, AppConfig.fontPaths.length, AppConfig.colorPairs.size()};
        int[] buttons = {R.id.iv_background_change, R.id.iv_text_change, R.id.iv_font_color_change};
        String[] indices = {"imageIndex", "fontIndex", "colorIndex"};
        // For each style, one click must move its index to (start + 1) % length. For example, with
        // 5 images and start 4 the index becomes 0. A total of length clicks must bring it back to
        // start. assertNotSame only proves that a new drawable object was set.
        for (int k = 0; k < 3; k++) {
            int start = index(indices[k]);
            Drawable before = card();
            click(buttons[k]);
            assertEquals((start + 1) % lengths[k], index(indices[k]));
            assertNotSame(before, card());
            for (int i = 1; i < lengths[k]; i++) {
                click(buttons[k]);
            }
            assertEquals(start, index(indices[k]));
        }
        Drawable before = background();
        Drawable card = card();
        // A tap on the card itself must replace both the background and the card drawable. Only
        // object identity is checked, not the pixels.
        click(R.id.imageView);
        assertNotSame(before, background());
        assertNotSame(card, card());
    }

    @Test
    public void menuItemTogglesTheBackgroundInTheSharedImage() {
        MenuItem item = backgroundItem();
        // The background starts hidden. Each selection of the item flips both its checked state
        // and isBackgroundShown.
        assertFalse(activity.isBackgroundShown());
        activity.onOptionsItemSelected(item);
        assertTrue(item.isChecked());
        assertTrue(activity.isBackgroundShown());
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertFalse(activity.isBackgroundShown());
    }

    @Test
    public void sharesTheCardAloneOrOverItsBackgroundWithThePermission() {
        click(R.id.iv_share_status);
        // Without the permission the share asks with request code 101. Robolectric records that
        // request as a started ACTION_REQUEST_PERMISSIONS intent, and the null that follows shows
        // that no share was started.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap card = ((BitmapDrawable) card()).getBitmap();
        click(R.id.iv_share_status);
        Bitmap alone = shared();
        // With the background hidden, the shared image is the card's exact size.
        assertEquals(card.getWidth(), alone.getWidth());
        assertEquals(card.getHeight(), alone.getHeight());

        activity.onOptionsItemSelected(backgroundItem());
        click(R.id.iv_share_status);
        Bitmap withBackground = shared();
        // With the background shown, the image must be exactly twice the screen size. For example,
        // a screenWidth of 320 gives a width of 640.
        assertEquals(AppConfig.screenWidth * 2, withBackground.getWidth());
        assertEquals(AppConfig.screenHeight * 2, withBackground.getHeight());
    }
}
