package com.zalvotor.new_year.e;

import android.database.Cursor;
import android.util.Log;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.c.FavouriteView;
import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;
import java.util.Random;

public class FavouritePresenter {
    FavouriteView view;
    volatile ArrayList<StatusItem> favourites = new ArrayList<>();
    Random random = new Random();

    public FavouritePresenter(FavouriteView view) {
        this.view = view;
        view.initViews();
        view.setupToolbar();
        view.setupPageListener();
        refresh();
    }

    /**
     * Deletes the current page's item by its rowId and changes the list only when the database
     * reports 0. refreshList receives the position read after the removal.
     */
    private void removeFavourite() {
        int status = view.deleteFavourite(favourites.get(view.getCurrentPosition()).getRowId());
        if (status == 0) {
            favourites.remove(view.getCurrentPosition());
            if (favourites.size() == 0) {
                view.leaveScreen();
            } else {
                view.showMessage("Image has been removed from my favourite");
                view.refreshList(view.getCurrentPosition(), favourites);
            }
            Log.e("test", "Db Success");
        } else {
            Log.e("test", "Db failed");
        }
    }

    /**
     * Expects columns in this order: text, image_id, font_path, text_color, shadow_color, id.
     * Numeric columns are read as strings and parsed, so a non-numeric value throws
     * NumberFormatException on the worker thread. Rows go into a new list that replaces the old
     * one when all are read, so a refresh does not add them again and the UI thread never reads a
     * list that is still being filled. showFavourites is called from this worker thread.
     */
    private void loadFavourites(final Cursor cursor) {
        view.enableShareButton();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<StatusItem> loaded = new ArrayList<>();
                while (cursor.moveToNext()) {
                    StatusItem status = new StatusItem();
                    status.setText(cursor.getString(0));
                    status.setImageId(Integer.parseInt(cursor.getString(1)));
                    status.setFontPath(cursor.getString(2));
                    status.setTextColor(Integer.parseInt(cursor.getString(3)));
                    status.setShadowColor(Integer.parseInt(cursor.getString(4)));
                    status.setRowId(Integer.parseInt(cursor.getString(5)));
                    Log.e("Id", cursor.getString(5));
                    loaded.add(status);
                }
                cursor.close();
                favourites = loaded;
                view.showFavourites(favourites);
            }
        }).start();
    }

    /**
     * A null cursor shows the no-data state and skips loading.
     */
    public void refresh() {
        Cursor cursor = view.getCursor();
        if (cursor == null) {
            view.showNoData();
            return;
        }
        loadFavourites(cursor);
    }

    public int getCount() {
        return favourites.size();
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.iv_previous:
                view.navigate(-1);
                break;

            case R.id.iv_next:
                view.navigate(1);
                break;

            case R.id.fab_share:
                if (view.hasStoragePermission()) {
                    Log.e("number", view.getCurrentPosition()+" ");
                    view.showProgress();
                    view.shareItem(favourites.get(view.getCurrentPosition()), 1);
                } else {
                    view.requestStoragePermission();
                }
                break;

            case R.id.menu_delete:
                Log.e("Delete", " Hit");
                if (view.getNoDataShown() != 1) {
                    removeFavourite();
                } else {
                    view.showMessage("Nothing to delete");
                }
                break;

            // The home button is handled through leaveScreen.
            case android.R.id.home:
                view.leaveScreen();
                break;
        }
    }
}
