/*
 * Screen contract that FavouritePresenter drives to build the screen, page through saved items,
 * share them and delete them.
 */
package com.zalvotor.new_year.c;

import android.database.Cursor;

import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;

public interface FavouriteView {
    void setupToolbar();

    void initViews();

    void setupPageListener();

    void showFavourites(ArrayList<StatusItem> statusItems);

    boolean hasStoragePermission();

    void refreshList(int position, ArrayList<StatusItem> items);

    void showProgress();

    void showMessage(String message);

    int getCurrentPosition();

    void shareItem(StatusItem item, int shareMode);

    /**
     * A value of 1 means the empty state is showing, and deletion is then refused.
     */
    int getNoDataShown();

    /**
     * FavouritePresenter treats 0 as success and only then drops the item from its list.
     */
    int deleteFavourite(int rowId);

    void leaveScreen();

    void navigate(int offset);

    void enableShareButton();

    Cursor getCursor();

    void showNoData();

    void requestStoragePermission();
}
