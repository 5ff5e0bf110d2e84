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
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.k;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.g;
import com.google.firebase.auth.l;
import com.google.firebase.database.c_2;
import com.google.firebase.database.p;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.Navigator;
import com.prinenex.questionprompt.models.User;

public class AuthActivity extends BaseActivity
        implements d_2.c_2, FirebaseAuth.a_2, View.OnClickListener {

    private TextView supporterLabel, supportLink;
    private static final String logTag = AuthActivity.class.getSimpleName() + "dbg";
    private SignInButton signInButton;
    private FirebaseAuth.a_2 authListener;
    private d_2 googleApiClient;
    /**
     * Static and only overwritten when the signed-in user has a photo, so a user without one keeps
     * the URL left by an earlier sign-in in this process.
     */
    private static String photoUrl;
    public FirebaseAuth firebaseAuth;

    private void loadInventory() {
        Intent signInIntent = com.google.android.gms.auth.api.a_2.f.a(googleApiClient);
        // 9001 must match the request code checked in onActivityResult, or the result is never
        // handled.
        startActivityForResult(signInIntent, 9001);
    }

    private void signOut() {
        firebaseAuth.b();
        com.google.android.gms.auth.api.a_2.f.c(googleApiClient).a(new k<Status>() {
            @Override
            public void a(Status status) {
                // Once Google sign-out completes, the signed-out view is shown whatever the
                // returned status.
                updateUi(null);
            }
        });
    }

    /**
     * Reads users/<uid>/<key>; the value for "reputation" goes to AppState.launchCount and any
     * other key to AppState.hintCount, then the UI is redrawn with the current user.
     */
    private void loadUserStat(final String key) {
        p speedListener = new p() {
            @Override
            public void onDataChange(com.google.firebase.database.b_2 snapshot) {
                // When this check finds null, the counters and the UI are left untouched.
                if (snapshot.d() == null) return;

                if ("reputation".equals(key))
                    AppState.launchCount = snapshot.a(Integer.class);
                else
                    AppState.hintCount = snapshot.a(Integer.class);

                updateUi(firebaseAuth.a());
            }

            @Override
            public void onCancelled(c_2 error) {

            }
        };
        AppHelper.getDatabase()
                .e("users")
                .e(AppHelper.getCurrentUid())
                .e(key)
                .a(speedListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            com.google.android.gms.auth.api.signin.b_2 result = com.google.android.gms.auth.api.a_2.f.a(data);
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
        switch (v.getId()) {
            case R.id.sign_in_button:
                loadInventory();
                break;
        }
    }

    @Override
    public void a(com.google.android.gms.common.b_2 connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492894);
        overridePendingTransition(2130772003, 2130772004);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        if (q() != null) q().d(true);
        q().e(true);

        supporterLabel = findViewById(R.id.donation_label);
        supportLink = findViewById(R.id.support_help);
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions.a_2 bldr = new GoogleSignInOptions.a_2(GoogleSignInOptions.r);
        bldr.a(getString(2131820611));
        bldr.b();
        GoogleSignInOptions gso = bldr.a();

        d_2.a_2 mGoogleApiClientBuilder = new d_2.a_2(this);
        mGoogleApiClientBuilder.a(this, this);
        mGoogleApiClientBuilder.a(com.google.android.gms.auth.api.a_2.e, gso);
        googleApiClient = mGoogleApiClientBuilder.a();
        signInButton.setSize(SignInButton.SIZE_STANDARD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558400, menu);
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
        // The fixed id 123 is both looked up and used to add the item, so "Sign out" is added once
        // even though this runs each time the menu is prepared.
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
        // authListener is only set here, so onStop removes a listener only after onStart has run.
        authListener = this;
        firebaseAuth.a(this);

        f_2<com.google.android.gms.auth.api.signin.b_2> opr = com.google.android.gms.auth.api.a_2.f.d(googleApiClient);
        // On one branch the result is handled right away; on the other a loading indicator stays
        // until the callback delivers the result and hides it.
        if (opr.b()) {
            com.google.android.gms.auth.api.signin.b_2 result = opr.a();
            handleSignInResult(result);
        } else {
            showLoading();
            opr.a(new k<com.google.android.gms.auth.api.signin.b_2>() {
                @Override
                public void a(com.google.android.gms.auth.api.signin.b_2 googleSignInResult) {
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
            firebaseAuth.b(authListener);
        }
    }

    /**
     * Any other result is dropped without a message and the current UI stays as it is.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        if (result.b()) {
            GoogleSignInAccount acct = result.a();
            firebaseAuthWithGoogle(acct);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        com.google.firebase.auth.b_2 credential = l.a(acct.F(), null);
        firebaseAuth.a(credential)
                .a(this, new com.google.android.gms.tasks.c_2<com.google.firebase.auth.c_2>() {
                    @Override
                    public void a(com.google.android.gms.tasks.g<com.google.firebase.auth.c_2> task) {
                        Log.d(logTag, "signInWithCredential:onComplete:" + task.e());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.e()) {
                            Toast.makeText(AuthActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both success and failure, so the indicator shown in onStart
                        // is cleared either way.
                        hideLoading();
                    }
                });
    }

    /**
     * Rebuilds the whole screen from AppState and the given user; null draws the signed-out view.
     * Click listeners are set again on each call, replacing the earlier ones.
     */
    private void updateUi(g user) {
        o();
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

        // Either flag counts as supporter; otherwise the label keeps its layout text and the link
        // opens the upgrade screen.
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
            loginLabel.setTextColor(androidx.core.a.a_2.a(this, 2131099726));
            stats.setVisibility(View.VISIBLE);
            AppHelper.loadImage(userPhoto, photoUrl, null);
            // These show whatever AppState holds now; loadUserStat calls this method again as each
            // value arrives.
            userRep.setText("Reputation: " + AppState.launchCount);
            userAnswers.setText("Answers: " + AppState.hintCount);
            userName.setText(user.z());
            donationTitle.setText("Please be kind to everyone, don't write offensive comments, " +
                    "and above all: don't write sensitive information, this app's purpose is purely educational " +
                    "so your answers don't always need to reflect your personal life.");

            signInButton.setVisibility(View.GONE);
        }
        else {
            userState.setText("signed out");
            loginLabel.setTextColor(androidx.core.a.a_2.a(this, 2131099711));
            signInButton.setVisibility(View.VISIBLE);
            stats.setVisibility(View.GONE);
            donationTitle.setText("Login to answer the questions online and see what other users have answered.\n\n" +
                    "You privacy will be respected and your information will never be shared or used outside this app.");
        }
    }

    /**
     * Writes a new record only when the snapshot check finds none; an existing record is never
     * overwritten here, and its stats are loaded instead.
     */
    private void saveUser(final String uid, final String name, final String email, final String photoUrl) {
        p userPathListener = new p() {
            @Override
            public void onDataChange(com.google.firebase.database.b_2 snapshot) {
                if (snapshot.d() != null) { // null if value not found
                    loadUserStat("reputation");
                    loadUserStat("answers_count");
                    return;
                }
                User user = new User(name, email, photoUrl);
                AppHelper.getDatabase()
                        .e("users")
                        .e(uid).a(user);
            }

            @Override
            public void onCancelled(c_2 error) {

            }
        };
        AppHelper.getDatabase()
                .e("users")
                .e(uid)
                .a(userPathListener);
    }

    /**
     * Handles both sign-in and sign-out; for a signed-in user the UI is drawn at once and redrawn
     * as each stat loads.
     */
    @Override
    public void a(final FirebaseAuth firebaseAuth) {
        g user = firebaseAuth.a();
        AppState.isFirstRun = true;
        if (user != null) {
            // User is signed in
            Uri userPhoto = user.B();
            if (userPhoto != null) photoUrl = userPhoto.toString();
            saveUser(user.D(), user.z(), user.A(), photoUrl);

            updateUi(user);
        }
        else {
            // User is signed out
            updateUi(null);
        }
    }
}
