// Stand-in for the Facebook SDK (sign-in and sharing are not rebuilt here): only the members the app calls.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public Uri contentUrl;
    public String title;
    public String description;

    @Override
    public String toString() {
        return "link " + contentUrl + " (" + title + ")";
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        /**
         * Each call returns the same object, so setters used afterwards change it; the SDK builds
         * a new ShareLinkContent each time.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
