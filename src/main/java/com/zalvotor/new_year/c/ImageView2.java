package com.zalvotor.new_year.c;

import android.database.Cursor;

import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;

/**
 * Screen for browsing status items, driven by ImagePresenter.
 */
public interface ImageView2 {
    void showLoadingIndicator();

    void setupPager();

    void setupToolbar();

    void setupListeners();

    void setupAdapter();

    void showItems(ArrayList<StatusItem> statusItems);

    boolean isImageReady();

    void toggleFavourite(StatusItem item);

    int getCurrentPosition();

    void navigate(int offset);

    void openRedesign(String text);

    void shareText(String text);

    void shareImage();

    void showShareFailure();

    /**
     * ImagePresenter passes 0 here, while FavouritePresenter passes 1 to its own shareItem.
     */
    void shareItem(StatusItem item, int shareMode);

    void setupFab(int id, int icon, int color, int label);

    /**
     * Called from a background thread by ImagePresenter.loadItems.
     */
    Cursor getCursor();

    void showAd();
}
