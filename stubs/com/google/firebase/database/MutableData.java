// Stand-in for Firebase Realtime Database (not served): the value a transaction works on.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.fromTree(value, valueType);
    }

    /** null clears the value. */
    public void setValue(Object value) {
        this.value = FirebaseDatabase.toTree(value);
    }
}
