/*
 * Signs the user in with Google, exchanges the Google token for a Firebase credential and shows an
 * account screen with the user's stats. onStart registers the activity as a Firebase auth listener
 * and tries a silent Google sign-in; the sign-in button starts the interactive flow, whose result
 * returns through onActivityResult with request code 9001. Both paths go through
 * handleSignInResult and firebaseAuthWithGoogle; a Firebase sign-in fires onAuthStateChanged,
 * which resets the stats, saves the photo URL, calls saveUser and redraws with updateUi. saveUser
 * creates the user record the first time or else loads reputation and answer count into AppState,
 * and each loaded value triggers another redraw.
 */
package com.prinenex.questionprompt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.Navigator;
import com.prinenex.questionprompt.models.User;

public class AuthActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener, FirebaseAuth.AuthStateListener, View.OnClickListener {

    private TextView supporterLabel, supportLink;
    /**
     * Evaluates to "AuthActivitydbg".
     */
    private static final String logTag = AuthActivity.class.getSimpleName() + "dbg";
    private SignInButton signInButton;
    /**
     * Holds the listener registered in onStart so onStop removes that same one; it is null before
     * the first onStart, in which case onStop skips the removal.
     */
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Built in onCreate with enableAutoManage, so it connects and disconnects with this activity's
     * lifecycle.
     */
    private GoogleApiClient googleApiClient;
    /**
     * The signed-in user's photo URL; null when that user has none.
     */
    private static String photoUrl;
    public FirebaseAuth firebaseAuth;

    /**
     * Request code 9001 is the one onActivityResult matches to read the Google sign-in result.
     */
    private void signIn() {
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Signs out of Firebase first, then Google; the explicit redraw with no user waits for the
     * Google sign-out callback, while the Firebase sign-out also reaches onAuthStateChanged.
     */
    private void signOut() {
        firebaseAuth.signOut();
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                updateUi(null);
            }
        });
    }

    /**
     * Reads users/<uid>/<key>; the value for "reputation" goes to AppState.reputation and any
     * other key to AppState.answersCount, then the UI is redrawn with the current user.
     */
    private void loadUserStat(final String key) {
        // A missing value returns early, leaving the AppState field at the 0 set in
        // onAuthStateChanged and skipping the redraw. For "reputation" with a stored 12,
        // AppState.reputation becomes 12 and the screen shows "Reputation: 12".
        ValueEventListener statListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;

                if ("reputation".equals(key))
                    AppState.reputation = snapshot.getValue(Integer.class);
                else
                    AppState.answersCount = snapshot.getValue(Integer.class);

                updateUi(firebaseAuth.getCurrentUser());
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // A single-value listener reads the path once and is then dropped, so later changes to the
        // stat do not redraw this screen.
        AppHelper.getDatabase()
                .child("users")
                .child(AppHelper.getCurrentUid())
                .child(key)
                .addListenerForSingleValueEvent(statListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request started in signIn is handled here; other request codes
        // are left to the superclass.
        if (requestCode == 9001) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772004, 2130772005);
    }

    @Override
    public void onClick(View v) {
        // The sign-in button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        overridePendingTransition(2130772003, 2130772004);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        supporterLabel = findViewById(R.id.donation_label);
        supportLink = findViewById(R.id.support_help);
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions.Builder bldr = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token is requested because firebaseAuthWithGoogle builds the Firebase credential
        // from acct.getIdToken(); without this request the account carries no ID token.
        bldr.requestIdToken(getString(R.string.default_web_client_id));
        bldr.requestEmail();
        GoogleSignInOptions gso = bldr.build();

        GoogleApiClient.Builder mGoogleApiClientBuilder = new GoogleApiClient.Builder(this);
        // Passing this activity as the unresolved-connection listener routes connection failures
        // to onConnectionFailed.
        mGoogleApiClientBuilder.enableAutoManage(this, this);
        mGoogleApiClientBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = mGoogleApiClientBuilder.build();
        signInButton.setSize(SignInButton.SIZE_STANDARD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.auth, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(2130772004, 2130772005);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The "Sign out" item with id 123 is added only while a user is signed in and only if it
        // is not already present, so repeated menu preparation never adds it twice; updateUi
        // invalidates the menu so this check runs again after each auth change.
        if (AppHelper.requireSignIn(AuthActivity.this, false) && menu.findItem(123) == null) {
            menu.add(Menu.NONE, 123, Menu.NONE, "Sign out")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            signOut();
                            return true;
                        }
                    });
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stored so onStop removes the same listener that is added here.
        authListener = this;
        firebaseAuth.addAuthStateListener(this);

        // The result is ready at once when the Google account can be resolved without a network
        // round trip; otherwise loading is shown until the callback delivers the result.
        OptionalPendingResult<com.google.android.gms.auth.api.signin.GoogleSignInResult> opr = com.google.android.gms.auth.api.Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            showLoading();
            opr.setResultCallback(new ResultCallback<com.google.android.gms.auth.api.signin.GoogleSignInResult>() {
                @Override
                public void onResult(com.google.android.gms.auth.api.signin.GoogleSignInResult googleSignInResult) {
                    hideLoading();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authListener != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }

    /**
     * Failed results, including a silent sign-in with no account, are dropped without a message;
     * only a success continues to the Firebase sign-in.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            firebaseAuthWithGoogle(acct);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the Google ID token is used; the access token argument is null.
        com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
                        Log.d(logTag, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            // Only failures are handled here; a success reaches onAuthStateChanged
                            // through the auth listener.
                            Toast.makeText(AuthActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }

                        hideLoading();
                    }
                });
    }

    /**
     * Redraws the account screen for the given user, or for the signed-out state when it is null.
     * Stats come from AppState and the photo from the static photoUrl, so it can be called again
     * once loadUserStat fills in values; the click listeners are set anew on each call, replacing
     * the previous ones.
     */
    private void updateUi(FirebaseUser user) {
        supportInvalidateOptionsMenu();
        ImageView userPhoto = findViewById(R.id.user_photo);
        TextView donationTitle = findViewById(R.id.donation_title);
        TextView userName = findViewById(R.id.user_name);
        TextView userRep = findViewById(R.id.user_rep);
        TextView userAnswers = findViewById(R.id.user_answers);
        TextView userState = findViewById(R.id.user_state);
        TextView loginLabel = findViewById(R.id.login_label);
        LinearLayout stats = findViewById(R.id.user_stats);
        Button viewAnswers = findViewById(R.id.view_answers);

        viewAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.from(AuthActivity.this).openAnswers(0, "type_own", true);
            }
        });

        // Users with either flag set see the supporter label and no support link; everyone else
        // gets a link that opens the pro purchase screen.
        if (AppState.isTrial || AppState.isPromoShown) {
            supporterLabel.setText("Supporter: yes");
            supportLink.setVisibility(View.GONE);
        }
        else {
            supportLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.from(AuthActivity.this).showBuyPro(AuthActivity.this, "auth_screen");
                }
            });
        }

        if (user != null) {
            userState.setText("signed in");
            loginLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.login_signed_in));
            stats.setVisibility(View.VISIBLE);
            AppHelper.loadImage(userPhoto, photoUrl, null);
            userRep.setText("Reputation: " + AppState.reputation);
            userAnswers.setText("Answers: " + AppState.answersCount);
            userName.setText(user.getDisplayName());
            donationTitle.setText("Please be kind to everyone, don't write offensive comments, " +
                    "and above all: don't write sensitive information, this app's purpose is purely educational " +
                    "so your answers don't always need to reflect your personal life.");

            signInButton.setVisibility(View.GONE);
        }
        else {
            userState.setText("signed out");
            userPhoto.setImageDrawable(null);
            loginLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.login_signed_out));
            signInButton.setVisibility(View.VISIBLE);
            stats.setVisibility(View.GONE);
            donationTitle.setText("Login to answer the questions online and see what other users have answered.\n\n" +
                    "You privacy will be respected and your information will never be shared or used outside this app.");
        }
    }

    /**
     * Reads users/<uid> once: if a record exists, both stats are loaded into AppState; if not, a
     * new User with the name, email and photo URL is written at that path and the stats stay at 0.
     */
    private void saveUser(final String uid, final String name, final String email, final String photoUrl) {
        ValueEventListener userPathListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                if (snapshot.getValue() != null) { // null if value not found
                    loadUserStat("reputation");
                    loadUserStat("answers_count");
                    return;
                }
                User user = new User(name, email, photoUrl);
                AppHelper.getDatabase()
                        .child("users")
                        .child(uid).setValue(user);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        AppHelper.getDatabase()
                .child("users")
                .child(uid)
                .addListenerForSingleValueEvent(userPathListener);
    }

    @Override
    public void onAuthStateChanged(final FirebaseAuth firebaseAuth) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Runs on every auth change, for sign-in and sign-out alike: refreshHome is set and both
        // stats are zeroed, so a previous user's numbers are never shown for the new state.
        AppState.refreshHome = true;
        AppState.reputation = AppState.answersCount = 0;
        if (user != null) {
            // User is signed in
            Uri userPhoto = user.getPhotoUrl();
            // A user without a photo leaves photoUrl null, and updateUi passes that null on to
            // loadImage.
            photoUrl = userPhoto != null ? userPhoto.toString() : null;
            saveUser(user.getUid(), user.getDisplayName(), user.getEmail(), photoUrl);

            // Drawn at once with zeroed stats; each stat loaded through saveUser triggers another
            // redraw with its value.
            updateUi(user);
        }
        else {
            // User is signed out
            updateUi(null);
        }
    }
}
