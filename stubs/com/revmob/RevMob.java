// Stand-in for the RevMob ad library (an ad service is not rebuilt here): only the members the app calls.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;

public class RevMob {
    public static RevMob start(Activity activity) {
        return new RevMob();
    }

    public RevMobBanner createBanner(Activity activity) {
        return new RevMobBanner(activity);
    }

    public void showFullscreen(Activity activity) {
        System.out.println("RevMob: full-screen ad for " + activity.getClass().getSimpleName());
    }

    public void openLink(Activity activity, RevMobAdsListener listener) {
        System.out.println("RevMob: ad link opened from " + activity.getClass().getSimpleName());
    }
}
