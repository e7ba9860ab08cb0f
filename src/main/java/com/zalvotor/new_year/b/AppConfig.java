/*
 * Holds app-wide settings in static fields: the asset database and table names, the screen size,
 * font asset paths, background drawable ids and a list of text and shadow colour pairs. setup must
 * run once with an Activity before other code reads screenWidth, screenHeight or colorPairs,
 * because it fills them from that Activity's window and resources. The arrays and names are fixed
 * when the class loads. Presenters draw random indices into fontPaths, imageIds and colorPairs, so
 * an empty colorPairs makes their Random.nextInt(0) calls throw IllegalArgumentException.
 */
package com.zalvotor.new_year.b;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.d.ColorPair;

import java.util.ArrayList;

public class AppConfig {

    public static String databaseName = "newyear_db.sqlite";
    public static String statusTableName = "status_table";
    public static String favouriteTableName = "my_fav";
    /**
     * Pixel height of the default display, set by loadScreenMetrics and zero until setup runs;
     * StatusCardPresenter sizes and places shared images with it.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Asset paths for the eight typefaces; an item stores the chosen path itself, not its index.
     */
    public static String[] fontPaths = {
            "fonts/aleo_bold.otf",
            "fonts/aller_bd.ttf",
            "fonts/breeserif_regular.otf",
            "fonts/lobstertwo_bold.otf",
            "fonts/lora_bold.ttf",
            "fonts/quicksand_bold.otf",
            "fonts/raleway_bold.ttf",
            "fonts/font_3.otf"
    };

    /**
     * Twenty-nine background drawable ids; items keep the chosen id, and StatusCardPresenter
     * cycles through them in order.
     */
    public static int[] imageIds = {
            R.drawable.ny1,
            R.drawable.ny2,
            R.drawable.ny3,
            R.drawable.ny4,
            R.drawable.ny5,
            R.drawable.ny6,
            R.drawable.ny7,
            R.drawable.ny8,
            R.drawable.ny9,
            R.drawable.ny10,
            R.drawable.ny11,
            R.drawable.ny12,
            R.drawable.ny13,
            R.drawable.ny14,
            R.drawable.ny15,
            R.drawable.ny16,
            R.drawable.ny17,
            R.drawable.ny18,
            R.drawable.ny19,
            R.drawable.ny20,
            R.drawable.ny21,
            R.drawable.ny22,
            R.drawable.ny23,
            R.drawable.ny24,
            R.drawable.ny25,
            R.drawable.ny26,
            R.drawable.ny27,
            R.drawable.ny28,
            R.drawable.ny29
    };

    /**
     * Set by setup and read by both loaders, so either one throws a NullPointerException if it is
     * called before setup.
     */
    Activity activity;
    /**
     * Static and shared by every instance; only loadColorPairs fills it.
     */
    public static ArrayList<ColorPair> colorPairs = new ArrayList<>();

    public AppConfig() {
    }

    /**
     * Wraps two already resolved colour ints in a ColorPair and appends it, with no check for
     * duplicates.
     */
    void addColorPair(int primary, int secondary) {
        ColorPair colorPair = new ColorPair();
        colorPair.setSecondaryColor(secondary);
        colorPair.setPrimaryColor(primary);

        colorPairs.add(colorPair);
    }

    /**
     * Both loaders need the activity stored on the line above.
     */
    public void setup(Activity activity) {
        this.activity = activity;
        loadScreenMetrics();
        loadColorPairs();
    }

    /**
     * Appends 21 pairs: the first 13 use black as the secondary colour and the last 8 use white.
     * The list is not cleared first, so each call adds another 21 entries.
     */
    public void loadColorPairs() {
        addColorPair(activity.getResources().getColor(R.color.colorPrimary), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.colorAccent), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.deep_red), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.pink), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.deep_purple), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.deep_indego), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.light_blue), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.light_green), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.deep_green), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.yellow), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.deep_orange), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.light_xyz), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.light_abc), activity.getResources().getColor(R.color.black));
        addColorPair(activity.getResources().getColor(R.color.light1), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light2), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light3), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light4), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light5), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light6), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light7), activity.getResources().getColor(R.color.white));
        addColorPair(activity.getResources().getColor(R.color.light8), activity.getResources().getColor(R.color.white));
    }

    /**
     * Reads the default display's size in pixels into the static fields.
     */
    public void loadScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }
}
