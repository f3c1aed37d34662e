// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): opens the sign-in screen and turns its reply into the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Starts an activity for the login action under the login request code. When the result comes back
 * through the registered callback, its extras become the current token, or the callback gets a
 * cancel or an error.
 */
public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final LoginManager instance = new LoginManager();

    private List<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The requested permissions are kept as the granted ones, where the SDK takes them from
        // the login reply.
        this.permissions = new ArrayList<>(permissions);
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            String error = data == null ? null : data.getStringExtra("error");
            callback.onError(new FacebookException(error != null ? error : "Login failed with result code " + resultCode));
        } else {
            String expiresIn = data.getStringExtra("expires_in");
            Date expires = expiresIn == null ? null : new Date(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            JSONObject profile;
            try {
                String text = data.getStringExtra("profile");
                profile = text == null ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                callback.onError(new FacebookException("Unreadable profile: " + e.getMessage()));
                return true;
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"), permissions, expires, profile);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
