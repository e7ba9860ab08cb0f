/*
 * Browses saved favourite statuses in a ViewPager and lets the user delete, share or save the
 * status on screen. onCreate builds FavouritePresenter with this activity as its FavouriteView.
 * Menu items and the share button forward their ids to presenter.onClick. Each database method
 * opens the asset database and a fresh FavouriteDatabase, then closes it. Sharing and saving both
 * go through shareItem, which records shareMode and starts StatusRenderTask. The rendered bitmap
 * then goes to shareBitmap when shareMode is 1 and to saveBitmap otherwise, and initViews creates
 * the progressDialog that the progress, save and no-data paths share.
 */
package com.zalvotor.new_year;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.b.AssetDatabaseHelper;
import com.zalvotor.new_year.b.FavouriteDatabase;
import com.zalvotor.new_year.d.StatusItem;
import com.zalvotor.new_year.e.FavouritePresenter;
import com.zalvotor.new_year.ui.adapter.StatusPagerAdapter;
import com.zalvotor.new_year.ads.ActivityTransitions;
import com.zalvotor.new_year.c.FavouriteView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class my_favourite extends AppCompatActivity implements View.OnClickListener, FavouriteView {

    StatusPagerAdapter pagerAdapter;
    FavouriteDatabase favouriteDatabase;
    ViewPager viewPager;
    FloatingActionButton shareFab;
    FavouritePresenter presenter;
    ProgressDialog progressDialog;
    ImageView noImageView;
    /**
     * 1 sends the rendered card to a share chooser, and any other value saves it to a file.
     * shareItem sets it, and it is read when a render finishes.
     */
    int shareMode = 0;
    /**
     * 0 until showNoData runs, then 1. getNoDataShown exposes it.
     */
    int noDataShown = 0;

    private int offsetPosition(int offset) {
        // The target page relative to the current one: current 3 with offset -1 gives 2. navigate
        // passes it to setCurrentItem, which clamps it to the pages that exist.
        return this.viewPager.getCurrentItem() + offset;
    }

    private File createImageFile() {
        // A folder named after app_name under the external storage root. Writing there needs
        // WRITE_EXTERNAL_STORAGE, which hasStoragePermission checks.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getString(R.string.app_name));
        // Returns null when the folder neither exists nor can be created. saveBitmap then writes
        // nothing and says so.
        if (file.exists() || file.mkdirs()) {
            // The file name is Love_ followed by day, month, four-digit year, an underscore, then
            // hours, minutes and seconds, then .jpg. Two saves in the same second get the same
            // path, and the later write replaces the earlier file.
            return new File(file.getPath() + File.separator + ("Love_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg"));
        }
        return null;
    }

    private void saveBitmap(Bitmap bitmap) {
        File imageFile = createImageFile();
        if (imageFile == null) {
            this.progressDialog.dismiss();
            showMessage(getString(R.string.save_failed));
            return;
        }
        // try-with-resources closes the stream even when compress or the write throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            // JPEG at quality 90. compress returns false on failure, which is turned into an
            // IOException so the catch below handles the cleanup.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                throw new IOException("compress failed");
            }
            fileOutputStream.close();
            // The dialog comes from showProgress. A failed write dismisses it too, with a message
            // in place of the toast.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The toast shows the full path of the written file.
            Toast.makeText(getApplicationContext(), "Status saved to : " + imageFile.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException ex) {
            this.progressDialog.dismiss();
            showMessage(getString(R.string.save_failed));
        }
    }

    @Override
    public void leaveScreen() {
        // Takes the same path as the toolbar arrow: back handling plus the exit transition.
        onBackPressed();
    }

    public void initDatabases() {
        // initializeDatabase on the asset helper runs before the favourites database named in
        // AppConfig is opened.
        new AssetDatabaseHelper(this, null, 1).initializeDatabase();
        this.favouriteDatabase = new FavouriteDatabase(this, AppConfig.databaseName);
    }

    @Override
    public int getNoDataShown() {
        return this.noDataShown;
    }

    @Override
    public void enableShareButton() {
        // The share button has no listener from initViews until this call.
        shareFab.setOnClickListener(this);
    }

    @Override
    public void showProgress() {
        this.progressDialog.setMessage("Please wait");
        this.progressDialog.show();
    }

    @Override
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestStoragePermission() {
        // Asks for read and write access to external storage in one request. The result comes back
        // to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void refreshList(int position, ArrayList<StatusItem> items) {
        // The index is captured first because attaching a new adapter resets the pager to its
        // first page. It is restored afterwards and clamped to the new count if the list shrank.
        int currentItem = viewPager.getCurrentItem();
        // Keeps up to three pages on each side of the current one built.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(null);
        // The list is replaced with a new adapter instead of updating the old one.
        pagerAdapter = new StatusPagerAdapter(this, items);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void showMessage(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        // The y offset is a tenth of AppConfig.screenHeight.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppConfig.screenHeight / 10);
        toast.show();
    }

    @Override
    public int getCurrentPosition() {
        return this.viewPager.getCurrentItem();
    }

    @Override
    public void initViews() {
        this.noImageView = findViewById(R.id.iv_no_image);
        this.viewPager = findViewById(R.id.viewPager);
        this.shareFab = findViewById(R.id.fab_share);
        this.shareFab.setOnClickListener(null);
        // showProgress, saveBitmap and showNoData all use this dialog, so it must exist before any
        // of them runs.
        this.progressDialog = new ProgressDialog(this);
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu_my_fav));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Taps on these items reach presenter.onClick through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar arrow leaves the screen, and every other menu id goes to the presenter.
        if (menuItem.getItemId() == android.R.id.home) {
            leaveScreen();
        } else {
            this.presenter.onClick(menuItem.getItemId());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setupPageListener() {
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the first page does nothing here. Any other page calls getCount on the
                // presenter.
                if (position != 0) {
                    presenter.getCount();
                }
            }
        });
    }

    @Override
    public Cursor getCursor() {
        initDatabases();
        new AssetDatabaseHelper(this, null, 1).initializeDatabase();
        this.favouriteDatabase = new FavouriteDatabase(this, AppConfig.databaseName);
        Cursor cursor = this.favouriteDatabase.queryRandomRows(AppConfig.favouriteTableName);
        // An empty table yields null. The database is closed before the cursor is returned.
        if (cursor.getCount() == 0) {
            cursor.close();
            this.favouriteDatabase.close();
            return null;
        }
        this.favouriteDatabase.close();
        return cursor;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ActivityTransitions(this).transitionForward();
    }

    @Override
    public int deleteFavourite(int id) {
        // Each delete opens its own FavouriteDatabase, replacing the field, and closes it before
        // returning what deleteFavourite reports.
        new AssetDatabaseHelper(this, null, 1).initializeDatabase();
        this.favouriteDatabase = new FavouriteDatabase(this, AppConfig.databaseName);
        int result = this.favouriteDatabase.deleteFavourite(id);
        this.favouriteDatabase.close();
        return result;
    }

    @Override
    public void showFavourites(final ArrayList<StatusItem> items) {
        // FavouritePresenter calls this on its worker thread, and only the UI thread may touch the pager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same page limit and adapter as refreshList but does not restore the
                // current page, so the pager opens on its first item.
                viewPager.setOffscreenPageLimit(3);
                pagerAdapter = new StatusPagerAdapter(my_favourite.this, items);
                viewPager.setAdapter(pagerAdapter);
            }
        });
    }

    @Override
    public void showNoData() {
        // Shows the empty-state image and closes any progress dialog before the alert appears.
        this.noImageView.setVisibility(View.VISIBLE);
        this.progressDialog.dismiss();
        // The OK listener has no body, and pressing the button closes the alert on its own.
        new AlertDialog.Builder(this).setMessage("You have not saved any image !").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        // Set after the dialog so getNoDataShown reports 1 from here on.
        this.noDataShown = 1;
    }

    @Override
    public void navigate(int offset) {
        this.viewPager.setCurrentItem(offsetPosition(offset));
    }

    @Override
    public void shareItem(StatusItem statusItem, int shareMode) {
        // Stored before the task starts. onPostExecute reads the field only when rendering ends,
        // so another shareItem call before then changes what the earlier render does.
        this.shareMode = shareMode;
        // Rendering runs on the AsyncTask background thread, and the result is handled on the UI
        // thread in onPostExecute.
        new StatusRenderTask().execute(statusItem);
    }

    @Override
    public void onClick(View view) {
        // Share button clicks go to the same presenter handler as the menu items.
        this.presenter.onClick(view.getId());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_fav_new);
        // The presenter receives this activity as its FavouriteView.
        this.presenter = new FavouritePresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This applies to any request code: a missing or refused first permission shows
        // need_permission.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showMessage(getResources().getString(R.string.need_permission));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void shareBitmap(Bitmap bitmap) {
        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
        // insertImage gives null when the media store cannot take the image.
        if (inserted == null) {
            this.progressDialog.dismiss();
            showMessage(getString(R.string.share_failed));
            return;
        }
        Uri uri = Uri.parse(inserted);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share via"));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    // Renders the status text onto its background image, then shares or saves the result
    private class StatusRenderTask extends AsyncTask<StatusItem, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(StatusItem... statusItems) {
            // Only the first item passed to execute is rendered.
            StatusItem statusItem = statusItems[0];
            Resources resources = my_favourite.this.getResources();
            float density = resources.getDisplayMetrics().density;
            // The background and font both come from the item: getImageId gives a drawable
            // resource and getFontPath an asset path.
            Bitmap background = BitmapFactory.decodeResource(resources, statusItem.getImageId());
            Bitmap.Config config = background.getConfig();
            // A null config falls back to ARGB_8888.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // Decoded resources are immutable by default and a Canvas needs a mutable bitmap, so
            // the drawing goes onto this copy.
            Bitmap bitmapCopy = background.copy(config, true);
            Canvas canvas = new Canvas(bitmapCopy);
            Typeface typeface = Typeface.createFromAsset(my_favourite.this.getAssets(), statusItem.getFontPath());
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(statusItem.getTextColor());
            textPaint.setTypeface(typeface);
            int height = bitmapCopy.getHeight();
            // Over 150 characters the size is height / 30 in bold. A 1500 px high image at density
            // 3.0 gives 50 × 3 = 150 px, while shorter text gives 1500 / 25 = 60, so 180 px. The
            // division is integer and happens before scaling.
            if (statusItem.getText().length() > 150) {
                textPaint.setTextSize((int) (height / 30 * density));
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setTextSize((int) (height / 25 * density));
            }
            // Shadow of radius 20, offset 20 px right and down, in the item's shadow colour.
            textPaint.setShadowLayer(20f, 20f, 20f, statusItem.getShadowColor());
            int padding = (int) (16 * density);
            int layoutWidth = canvas.getWidth() - padding;
            StaticLayout staticLayout = new StaticLayout(statusItem.getText(), textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            int textHeight = staticLayout.getHeight();
            // The horizontal offset is half the padding, for example 24 px at density 3.0. top
            // centres the wrapped text vertically and goes negative when the text is taller than
            // the image.
            float left = (bitmapCopy.getWidth() - layoutWidth) / 2;
            float top = (bitmapCopy.getHeight() - textHeight) / 2;
            canvas.save();
            canvas.translate(left, top);
            staticLayout.draw(canvas);
            canvas.restore();
            // The drawn-on copy is returned, and the decoded background is left unchanged.
            return bitmapCopy;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread with the rendered bitmap: shareMode 1 shares it and any other
            // value saves it.
            if (shareMode == 1) {
                shareBitmap(bitmap);
            } else {
                saveBitmap(bitmap);
            }
        }
    }
}
