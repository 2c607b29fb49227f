// Stand-in for the RevMob ad library (an ad service is not rebuilt here): only the members the app calls.
// The banner is a plain empty view.
package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

public class RevMobBanner extends View {
    public RevMobBanner(Context context) {
        super(context);
    }
}
