/*
 * Turns a tap in the long-press menu into the delete confirmation. The tapped index is looked up
 * in the fragment's items list, and only the delete entry leads on to showDeleteDialog for the
 * reference the handler was built with.
 */
package com.prinenex.questionprompt.fragment;

import android.content.DialogInterface;

/**
 * Class used to handle answer menu item selection.
 */
class AnswerMenuClickListener implements DialogInterface.OnClickListener {

    final AnswerLongPressHandler longPressHandler;

    AnswerMenuClickListener(AnswerLongPressHandler handler) {
        this.longPressHandler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AnswersListFragment.ITEM_DELETE.equals(longPressHandler.answersFragment.items.get(which))) {
            longPressHandler.answersFragment.showDeleteDialog(longPressHandler.answerRef);
        }
    }
}
