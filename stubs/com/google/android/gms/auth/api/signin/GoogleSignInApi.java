// Stand-in for Google sign-in (play-services-auth, not served): the sign-in calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Unlike play-services-auth, this interface has no revokeAccess call.
 */
public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);
}
