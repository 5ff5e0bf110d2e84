// Stand-in for Google sign-in (play-services-auth, not served): signs in nobody by itself. The account
// comes from the result intent of whoever answers the sign-in intent, with String extras "id",
// "displayName", "email", "idToken" and "photoUrl"; the sign-in succeeds when an id token is there.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApiImpl implements GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static GoogleSignInAccount lastSignedInAccount;

    /** The account of the last successful sign-in in this process, or null after sign-out. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount() {
        return lastSignedInAccount;
    }

    private static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) return new GoogleSignInResult(null, Status.RESULT_CANCELED);

        String photoUrl = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"), idToken,
                photoUrl == null ? null : Uri.parse(photoUrl));
        setLastSignedInAccount(account);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        setLastSignedInAccount(null);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = getLastSignedInAccount();
        return PendingResults.immediatePendingResult(account != null
                ? new GoogleSignInResult(account, Status.RESULT_SUCCESS)
                : new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
