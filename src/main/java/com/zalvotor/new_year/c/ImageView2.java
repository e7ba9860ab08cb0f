/*
 * Screen contract that ImagePresenter drives to list random status items and to redesign, save,
 * share or download the current one.
 */
package com.zalvotor.new_year.c;

import android.database.Cursor;

import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;

public interface ImageView2 {
    void setupToolbar();

    void showProgress();

    void prepareDatabase();

    void setupListeners();

    void setupPageListener();

    void showItems(ArrayList<StatusItem> statusItems);

    boolean hasStoragePermission();

    void saveFavourite(StatusItem item);

    int getCurrentPosition();

    void navigate(int offset);

    void openRedesign(String text);

    void shareText(String text);

    void shareImage();

    void requestStoragePermission();

    /**
     * ImagePresenter passes mode 0 from its download button.
     */
    void shareItem(StatusItem item, int shareMode);

    void setupFab(int id, int icon, int color, int label);

    /**
     * ImagePresenter.loadItems calls this on a worker thread.
     */
    Cursor getCursor();

    void showAd();
}
