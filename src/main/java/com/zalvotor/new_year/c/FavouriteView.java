package com.zalvotor.new_year.c;

import android.database.Cursor;

import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;

/**
 * Screen for saved favourites, driven by FavouritePresenter.
 */
public interface FavouriteView {
    void setupListeners();

    void setupToolbar();

    void setupAdapter();

    void showFavourites(ArrayList<StatusItem> statusItems);

    boolean isImageReady();

    void refreshList(int position, ArrayList<StatusItem> items);

    void prepareShare();

    void showMessage(String message);

    int getCurrentPosition();

    void shareItem(StatusItem item, int shareMode);

    int getSelectionCount();

    /**
     * The presenter removes the item from its list only when this returns 0.
     */
    int deleteFavourite(int rowId);

    void showEmpty();

    void navigate(int offset);

    void showProgress();

    /**
     * A null result makes the presenter show the no-data state.
     */
    Cursor getCursor();

    void showNoData();

    void showShareFailure();
}
