// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): the deferred app link, which the host gives in the system property facebook.deferred_app_link.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the deferred link from a system property, not from Facebook's servers as the SDK does. It
 * parses the link's query parameters into the argument bundle and hands the result to the handler
 * on the main looper; an unset or empty property gives null.
 */
public class AppLinkData {

    public static final String DEFERRED_APP_LINK_PROPERTY = "facebook.deferred_app_link";

    private final Uri targetUri;
    private final Bundle argumentBundle = new Bundle();
    private final JSONObject appLinkData = new JSONObject();

    private AppLinkData(String link) throws JSONException {
        targetUri = Uri.parse(link);
        for (String name : targetUri.getQueryParameterNames()) {
            argumentBundle.putString(name, targetUri.getQueryParameter(name));
        }
        appLinkData.put("target_url", link);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        String link = System.getProperty(DEFERRED_APP_LINK_PROPERTY);
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLinkData data = null;
            if (link != null && !link.isEmpty()) {
                try {
                    data = new AppLinkData(link);
                } catch (JSONException e) {
                    data = null;
                }
            }
            handler.onDeferredAppLinkDataFetched(data);
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getRef() {
        return targetUri.getQueryParameter("ref");
    }

    public String getPromotionCode() {
        return null;
    }

    public JSONObject getAppLinkData() {
        return appLinkData;
    }

    public Bundle getRefererData() {
        return null;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }

    public boolean isAutoAppLink() {
        return false;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
