/*
 * Lists answers from the Realtime Database in a RecyclerView, choosing one of four queries by the
 * type given to newInstance and the question id in the host activity's intent. Starring a row
 * updates all three stored copies of the answer. A long press runs AnswerLongPressHandler, which
 * sets isOwnAnswer, thisAnswerRep and items. showDeleteDialog and deleteAnswer then read those
 * fields, so they describe whichever answer was long-pressed last. Deleting removes the copies
 * under answers, answers-by-uid and answers-by-qid and adjusts the user's counters once.
 */
package com.prinenex.questionprompt.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.AnswersListActivity;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.DatabaseHelper;
import com.prinenex.questionprompt.helpers.IconFactory;
import com.prinenex.questionprompt.models.Post;
import com.prinenex.questionprompt.viewholder.AnswerViewHolder;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AnswersListFragment extends Fragment {

    private static final String TAG = AnswersListFragment.class.getSimpleName();

    private static final String ARG_QUERY_TYPE = "query";

    public static final String TYPE_GLOBAL_RECENT = "global_recent";
    public static final String TYPE_GLOBAL_TOP = "global_top";
    public static final String TYPE_USER_RECENT = "user_recent";
    public static final String TYPE_USER_TOP = "user_top";

    /**
     * Read from the activity intent in onActivityCreated; stays 0 when the intent carries no
     * extras.
     */
    int mArgQuestionId = 0;
    boolean mArgDisplayQuestion = false;
    /**
     * Set in onCreate from the arguments; getQuery switches on it, and switching on a null String
     * throws, so it must be set through newInstance.
     */
    private String mArgQueryType;

    private RecyclerView mRecycler;
    private FirebaseRecyclerAdapter<Post, AnswerViewHolder> mAdapter;

    public AnswersListFragment() {
    }


    /**
     * Removes the node at ref by setting it to null inside a transaction. Only a call with
     * updateStats true touches the user's counters, so a caller deleting several copies of one
     * answer passes true for just one of them.
     */
    private void deleteAnswer(final DatabaseReference ref, final boolean updateStats) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                mutableData.setValue(null);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                          DataSnapshot dataSnapshot) {
                // The cast below requires the hosting activity to be an AnswersListActivity; it is
                // null once the user has left, and the stats are still taken back. A failed delete
                // leaves them as they are.
                if (updateStats && databaseError == null) {
                    AnswersListActivity activity = (AnswersListActivity) getActivity();
                    if (activity != null) activity.refreshMyAnswerCard();
                    DatabaseHelper.StarManager writer = new DatabaseHelper.StarManager();

                    // Each deleted answer lowers answers_count by exactly one.
                    writer.addReputation("users/" + AppHelper.getCurrentUid() + "/answers_count", -1);

                    // Takes back the stars read by the last long press; with thisAnswerRep 12 the
                    // call adds -12, and a count of zero makes no write.
                    if (thisAnswerRep > 0) {
                        writer.addReputation("users/" + AppHelper.getCurrentUid() + "/reputation", thisAnswerRep * -1);
                    }

                    AppState.refreshHome = true;
                }
            }
        });

    }

    /**
     * Recent types take the last 100 children of the list, and top types order by starCount
     * ascending. With the reversed layout manager, the last child is drawn first, so the highest
     * starCount, or the last key, sits at the top.
     */
    private Query getQuery() {
        Query query = null;

        switch (mArgQueryType) {
            case TYPE_GLOBAL_RECENT:
                query =  AppHelper.getDatabase().child("answers-by-qid")
                        .child(String.valueOf(mArgQuestionId))
                        .limitToLast(100);
                break;

            case TYPE_GLOBAL_TOP:
                query =  AppHelper.getDatabase().child("answers-by-qid")
                        .child(String.valueOf(mArgQuestionId))
                        .orderByChild("starCount");
                break;

            case TYPE_USER_RECENT:
                query =  AppHelper.getDatabase().child("answers-by-uid")
                        .child(AppHelper.getCurrentUid())
                        .limitToLast(100);
                break;

            // Serves TYPE_USER_TOP as well as any other unrecognised value.
            default:
                // start listening to the default query: getting top answers by current user
                query = AppHelper.getDatabase().child("answers-by-uid")
                        .child(AppHelper.getCurrentUid())
                        .orderByChild("starCount");
                break;
        }

        return query;
    }

    /**
     * The query type reaches the fragment only through these arguments, which the framework keeps
     * when it re-creates the fragment.
     */
    public static AnswersListFragment newInstance(String queryType) {
        AnswersListFragment fragment = new AnswersListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_TYPE, queryType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Text of the single menu entry; AnswerMenuClickListener compares the tapped row against it
     * with equals.
     */
    static String ITEM_DELETE = "Delete answer";

    /**
     * Rows of the long-press menu, rebuilt on every long press; a dialog index maps straight into
     * this list.
     */
    List<String> items = new ArrayList<>();

    /**
     * Written during the long-press transaction and read when it completes, then again by
     * showDeleteDialog and deleteAnswer.
     */
    boolean isOwnAnswer = false;
    int thisAnswerRep = 0;

    /**
     * Asks for confirmation and, on YES, deletes the answer's three copies. The reputation warning
     * appears only when thisAnswerRep is above zero; with 5 stars the message says 5 reputation
     * will be lost.
     */
    final void showDeleteDialog(final DatabaseReference answerRef) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        dialog.setTitle("Delete answer?");
        String msg;
        if (thisAnswerRep > 0) {
            msg = "Are you sure you want to delete your answer for this question? You will also lose " + thisAnswerRep + " reputation which you earned with this answer.";
        } else {
            msg = "Are you sure you want to delete your answer for this question?";
        }
        dialog.setMessage(msg);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatabaseReference globalRef = AppHelper.getDatabase().child("answers").child(answerRef.getKey());
                // The per-user copy is found under the current uid, which is the author's because
                // delete is offered only for the user's own answers.
                DatabaseReference userRef = AppHelper.getDatabase().child("answers-by-uid").child(AppHelper.getCurrentUid()).child(answerRef.getKey());
                DatabaseReference questionRef = answerRef;

                deleteAnswer(globalRef, false);
                deleteAnswer(userRef, false);
                // Only the per-question copy passes true, so the counters change once even though
                // three nodes are removed.
                deleteAnswer(questionRef, true);

                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The handler's onComplete decides whether a menu appears and which entries it holds.
     */
    private void showLongPressMenu(final DatabaseReference ref) {
        ref.runTransaction(new AnswerLongPressHandler(this, ref));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up Layout Manager
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end puts the adapter's last item at the top of the
        // screen.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mRecycler.setLayoutManager(manager);

        // question_id and display_question come from the host activity's intent, not from the
        // fragment arguments.
        Bundle intentData = getActivity().getIntent().getExtras();

        if (intentData != null){
            mArgQuestionId = intentData.getInt("question_id");
            mArgDisplayQuestion = intentData.getBoolean("display_question");
        }

        // initialize adapter; one left from an earlier view stops listening first
        if (mAdapter != null) mAdapter.cleanup();
        // getQuery runs here, so mArgQueryType and mArgQuestionId must be set before this line.
        mAdapter = new FirebaseRecyclerAdapter<Post, AnswerViewHolder>(Post.class, R.layout.item_answer, AnswerViewHolder.class, getQuery()) {

            @Override
            protected void populateViewHolder(AnswerViewHolder viewHolder, Post model, int position) {
                // The row's node in whichever list the query covers; its key is the answer id
                // shared by all three copies.
                final DatabaseReference ref = getRef(position);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });

                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The menu reads the copy under answers-by-qid for the answer's own
                        // question, whatever query fills the list.
                        DatabaseReference answerRef = AppHelper.getDatabase().child("answers-by-qid")
                                .child(model.qid).child(ref.getKey());

                        showLongPressMenu(answerRef);

                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });

                // The emoticon is swapped when the current uid is a key of the post's stars map.
                if (model.stars.containsKey(AppHelper.getCurrentUid())) {
                    viewHolder.starIV.setImageDrawable(IconFactory.coolEmoticonIcon(getContext()));
                } else {
                    viewHolder.starIV.setImageDrawable(IconFactory.emoticonIcon(getContext()));
                }

                // load the photo
                AppHelper.loadImage(viewHolder.photoIV, model.photoUrl, model.getUid());

                // Bind Post to ViewHolder, setting OnClickListener for the star button
                viewHolder.bindToPost(mArgDisplayQuestion, model, new View.OnClickListener() {
                    @Override
                    public void onClick(View starView) {
                        // Need to write to every place the post is stored
                        DatabaseReference globalPostRef = AppHelper.getDatabase().child("answers").child(ref.getKey());
                        // The per-user copy is keyed by the post's author, not the current user,
                        // since any user can star any answer.
                        DatabaseReference userPostRef = AppHelper.getDatabase().child("answers-by-uid").child(model.uid).child(ref.getKey());
                        DatabaseReference qPostRef = AppHelper.getDatabase().child("answers-by-qid").child(model.qid).child(ref.getKey());

                        DatabaseHelper.StarManager writer = new DatabaseHelper.StarManager();

                        // toggleStar runs on all three copies so their star data stay alike; only
                        // the global copy gets true.
                        writer.toggleStar(getActivity(), globalPostRef, true);

                        writer.toggleStar(getActivity(), userPostRef, false);

                        writer.toggleStar(getActivity(), qPostRef, false);
                    }
                });
            }

        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArgQueryType = getArguments().getString(ARG_QUERY_TYPE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the Layout.
        View view = inflater.inflate(R.layout.fragment_answers_list, container, false);
        // Set here and used by onActivityCreated, which runs after onCreateView.
        mRecycler = view.findViewById(R.id.answers_list);

        mRecycler.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's database listening once the fragment is destroyed.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }
}
