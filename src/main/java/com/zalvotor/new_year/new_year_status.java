/*
 * Shows status cards in a ViewPager built from database rows and lets the user page through them,
 * mark them as favourites, save the visible card as a JPEG or share it as an image or as text. The
 * activity implements the ImageView2 callbacks and passes every button and speed-dial click to
 * ImagePresenter by view id. setupListeners must run before the other callbacks, because
 * viewPager, favButton, progressDialog, speedDial and adHelper are null until it assigns them.
 * savedPositions and favButton together decide which favourite icon each page shows.
 * onPageSelected and saveFavourite both update them.
 */
package com.zalvotor.new_year;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.viewpager.widget.ViewPager;

import com.leinardi.android.speeddial.SpeedDialView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.zalvotor.new_year.ads.ActivityTransitions;
import com.zalvotor.new_year.ads.AdManager;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.b.AssetDatabaseHelper;
import com.zalvotor.new_year.b.FavouriteDatabase;
import com.zalvotor.new_year.c.ImageView2;
import com.zalvotor.new_year.d.StatusItem;
import com.zalvotor.new_year.e.ImagePresenter;
import com.zalvotor.new_year.ui.adapter.StatusPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class new_year_status extends AppCompatActivity  implements View.OnClickListener,ImageView2,SpeedDialView.OnActionSelectedListener {StatusPagerAdapter adapter;
    ViewPager viewPager;
    ProgressDialog progressDialog;
    ImagePresenter presenter;
    ImageView nextButton,previousButton;
     FavouriteDatabase statusDao;
    ImageView favButton;
    /**
     * Holds the pager positions saved as favourites by this activity instance. They are kept in
     * memory only and restore the filled heart when the user pages back.
     */
    List<Integer> savedPositions =new ArrayList<>();
    AdManager adHelper;
    SpeedDialView speedDial;

    /**
     * Gives the current pager index plus offset, for example current 4 and offset -1 gives 3. No
     * range check is done here.
     */
    private int positionAfter(int offset) {
        return viewPager.getCurrentItem() + offset;
    }
    /**
     * Returns a file in a folder named after the app at the external storage root, or null only
     * when that folder is missing and mkdirs fails. The file is only named here; saveBitmap opens
     * and writes it.
     */
    private File createStatusFile(){
        File parentFile =new File(Environment.getExternalStorageDirectory()+"/"+ getApplicationContext().getString(R.string.app_name));
        if(!parentFile.exists()){
            if(!parentFile.mkdirs())
                return null;
        }
        String statusDetail="Love_";
        // The name is "Love_" followed by day, month, four-digit year, an underscore and the
        // 24-hour time to the second.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        statusDetail+=timeStamp;
        statusDetail+=".jpg";
        File mediaFile=new File(parentFile.getPath()+File.separator+statusDetail);
        return mediaFile;
    }
    @Override
    public boolean onActionSelected(SpeedDialActionItem actionItem) {
        presenter.onClick(actionItem.getId());

        return false;
    }


    @Override
    public void prepareDatabase() {

        // initializeDatabase runs before FavouriteDatabase opens AppConfig.databaseName.
        // saveFavourite and getCursor keep the same order.
        AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, null, 1);
        dbHelper.initializeDatabase();

        statusDao = new FavouriteDatabase(this, AppConfig.databaseName);
        Cursor cursor = statusDao.queryRandomRows(AppConfig.statusTableName);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0)
            return;

        dbHelper.close();
    }

    @Override
    public void showAd() {
        adHelper.loadInterstitial();


    }

    @Override
    public void saveFavourite(StatusItem item) {
        AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, null, 1);
        dbHelper.initializeDatabase();

        statusDao=new FavouriteDatabase(this,AppConfig.databaseName);
        // A return of 0 counts as a new save and records the position. Any other value is reported
        // as already saved. In both cases the heart becomes filled and unclickable until
        // onPageSelected resets it for another page.
        if ((statusDao.insertFavourite(item) == 0)) {


            addSavedPosition(getCurrentPosition());
           favButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav));

            showToast(getResources().getString(R.string.status_saved));
            favButton.setClickable(false);


        }else  {

            favButton.setClickable(false);
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav));
            showToast(getResources().getString(R.string.already_saved));


        }
        dbHelper.close();
    }
    public void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        // Places the toast at the top, pushed down by a tenth of the screen height; for example a
        // height of 1920 gives a 192 px offset.
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0, AppConfig.screenHeight/10);
        toast.show();
    }

    @Override
    public void setupListeners() {
        nextButton =  findViewById(R.id.iv_next);
        previousButton = findViewById(R.id.iv_previous);
        favButton = findViewById(R.id.iv_fav);
        // The activity is the click listener for all three buttons, and onClick tells them apart
        // only by view id.
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        viewPager =  findViewById(R.id.viewPager);
        progressDialog = new ProgressDialog(this);
        this.speedDial = findViewById(R.id.speedDial);
        this.speedDial.setOnActionSelectedListener(this);
        adHelper = new AdManager(this);

    }




    @Override
    public void setupFab(int id,int icon,int color,int label) {
        SpeedDialActionItem.Builder actionItem;
        actionItem = new SpeedDialActionItem.Builder(id,icon);
        actionItem.setFabBackgroundColor(ResourcesCompat.getColor(getResources(),color,getTheme()));
        actionItem.setLabel(getString(label));
        actionItem.setLabelColor(Color.BLACK);
        actionItem.setLabelBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.white, getTheme()));
        actionItem.setLabelClickable(false);
        speedDial.addActionItem(actionItem.create());

    }

    @Override
    public void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(getResources().getString(R.string.menu_status_name));
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);

    }

    @Override
    public void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // page scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // scroll state changed
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // page selected: update favourite icon and navigation buttons
            @Override
            public void onPageSelected(int position) {
                // There is one shared heart button, so its icon and clickability are set again
                // from savedPositions on each page change.
                if(isSaved(position)){

                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_fav));
                    favButton.setClickable(false);
                }else{
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.heart_white));
                    favButton.setClickable(true);
                }
                // The first page hides previous. The last page shows previous, hides next and
                // returns early so the line after the branch does not show next again. Other pages
                // show both. With 10 items, position 9 gives previous visible and next gone. With
                // one item, position 0 takes the first branch, so next stays visible.
                if(position==0)
                    previousButton.setVisibility(View.GONE);
                else if(position==presenter.getCount()-1) {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    return;

                } else
                    previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void showProgress() {
        // Any exception from setting or showing the dialog is swallowed, so the dialog simply does
        // not appear.
        try {
            progressDialog.setMessage("Please wait");
            progressDialog.show();

        }catch (Exception ignored){


        }


    }



    @Override
    public boolean hasStoragePermission() {
        // Only write access is checked; the request below also asks for read access.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public Cursor getCursor() {
        // Returns null for an empty table after closing that cursor. Otherwise the open cursor is
        // handed to the caller, who must close it.
        AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, null, 1);
        dbHelper.initializeDatabase();

        statusDao = new FavouriteDatabase(this, AppConfig.databaseName);
        Cursor cursor = statusDao.queryRandomRows(AppConfig.statusTableName);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    @Override
    public void requestStoragePermission() {

        // onRequestPermissionsResult does not check the code 101 and looks only at the first
        // result, which is the write permission.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,

                        Manifest.permission.WRITE_EXTERNAL_STORAGE},101);


    }

    @Override
    public void showItems(final ArrayList<StatusItem> items) {
        // loadItems calls this on its worker thread, and only the UI thread may touch the pager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Keeps three pages on each side alive, so up to seven pages can be built at once.
                // Each call installs a new adapter, replacing the pages already shown.
                viewPager.setOffscreenPageLimit(3);
                adapter = new StatusPagerAdapter(new_year_status.this,items);

                viewPager.setAdapter(adapter);


                // This code already runs on the UI thread, so the dismiss runs right after the
                // adapter is set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

            }
        });




    }



    @Override
    public void shareItem(StatusItem item,int shareMode) {

            // The drawing cache of the whole pager holds the page currently on screen. The cache
            // is switched on just long enough to copy it into a bitmap.
            View currentScreen = findViewById(R.id.viewPager);
            currentScreen.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(currentScreen.getDrawingCache());
            currentScreen.setDrawingCacheEnabled(false);

           // Despite the method name, this writes the captured card to storage as a file.
           saveBitmap(bitmap);

    }
    /**
     * When no file can be created or written, the dialog is dismissed and the user told so.
     */
    private void saveBitmap(final Bitmap bitmap) {
        File mediaFile=createStatusFile();
        if(mediaFile==null) {
            progressDialog.dismiss();
            showToast(getString(R.string.save_failed));
            return;
        }
        // The try statement closes the stream on every path. A failed compress is turned into an
        // IOException, so one catch covers both open and write failures. JPEG quality is 90.
        try(FileOutputStream fileOutputStream=new FileOutputStream(mediaFile)){
            if(!bitmap.compress(Bitmap.CompressFormat.JPEG,90,fileOutputStream))
                throw new IOException("compress failed");
            fileOutputStream.close();
            // The dialog is dismissed only if it is showing, because saving can be started without
            // showProgress.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Status saved to : "+mediaFile.getPath(), Toast.LENGTH_LONG).show();

        }catch (IOException ex){
            progressDialog.dismiss();
            showToast(getString(R.string.save_failed));
        }
    }

    @Override
    public void navigate(int offset) {
        // The presenter passes the offset, for example +1 from the next button; see positionAfter.
        viewPager.setCurrentItem(positionAfter(offset));
    }

    @Override
    public void onBackPressed() {
        // The interstitial is destroyed before the activity finishes, and the transition is
        // applied after super has started finishing.
        adHelper.destroyInterstitial();

        super.onBackPressed();

        new ActivityTransitions(this).transitionForward();
    }

    @Override
    public void onClick(View v) {
        Random random = new Random();
        // roll is 0 to 19, and 0, 5, 10 and 15 pass, so 4 of 20 clicks (20%) try an ad. The
        // adsShown cap allows at most three such loads per presenter.
        int roll = random.nextInt(20);
        if(roll%5==0) {
            if(presenter.adsShown < 3) {
                adHelper.loadInterstitial();
                presenter.adsShown++;
            }
        }
        // The click is forwarded whether or not an ad was requested.
        presenter.onClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.latest_status);
        presenter=new ImagePresenter(this);
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so it gets the same ad cleanup and
        // transition as the back key.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    showToast("Now you can able to save/share data");

                }
                else {


                    Toast.makeText(this, "Need permission to store Image", Toast.LENGTH_SHORT).show();


                }
    }


    @Override
    public void openRedesign(String status) {
        Intent intent = new Intent(this, design_status.class);
        // design_status receives the status text under the key "status".
        intent.putExtra("status", status);
        startActivity(intent);
        new ActivityTransitions(this).transitionBack();
    }

    @Override
    public void shareText(String text) {
        // Opens the system chooser with plain text and a title from resources; nothing is saved.
        ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(this);
        shareIntent.setType("text/plain");
        shareIntent.setChooserTitle(getResources().getString(R.string.share_via));
        shareIntent.setText(text);
        shareIntent.startChooser();
    }

    public void addSavedPosition(int pos){
        savedPositions.add(pos);
    }

    public void shareBitmap(Bitmap bitmap){
        // The bitmap is inserted into the media store with the app name as title, and the returned
        // content URI is shared.
        String inserted = MediaStore.Images.Media.insertImage(
                getContentResolver(), bitmap,getResources().getString(R.string.app_name), null);
        // insertImage gives null when the media store cannot take the image.
        if (inserted == null) {
            showToast(getString(R.string.share_failed));
            return;
        }
        Uri uri = Uri.parse(inserted);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share via"));
        share.putExtra(Intent.EXTRA_STREAM, uri);


    }

    public boolean isSaved(int pos){
        // Because this list lookup is by position, a saved mark belongs to whatever card sits at
        // that position.
        return savedPositions.contains(pos);
    }

    @Override
    public void shareImage() {
        // The image is captured the same way as in shareItem.
        View currentScreen = findViewById(R.id.viewPager);
        currentScreen.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(currentScreen.getDrawingCache());
        currentScreen.setDrawingCacheEnabled(false);

        shareBitmap(bitmap);
        // The dialog is dismissed after the chooser starts, and also after a failed insert, since
        // shareBitmap returns normally in both cases.
        progressDialog.dismiss();
    }
}
