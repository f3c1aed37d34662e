// Stand-in for the uni-app host: the page instance that the host binds to each module.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A path with no scheme becomes a file:// Uri, relative to the app's files folder; any other Uri is returned as it is. */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri.getScheme() != null) {
            return uri;
        }
        String path = uri.getPath();
        File file = path.startsWith("/") ? new File(path) : new File(context.getFilesDir(), path);
        return Uri.fromFile(file);
    }
}
