/*
 * Holds two colour ints; the presenters use primaryColor as an item's text colour and
 * secondaryColor as its shadow colour.
 */
package com.zalvotor.new_year.d;

public class ColorPair {
    int secondaryColor;
    int primaryColor;

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }
}
