/*
 * Opens the question database that SQLiteAssetHelper copies from app assets at version 9; forced
 * upgrade replaces any older copy.
 */
package com.prinenex.questionprompt.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class QuestionDatabaseHelper extends SQLiteAssetHelper {

    public QuestionDatabaseHelper(Context context) {
        super(context, "questionPrompt3.db", null, 9);
        this.setForcedUpgrade(9);
    }

}
