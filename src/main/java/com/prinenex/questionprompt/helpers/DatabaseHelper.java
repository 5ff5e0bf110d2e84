package com.prinenex.questionprompt.helpers;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.prinenex.questionprompt.models.Post;

/**
 * Writes to the online database that more than one screen needs.
 */
public class DatabaseHelper {

    /**
     * Stars and reputation. Each write runs as a transaction on the stored value.
     */
    public static class StarManager {

        /**
         * Adds or removes the signed-in user's star on one copy of a post. Signed out, nothing
         * changes and a toast asks to sign in. With updateReputation, the author's reputation
         * follows the star (+1 or -1) once the transaction has committed; callers ask for it on
         * one copy only.
         */
        public void toggleStar(Activity activity, DatabaseReference postRef, final boolean updateReputation) {
            if (!AppHelper.requireSignIn(activity, true)) return;

            final String uid = AppHelper.getCurrentUid();
            postRef.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    Post p = mutableData.getValue(Post.class);
                    if (p == null) {
                        return Transaction.success(mutableData);
                    }

                    if (p.stars.containsKey(uid)) {
                        // Unstar the post and remove self from stars
                        p.starCount = p.starCount - 1;
                        p.stars.remove(uid);
                    } else {
                        // Star the post and add self to stars
                        p.starCount = p.starCount + 1;
                        p.stars.put(uid, true);
                    }

                    mutableData.setValue(p);
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed,
                                       DataSnapshot dataSnapshot) {
                    if (!updateReputation || !committed || dataSnapshot == null) return;

                    // The committed post tells which way the star went.
                    Post p = dataSnapshot.getValue(Post.class);
                    if (p == null || p.uid == null) return;
                    int delta = p.stars.containsKey(uid) ? 1 : -1;
                    addReputation("users/" + p.uid + "/reputation", delta);
                }
            });
        }

        /**
         * Adds delta to the number stored at path under the app's root; a missing value counts as
         * 0, e.g. adding -1 to nothing stores -1.
         */
        public void addReputation(String path, final int delta) {
            AppHelper.getDatabase().child(path).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    Integer value = mutableData.getValue(Integer.class);
                    if (value == null) {
                        value = 0;
                    }
                    mutableData.setValue(value + delta);
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed,
                                       DataSnapshot dataSnapshot) {
                }
            });
        }
    }
}
