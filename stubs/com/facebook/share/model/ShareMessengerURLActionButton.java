// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): a Messenger button that opens a URL.
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerURLActionButton {

    private final String title;
    private final Uri url;

    private ShareMessengerURLActionButton(String title, Uri url) {
        this.title = title;
        this.url = url;
    }

    public static class Builder {
        private String title;
        private Uri url;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton(title, url);
        }
    }
}
