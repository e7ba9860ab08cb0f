package com.zalvotor.new_year.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotor.new_year.R;
import com.zalvotor.new_year.d.StatusItem;

import java.util.ArrayList;

/**
 * One page per StatusItem. isViewFromObject and destroyItem cast the page object to RelativeLayout, so the root of
 * R.layout.item has to be a RelativeLayout.
 */
public class StatusPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    Activity context;
    ArrayList<StatusItem> items;
    LayoutInflater inflater;
    /**
     * These two fields are overwritten by every instantiateItem call, so they only refer to the most recently
     * built page.
     */
    LinearLayout itemLayout;
    TextView textView;
    /**
     * Texts up to 120 characters keep the layout's size, 121 to 140 use text_size_low, and
     * anything longer uses text_size_low_2x.
     */
    static final int HIGH_LENGTH =140;
    public StatusPagerAdapter(Activity c, ArrayList<StatusItem> items){
        this.context=c;
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items=items;
    }
    // number of pages
    @Override
    public int getCount() {
        return items.size();
    }

    // whether the page view belongs to the given object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==(RelativeLayout) object;
    }
    // removes a page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

        container.removeView(( RelativeLayout )object);
    }
    // builds the page view for a position
    @Override
    public Object instantiateItem( ViewGroup container, int position )
    {





        View page =inflater.inflate(R.layout.item, container, false);
        itemLayout=page.findViewById(R.id.item_ll);
        textView=page.findViewById(R.id.tv_card_text);
        itemLayout.setBackground(context.getResources().getDrawable(items.get(position).getImageId()));

        textView.setText(items.get(position).getText());
        textView.setTextColor(items.get(position).getTextColor());
        // The font path is relative to the assets folder. A new Typeface is created for every page
        // that is built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), items.get(position).getFontPath());

        textView.setTypeface(typeface);
        final String text=items.get(position).getText();
        if(text.length()>120){
            if(text.length()> HIGH_LENGTH){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_low_2x));
            }else{
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_low));
            }
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click only logs the length and a dimension; the page itself does not change.
                Log.e("Size", text.length()+ " -> "+context.getResources().getDimension(R.dimen.text_size_low_2x)+" ");

            }
        });
        // The same view that is added here is returned, and isViewFromObject compares against that object.
        container.addView(page);

        return page;
    }
}
