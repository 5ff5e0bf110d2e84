package com.prinenex.questionprompt.models;

/**
 * A signed-in user as saved once under users/<uid>.
 */
public class User {

    public String name;
    public String email;
    public String photoUrl;

    public User() {
        // Default constructor required for reading from the database
    }

    public User(String name, String email, String photoUrl) {
        this.name = name;
        this.email = email;
        this.photoUrl = photoUrl;
    }
}
