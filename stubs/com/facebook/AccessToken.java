// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): the signed-in account's token, with the profile that its sign-in returned.
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Collection<String> permissions;
    private final Date expires;
    final JSONObject profile;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.expires = expires;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Collection<String> getPermissions() {
        return permissions;
    }

    /** A token with no expiry never expires. */
    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }
}
