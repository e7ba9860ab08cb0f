/*
 * Launcher screen that acts as the MenuView for MenuPresenter. Card taps and options-menu
 * selections both reach presenter.onMenuItemClicked as plain view ids. The presenter then calls
 * back into the open, rate, share and close methods here. The store, policy and share actions only
 * build an intent and start it, and nothing comes back to this screen.
 */
package com.zalvotor.new_year;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalvotor.new_year.ads.ActivityTransitions;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.c.MenuView;
import com.zalvotor.new_year.e.MenuPresenter;

/**
 * The launcher. It fills AppConfig before any other screen builds its presenter, then passes the
 * cards' and the options menu's ids to MenuPresenter.
 */
public class main_menu extends AppCompatActivity implements MenuView, View.OnClickListener {
    MenuPresenter presenter;
    /**
     * These stay null until initViews runs, and bindListeners dereferences them, so initViews must
     * come first.
     */
    View statusCard, favouriteCard, moreAppsCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // This runs again whenever the launcher is created. MainMenuTest expects 21 colour pairs
        // and a positive screenWidth once it has run.
        new AppConfig().setup(this);
        presenter = new MenuPresenter(this);
    }

    @Override
    public void initViews() {
        statusCard = findViewById(R.id.card_view_status);
        favouriteCard = findViewById(R.id.card_view_my_fav);
        moreAppsCard = findViewById(R.id.card_view_more_apps);
    }

    @Override
    public void bindListeners() {
        statusCard.setOnClickListener(this);
        favouriteCard.setOnClickListener(this);
        moreAppsCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cards and options-menu items share this one entry point, so the presenter can tell them
        // apart only by id.
        presenter.onMenuItemClicked(v.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter's handling doesn't decide the return value. It is whatever
        // AppCompatActivity returns for this item.
        presenter.onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void closeMenu() {
        closeOptionsMenu();
    }

    @Override
    public void openStatus() {
        startActivity(new Intent(this, new_year_status.class));
        // The override comes after startActivity so that it applies to this launch.
        new ActivityTransitions(this).transitionBack();
    }

    @Override
    public void openFavourites() {
        startActivity(new Intent(this, my_favourite.class));
        new ActivityTransitions(this).transitionBack();
    }

    @Override
    public void openMoreApps() {
        // The search query is the publisher_name string resource appended to the market search
        // prefix.
        openStore("market://search?q=pub:" + getString(R.string.publisher_name));
    }

    @Override
    public void rateApp() {
        openStore("market://details?id=" + getPackageName());
    }

    @Override
    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    @Override
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text is the app name, a newline, then the store link for this package. The tests
        // match only the link at the end.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\nmarket://details?id=" + getPackageName());
        // createChooser wraps the intent, so the intent that starts has ACTION_CHOOSER and carries
        // the share intent under EXTRA_INTENT.
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    /**
     * Both openMoreApps and rateApp use this, and they differ only in the link.
     */
    private void openStore(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
