/*
 * Builds an editable status card from one text. Indices into AppConfig's image, font and colour
 * lists pick the style, and the view renders a background drawable and a text overlay drawable.
 * Each tap changes the indices, so loadInitialCard or updatePreview must follow before the
 * drawables match them. Sharing sends either the overlay alone or the overlay laid over a faded,
 * enlarged background. AppConfig.setup must have run first.
 */
package com.zalvotor.new_year.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.b.AppConfig;
import com.zalvotor.new_year.c.StatusCardView;

import java.util.Random;

public class StatusCardPresenter {
    StatusCardView view;

    BitmapDrawable backgroundDrawable;
    BitmapDrawable overlayDrawable;
    Random random;
    /**
     * Each index stays within its list: it is set by nextInt over that list's length, and the next
     * methods wrap it back to 0.
     */
    int imageIndex;
    int fontIndex;
    int colorIndex;
    String text;

    public StatusCardPresenter(StatusCardView view, String text) {
        this.view = view;
        this.text = text;
        randomizeIndices();
        loadInitialCard();
        view.setupToolbar();
        view.bindViews();
        refreshView();
    }

    /**
     * Rebuilds only the overlay and shows it as the preview; the background drawable stays as it
     * was.
     */
    private void updatePreview() {
        overlayDrawable = view.createCardDrawable(AppConfig.imageIds[imageIndex], text, AppConfig.colorPairs.get(colorIndex).getPrimaryColor(), AppConfig.fontPaths[fontIndex], AppConfig.colorPairs.get(colorIndex).getSecondaryColor());
        view.setPreview(overlayDrawable);
    }

    /**
     * Rebuilds both drawables from the current indices without showing them; callers push them to
     * the view with setBitmaps.
     */
    private void loadInitialCard() {
        backgroundDrawable = view.loadBackground(AppConfig.imageIds[imageIndex]);
        overlayDrawable = view.createCardDrawable(AppConfig.imageIds[imageIndex], text, AppConfig.colorPairs.get(colorIndex).getPrimaryColor(), AppConfig.fontPaths[fontIndex], AppConfig.colorPairs.get(colorIndex).getSecondaryColor());
    }

    private void randomizeIndices() {
        random = new Random();
        imageIndex = random.nextInt(AppConfig.imageIds.length);
        fontIndex = random.nextInt(AppConfig.fontPaths.length);
        colorIndex = random.nextInt(AppConfig.colorPairs.size());
    }

    private void refreshView() {
        // Text over 150 characters only triggers a warning; the card is still set.
        if (text.length() > 150) {
            view.showTextTooLong();
        }
        view.setBitmaps(backgroundDrawable, overlayDrawable);
    }

    public void nextFont() {
        // Steps forward and wraps, so with eight fonts index 7 becomes 0. Nothing is redrawn here.
        fontIndex = fontIndex < AppConfig.fontPaths.length - 1 ? fontIndex + 1 : 0;
    }

    public void nextBackground() {
        imageIndex = imageIndex < AppConfig.imageIds.length - 1 ? imageIndex + 1 : 0;
    }

    public void nextColor() {
        colorIndex = colorIndex < AppConfig.colorPairs.size() - 1 ? colorIndex + 1 : 0;
    }

    public void onViewClicked(int id) {
        switch (id) {
            case R.id.iv_background_change:
                nextBackground();
                // A new background also needs a new overlay, because createCardDrawable takes the
                // image id.
                loadInitialCard();
                view.setBitmaps(backgroundDrawable, overlayDrawable);
                break;

            case R.id.imageView:
                randomizeIndices();
                loadInitialCard();
                view.setBitmaps(backgroundDrawable, overlayDrawable);
                break;

            case R.id.iv_font_color_change:
                nextColor();
                updatePreview();
                break;

            case R.id.iv_text_change:
                nextFont();
                updatePreview();
                break;

            case R.id.iv_share_status:
                if (view.hasStoragePermission()) {
                    if (!view.isBackgroundShown()) {
                        view.shareBitmap(overlayDrawable.getBitmap());
                    } else {
                        // An alpha of 100 out of 255 draws the background at about 39 percent
                        // opacity.
                        int alpha = 100;
                        try {
                            Bitmap background = applyAlpha(backgroundDrawable.getBitmap(), alpha);
                            // The background becomes twice the screen size in both dimensions. The
                            // overlay keeps the screen height at twice the width, so
                            // overlayBitmaps puts its top at half the screen height and centres
                            // it.
                            background = scaleBitmap(background, AppConfig.screenHeight * 2, AppConfig.screenWidth * 2);
                            Bitmap overlay = scaleBitmap(overlayDrawable.getBitmap(), AppConfig.screenHeight, AppConfig.screenWidth * 2);
                            view.shareBitmap(overlayBitmaps(background, overlay));
                        } catch (Exception ex) {
                            break;
                        }
                    }
                } else {
                    view.requestStoragePermission();
                }
        }
    }

    /**
     * The result takes the size and config of background. overlay is drawn over it at x 0 with its
     * top at screenHeight minus half its height. For a 1920 screen and a 1920-high overlay, the top
     * lands at 960, which centres it in a 3840-high background.
     */
    public Bitmap overlayBitmaps(Bitmap background, Bitmap overlay) {
        Bitmap combine = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(combine);
        canvas.drawBitmap(background, new Matrix(), null);
        canvas.drawBitmap(overlay, 0, AppConfig.screenHeight - (overlay.getHeight() / 2), null);
        return combine;
    }

    /**
     * Takes height before width. Each axis scales by target over actual size: a 540 by 960 bitmap
     * with h 1920 and w 1080 scales by 2 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int h, int w) {
        int actualWidth = bitmap.getWidth();
        int actualHeight = bitmap.getHeight();
        Matrix scale = new Matrix();
        scale.postScale(((float) w / actualWidth), ((float) h / actualHeight));
        return Bitmap.createBitmap(bitmap, 0, 0, actualWidth, actualHeight, scale, false);
    }

    public Bitmap applyAlpha(Bitmap source, int alpha) {
        Bitmap alphaBit = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBit);
        // Clears the new bitmap to fully transparent, so drawing the source through a Paint with
        // the given alpha leaves its pixels at that opacity.
        canvas.drawARGB(0, 255, 255, 255);

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0, 0, paint);
        return alphaBit;
    }

}
