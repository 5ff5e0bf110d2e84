package com.prinenex.questionprompt.models;

import java.util.HashMap;
import java.util.Map;

/**
 * One answer as stored under answers, answers-by-uid and answers-by-qid. Public fields are mapped
 * to and from the database tree as they are.
 */
public class Post {

    public String uid;
    public String author;
    public String photoUrl;
    public String qid;
    public String question;
    public String body;
    public int starCount = 0;
    /**
     * Uids of the users who starred this answer; never null.
     */
    public Map<String, Boolean> stars = new HashMap<>();

    public Post() {
        // Default constructor required for reading from the database
    }

    public Post(String uid, String author, String photoUrl, String qid, String question, String body) {
        this.uid = uid;
        this.author = author;
        this.photoUrl = photoUrl;
        this.qid = qid;
        this.question = question;
        this.body = body;
    }

    public String getUid() {
        return uid;
    }
}
