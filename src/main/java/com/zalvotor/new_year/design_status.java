/*
 * Shows one status text as a card and sends its buttons and menu to StatusCardPresenter, which
 * onCreate builds with this activity as its StatusCardView and the "status" string extra. The card
 * and the four buttons wired in bindViews all pass their view id to onViewClicked.
 * createCardDrawable decodes a background resource and draws the text centred on a mutable copy,
 * using an asset font and a shadow. setPreview and setBitmaps place such drawables on the views.
 * The options menu toggles backgroundShown, which isBackgroundShown reports, and shareBitmap hands
 * a bitmap to a share chooser.
 */
package com.zalvotor.new_year;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvotor.new_year.e.StatusCardPresenter;
import com.zalvotor.new_year.ads.ActivityTransitions;
import com.zalvotor.new_year.c.StatusCardView;

public class design_status extends AppCompatActivity implements View.OnClickListener, StatusCardView {
    ImageView backgroundButton;
    ImageView cardImageView;
    ImageView fontColorButton;
    StatusCardPresenter presenter;
    ImageView shareButton;
    ImageView textButton;
    LinearLayout itemLayout;
    /**
     * The "status" extra read in onCreate, or null when the intent carries none.
     * createCardDrawable tests its length, not the length of its text argument, to pick a font
     * size.
     */
    String statusText;
    /**
     * Follows the checked state of the last options item tapped, and starts false.
     */
    boolean backgroundShown = false;

    @Override
    public BitmapDrawable createCardDrawable(int backgroundResId, String text, int textColor, String fontPath, int shadowColor) {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        Bitmap background = BitmapFactory.decodeResource(resources, backgroundResId);
        Bitmap.Config config = background.getConfig();
        // getConfig gives null for formats that have no public config. ARGB_8888 is then used for
        // the copy.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Resource bitmaps decode immutable by default, and a Canvas only accepts a mutable
        // bitmap, so all drawing goes onto this copy.
        Bitmap bitmapCopy = background.copy(config, true);
        Canvas canvas = new Canvas(bitmapCopy);
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        int height = bitmapCopy.getHeight();
        // Longer statuses get a smaller, bold font so they still fit on the card
        if (this.statusText.length() > 130) {
            // Integer division runs before density scaling. A 1520 px high background gives 1520 /
            // 38 = 40, which at density 2.0 is 80 px. The short branch gives 1520 / 28 = 54, so
            // 108 px.
            textPaint.setTextSize((int) (height / 38 * density));
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setTextSize((int) (height / 28 * density));
        }
        // Shadow of radius 2, offset 2 px right and down, in the colour passed in.
        textPaint.setShadowLayer(2f, 2f, 2f, shadowColor);
        int padding = (int) (16 * density);
        // The text is wrapped to the bitmap width minus the padding. At density 2.0 the padding is
        // 32 px.
        int layoutWidth = canvas.getWidth() - padding;
        StaticLayout staticLayout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int textHeight = staticLayout.getHeight();
        // Both offsets centre the text block. With 32 px padding the text starts 16 px from the
        // left edge. top is half the leftover height, and it goes negative when the wrapped text
        // is taller than the bitmap.
        float left = (bitmapCopy.getWidth() - layoutWidth) / 2;
        float top = (bitmapCopy.getHeight() - textHeight) / 2;
        // save and restore confine the translation to this one text draw.
        canvas.save();
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();
        return new BitmapDrawable(getResources(), bitmapCopy);
    }

    @Override
    public BitmapDrawable loadBackground(int resId) {
        Resources resources = getResources();
        return new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId));
    }

    @Override
    public boolean isBackgroundShown() {
        return this.backgroundShown;
    }

    @Override
    public void requestStoragePermission() {
        // Asks for every permission in the array in a single request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void bindViews() {
        this.cardImageView = findViewById(R.id.imageView);
        // A tap on the card itself also goes to the presenter through onClick.
        this.cardImageView.setOnClickListener(this);
        this.itemLayout = findViewById(R.id.item_ll);
        this.backgroundButton = findViewById(R.id.iv_background_change);
        this.textButton = findViewById(R.id.iv_text_change);
        this.fontColorButton = findViewById(R.id.iv_font_color_change);
        this.shareButton = findViewById(R.id.iv_share_status);
        this.fontColorButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.backgroundButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so the transition applies to
        // leaving this screen.
        new ActivityTransitions(this).transitionForward();
    }

    @Override
    public void onClick(View view) {
        // Every registered view sends only its id, and the presenter chooses the action.
        this.presenter.onViewClicked(view.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download_status_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean checked = false;
        // The home arrow leaves the screen but still falls through to the toggle below.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Each tap flips the item. An unchecked item becomes checked and backgroundShown becomes
        // true, and the next tap sets both back to false.
        if (!menuItem.isChecked()) {
            checked = true;
        }
        menuItem.setChecked(checked);
        this.backgroundShown = checked;
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and only for request code 1.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Need permission to store Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setBitmaps(BitmapDrawable itemBackground, BitmapDrawable cardBackground) {
        // itemLayout takes the first drawable and the card view takes the second.
        this.itemLayout.setBackground(itemBackground);
        this.cardImageView.setBackground(cardBackground);
    }

    @Override
    public void setPreview(BitmapDrawable bitmapDrawable) {
        // Replaces only the card background and leaves itemLayout as it was.
        this.cardImageView.setBackground(bitmapDrawable);
    }

    @Override
    public void shareBitmap(Bitmap bitmap) {
        // insertImage adds the bitmap to the shared image store. The chooser target reads it
        // through the returned content URI.
        // It gives null when the store cannot take the image.
        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getResources().getString(R.string.app_name), null);
        if (inserted == null) {
            Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(inserted);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share via"));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.design));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
    }

    @Override
    public void showTextTooLong() {
    }

    @Override
    public boolean hasStoragePermission() {
        // Only write access is checked, so a grant of that one permission gives true.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.design_layout);
        // getStringExtra gives null when the extra is absent.
        this.statusText = getIntent().getStringExtra("status");
        try {
            // The presenter receives this activity as its view along with the text. Any exception
            // while building it closes the screen.
            this.presenter = new StatusCardPresenter(this, this.statusText);
        } catch (Exception ex) {
            finish();
        }
    }
}
