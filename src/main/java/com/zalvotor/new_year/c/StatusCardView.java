/*
 * Screen contract that StatusCardPresenter drives to render a status card, preview style changes
 * and share the result as a bitmap.
 */
package com.zalvotor.new_year.c;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public interface StatusCardView {

    void setPreview(BitmapDrawable overlayDrawable);

    BitmapDrawable loadBackground(int backgroundDrawableRes);

    /**
     * Draws the card text in the given font and colours; StatusCardPresenter previews or shares
     * the drawable it returns.
     */
    BitmapDrawable createCardDrawable(int backgroundDrawableRes, String cardText,
                                      int cardTextColor, String fontPath, int shadowColor);

    void showTextTooLong();

    void setBitmaps(BitmapDrawable backgroundDrawable, BitmapDrawable overlayDrawable);

    /**
     * Checked before every share. False leads to requestStoragePermission.
     */
    boolean hasStoragePermission();

    boolean isBackgroundShown();

    void shareBitmap(Bitmap bitmap);

    void requestStoragePermission();

    void setupToolbar();

    void bindViews();
}
