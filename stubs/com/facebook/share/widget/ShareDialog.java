// Stand-in for the Facebook SDK (sign-in and sharing are not rebuilt here): only the members the app calls.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static void show(Activity activity, ShareContent content) {
        System.out.println("Facebook ShareDialog: " + content);
    }
}
