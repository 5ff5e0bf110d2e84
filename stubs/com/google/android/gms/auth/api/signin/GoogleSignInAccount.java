// Stand-in for Google sign-in (play-services-auth, not served): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;
    private final Uri photoUrl;

    /** Stand-in only: the real account is made by Play services. */
    public GoogleSignInAccount(String id, String displayName, String email, String idToken, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
