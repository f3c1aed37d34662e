// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): what a share gave.
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
