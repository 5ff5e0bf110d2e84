// Stand-in for Firebase Auth (not served): signs in the Google account a credential came from and
// keeps it as the current user of this process; listeners are told on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInApiImpl;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** null when nobody is signed in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Succeeds when the credential's id token is the one of the Google account signed in last; the
     * user then has that account's id as uid, and its name, e-mail and photo.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignInApiImpl.getLastSignedInAccount();
        if (account == null || credential.idToken == null || !credential.idToken.equals(account.getIdToken())) {
            source.setException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
            return source.getTask();
        }
        final FirebaseUser user = new FirebaseUser(account.getId(), account.getDisplayName(), account.getEmail(),
                account.getPhotoUrl());
        setCurrentUser(user);
        source.setResult(() -> user);
        return source.getTask();
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** The listener is told the current state at once, then of each sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        for (AuthStateListener listener : listeners) tell(listener);
    }

    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
