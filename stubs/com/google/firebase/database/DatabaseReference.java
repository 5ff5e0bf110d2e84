// Stand-in for Firebase Realtime Database (not served): a location in the in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Writes are applied at once; the returned task is already complete.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, 0);
    }

    /** pathString may hold several keys separated by "/". */
    public DatabaseReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String key : FirebaseDatabase.segments(pathString)) {
            if (key.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(key);
        }
        return new DatabaseReference(database, childPath.toString());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /**
     * Runs doTransaction on the current value and writes its result unless it aborted; onComplete
     * is posted to the main looper.
     */
    public void runTransaction(final Transaction.Handler handler) {
        final boolean committed;
        final DataSnapshot snapshot;
        synchronized (database) {
            Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
            committed = result.isSuccess();
            if (committed) database.write(path, result.data.getValue());
            snapshot = new DataSnapshot(this, database.read(path));
        }
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        });
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }
}
