/*
 * Plain holder for one status: its text, background drawable id, font asset path, text and shadow
 * colours, and database row id.
 */
package com.zalvotor.new_year.d;

public class StatusItem {
    String text;
    int imageId;
    int textColor;
    int shadowColor;
    String fontPath;
    /**
     * Set only for rows loaded from the favourites table; items built by ImagePresenter keep the
     * default 0. FavouritePresenter passes this value to deleteFavourite.
     */
    int rowId;

    public String getFontPath() {
        return fontPath;
    }

    public int getRowId() {
        return rowId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
