package com.prinenex.questionprompt.models;

/**
 * One row of questions_table: _id, question, level, tags, tense, grammar, yes, no. A model made
 * with the empty constructor has id 0 and null texts until its setters run.
 */
public class QuestionModel {

    private int _id;
    private String question;
    private int level;
    private String tags;
    private String tense;
    private String grammar;
    private String yes;
    private String no;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTense(String tense) {
        this.tense = tense;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    /**
     * Hint for a "yes" answer; null or "n" when the row has none.
     */
    public String getYes() {
        return yes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    /**
     * Hint for a "no" answer; null or "n" when the row has none.
     */
    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
