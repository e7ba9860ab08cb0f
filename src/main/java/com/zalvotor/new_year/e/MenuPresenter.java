/*
 * Maps menu taps to MenuView actions; the constructor has already set up the views and bound the
 * listeners.
 */
package com.zalvotor.new_year.e;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.c.MenuView;

public class MenuPresenter {
    MenuView view;

    public MenuPresenter(MenuView view) {
        this.view = view;
        view.initViews();
        view.bindListeners();
    }

    public void onMenuItemClicked(int item) {
        switch (item) {
            case R.id.card_view_more_apps:
                view.openMoreApps();
                break;

            // Only the two entries that open a screen close the menu afterwards; the other entries
            // leave it open, and ids not listed do nothing.
            case R.id.card_view_my_fav:
                view.openFavourites();
                view.closeMenu();
                break;

            case R.id.card_view_status:
                view.openStatus();
                view.closeMenu();
                break;

            case R.id.menu_privacy_policy:
                view.openPrivacyPolicy();
                break;

            case R.id.menu_share_item:
                view.shareApp();
                break;

            case R.id.menu_rate_us:
                view.rateApp();
                break;
        }
    }
}
