/*
 * Reads an answer inside a database transaction to learn whether the signed-in user wrote it and
 * how many stars it holds. It stores both on the owning AnswersListFragment. When the transaction
 * completes, it shows an action menu, but only for the user's own answers. The Post is written
 * back unchanged, so the transaction acts as a read. The menu choice goes to
 * AnswerMenuClickListener, which reads the fragment's items list filled here.
 */
package com.prinenex.questionprompt.fragment;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.models.Post;

/**
 * Class used to handle long click events on answer list items.
 */
class AnswerLongPressHandler implements Transaction.Handler {

    /**
     * Shared with AnswerMenuClickListener, which reaches the fragment's items list and
     * showDeleteDialog through this field.
     */
    final AnswersListFragment answersFragment;
    final DatabaseReference answerRef;

    AnswerLongPressHandler(final AnswersListFragment fragment, final DatabaseReference ref) {
        this.answersFragment = fragment;
        this.answerRef = ref;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Post p = mutableData.getValue(Post.class);

        // A transaction can first run with no local data; returning here leaves isOwnAnswer and
        // thisAnswerRep holding the values from the previous long press.
        if (p == null) {
            return Transaction.success(mutableData);
        }

        answersFragment.isOwnAnswer = p.uid.equals(AppHelper.getCurrentUid());
        answersFragment.thisAnswerRep = p.starCount;

        mutableData.setValue(p);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
        // Clearing first keeps the list from growing on repeated long presses; for another user's
        // answer it stays empty and no dialog appears.
        answersFragment.items.clear();

        if (answersFragment.isOwnAnswer) {
            answersFragment.items.add(AnswersListFragment.ITEM_DELETE);

            AlertDialog.Builder builder = new AlertDialog.Builder(answersFragment.getActivity());
            builder.setTitle("Select an action");
            // The dialog rows follow the order of items, which is how the click listener maps a
            // tapped index back to an entry.
            builder.setItems(answersFragment.items.toArray(new String[answersFragment.items.size()]),
                    new AnswerMenuClickListener(this));
            builder.show();
        }
    }
}
