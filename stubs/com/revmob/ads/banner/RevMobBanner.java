// Stand-in for the RevMob ad library (an ad service is not rebuilt here): only the members the app calls.
// The banner is a plain view in one solid colour, the full width and 50 dp high, as a banner is.
package com.revmob.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class RevMobBanner extends View {
    public RevMobBanner(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 160, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }
}
