// Stand-in for the Facebook SDK (sign-in and sharing are not rebuilt here): only the members the app calls.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    public final List<SharePhoto> photos = new ArrayList<SharePhoto>();

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(photos.size() + " photo(s)");
        for (SharePhoto photo : photos) {
            text.append(" ").append(photo.bitmap.getWidth()).append("x").append(photo.bitmap.getHeight())
                    .append(" \"").append(photo.caption).append("\"");
        }
        return text.toString();
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Each call returns the same object, so photos added afterwards join it; the SDK builds a
         * new SharePhotoContent each time.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
