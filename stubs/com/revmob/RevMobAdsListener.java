// Stand-in for the RevMob ad library (an ad service is not rebuilt here): only the members the app calls.
package com.revmob;

public interface RevMobAdsListener {
}
