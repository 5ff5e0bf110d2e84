// Stand-in for Firebase Realtime Database (not served): a failed read or write (the in-process tree never fails).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
