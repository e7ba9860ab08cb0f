/*
 * Presenter for the browsing screen. It reads rows from the view's cursor on a background thread,
 * gives each row a random font, colour pair and background image, and hands the finished list to
 * the view. Button taps then act on the item at the view's current position. AppConfig.setup must
 * run first, because loading draws from colorPairs. A counter limits showAd to three calls per
 * presenter.
 */
package com.zalvotor.new_year.e;

import android.database.Cursor;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.c.ImageView2;
import com.zalvotor.new_year.d.ColorPair;
import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;
import java.util.Random;

public class ImagePresenter {
    ImageView2 view;
    // Replaced whole by loadItems once its worker has filled a new list, so the UI thread never
    // reads a list that is still being filled.
    volatile ArrayList<StatusItem> items = new ArrayList<>();
    Random random = new Random();
    /**
     * Number of showAd calls made by this presenter; maybeShowAd stops at 3.
     */
    public int adsShown = 0;

    /**
     * These calls run in order on the calling thread; loadItems then starts its worker and returns
     * at once.
     */
    public ImagePresenter(ImageView2 view) {
        this.view = view;
        view.showProgress();
        view.prepareDatabase();
        view.setupListeners();
        view.setupToolbar();
        view.setupPageListener();
        setupFabs();
        loadItems();
    }

    private void setupFabs() {
        view.setupFab(R.id.fab_redesign, R.drawable.design_icon, R.color.deep_brown,
                R.string.design);
        view.setupFab(R.id.fab_download_image, R.mipmap.download_icon, R.color.deep_purple,
                R.string.download_to_storage);
        view.setupFab(R.id.fab_image_share, R.drawable.baseline_share_white_24, R.color.deep_green,
                R.string.share_image_status);
        view.setupFab(R.id.fab_text_share, R.drawable.baseline_file_copy_white_24, R.color.deep_orange,
                R.string.share_text_status);
    }

    private void maybeShowAd() {
        // nextInt(15) yields 0 to 14, and 0, 4, 8 and 12 pass the modulo test, so an ad shows with
        // a chance of 4 in 15 until three have been shown.
        if (random.nextInt(15) % 4 == 0 && adsShown < 3) {
            view.showAd();
            adsShown ++;
        }
    }

    public void loadItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = view.getCursor();
                // A null or empty cursor leaves items unchanged and showItems uncalled.
                if (cursor != null && cursor.getCount() != 0) {
                    ArrayList<StatusItem> loaded = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        ColorPair colorPair = AppConfig.colorPairs.get(random.nextInt(AppConfig.colorPairs.size()));
                        StatusItem item = new StatusItem();
                        // Only column 2 is read; font, colours and image are drawn separately for
                        // each row.
                        item.setText(cursor.getString(2));
                        item.setFontPath(AppConfig.fontPaths[random.nextInt(AppConfig.fontPaths.length)]);
                        item.setTextColor(colorPair.getPrimaryColor());
                        item.setShadowColor(colorPair.getSecondaryColor());
                        item.setImageId(AppConfig.imageIds[random.nextInt(AppConfig.imageIds.length)]);

                        loaded.add(item);
                    }
                    cursor.close();
                    items = loaded;
                    // Called from this worker thread, not the UI thread.
                    view.showItems(items);
                }
            }
        }).start();


    }

    public int getCount() {
        return items.size();
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.fab_redesign:
                // These cases index items by the view's position, so they need the items loaded
                // and the position within their size.
                view.openRedesign(items.get(view.getCurrentPosition()).getText());
                break;

            case R.id.fab_download_image:
                if (view.hasStoragePermission()) {
                    view.showProgress();
                    view.shareItem(items.get(view.getCurrentPosition()), 0);
                    maybeShowAd();
                } else {
                    view.requestStoragePermission();
                }
                break;

            case R.id.fab_image_share:
                if (view.hasStoragePermission()) {
                    view.showProgress();
                    view.shareImage();
                } else {
                    view.requestStoragePermission();
                }
                break;

            case R.id.fab_text_share:
                view.shareText(items.get(view.getCurrentPosition()).getText());
                break;

            case R.id.iv_fav:
                view.saveFavourite(items.get(view.getCurrentPosition()));
                break;

            // No break: after the ad chance, control drops into the previous case, and the shared
            // navigate call passes -1 for previous and 1 for next.
            case R.id.iv_next:
                maybeShowAd();
            case R.id.iv_previous:
                view.navigate(id == R.id.iv_previous ? -1 : 1);
                break;
        }
    }
}
