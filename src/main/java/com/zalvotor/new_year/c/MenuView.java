/*
 * Actions of the app menu, which MenuPresenter calls for each tapped entry.
 */
package com.zalvotor.new_year.c;

public interface MenuView {
    void bindListeners();

    void initViews();

    void openMoreApps();

    void closeMenu();

    void openPrivacyPolicy();

    void openFavourites();

    void rateApp();

    void openStatus();

    void shareApp();
}
