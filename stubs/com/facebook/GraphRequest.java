// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): a Graph request, answered on the main looper from the signed-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a Graph request locally, with no network call, unlike the SDK, which sends every request
 * to the Graph API. executeAsync posts execute to the main looper, then calls the JSON callback
 * before the plain one.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private GraphJSONObjectCallback jsonCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.jsonCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (jsonCallback != null) {
                jsonCallback.onCompleted(response.getJSONObject(), response);
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        // A token that is missing, expired or not the current one gets error 190 here without
        // asking any server.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(FacebookRequestError.INVALID_TOKEN,
                    "Error validating access token: the session has been invalidated or has expired."));
        }
        String path = graphPath.replaceAll("^/+|/+$", "");
        try {
            // Only GET me, filled from the profile stored in the token, and DELETE me/permissions
            // are answered; all else gets error 100.
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                JSONObject me = new JSONObject().put("id", accessToken.getUserId());
                String fields = parameters.getString("fields", "");
                for (String field : fields.split(",")) {
                    field = field.trim();
                    if (!field.isEmpty() && accessToken.profile != null && accessToken.profile.has(field)) {
                        me.put(field, accessToken.profile.get(field));
                    }
                }
                return new GraphResponse(me, null);
            }
            if (httpMethod == HttpMethod.DELETE && path.equals("me/permissions")) {
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError(100, "Unsupported " + httpMethod + " request: " + graphPath));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
