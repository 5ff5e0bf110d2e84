/*
 * Holds two card fragments. PostFragment fills one answer card according to a type string, reading
 * the online database once or the bundled question store, and can post the user's own answer.
 * PromoCardFragment shows a promotion card or returns no view. PostFragment reads its arguments in
 * onCreate, finds its views in onCreateView and only then, in onViewCreated, picks a loader, so
 * every loader can use the views. Database callbacks can arrive after the view is gone, so each
 * one checks canUpdate before it writes. PromoCardFragment tracks its visibility in a static flag
 * that dismissHangmanPromo reads.
 */
package com.prinenex.questionprompt.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.DatabaseHelper;
import com.prinenex.questionprompt.helpers.Navigator;
import com.prinenex.questionprompt.models.Post;
import com.prinenex.questionprompt.models.QuestionModel;

/**
 * Small cards placed into the containers of the home, practice and answers screens.
 */
public class CardFragments {

    /**
     * One answer card, chosen by the type passed to newInstance. Online data is read once when the
     * view is created.
     */
    public static class PostFragment extends Fragment {

        /**
         * Bundle keys that newInstance writes and onCreate reads; both must use the same names.
         * Keeping the values in arguments lets a recreated fragment get them back.
         */
        private static final String ARG_QUESTION_ID = "question_id";
        private static final String ARG_DISPLAY_QUESTION = "display_question";
        private static final String ARG_TYPE = "type";

        /**
         * Without arguments these stay 0, false and null; a null type becomes the string "null" in
         * the switch and lands on the empty message.
         */
        private int questionId;
        private boolean displayQuestion;
        private String type;

        private TextView titleView;
        private TextView questionView;
        private TextView bodyView;
        private TextView authorView;
        private EditText inputView;
        private Button button;
        private Button sendButton;

        /**
         * The empty public constructor lets the system recreate the fragment; callers use
         * newInstance so that the arguments are set.
         */
        public PostFragment() {
        }

        public static PostFragment newInstance(int questionId, boolean displayQuestion, String type) {
            PostFragment fragment = new PostFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_QUESTION_ID, questionId);
            args.putBoolean(ARG_DISPLAY_QUESTION, displayQuestion);
            args.putString(ARG_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Null only when the fragment was built without newInstance.
            if (getArguments() != null) {
                questionId = getArguments().getInt(ARG_QUESTION_ID);
                displayQuestion = getArguments().getBoolean(ARG_DISPLAY_QUESTION);
                type = getArguments().getString(ARG_TYPE);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Not attached here because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_post, container, false);
            titleView = view.findViewById(R.id.post_title);
            questionView = view.findViewById(R.id.post_question);
            bodyView = view.findViewById(R.id.post_body);
            authorView = view.findViewById(R.id.post_author);
            inputView = view.findViewById(R.id.post_input);
            button = view.findViewById(R.id.post_button);
            sendButton = view.findViewById(R.id.post_send);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The id as a database key, e.g. question 42 is read from the child "42" under
            // answers-by-qid.
            String qid = String.valueOf(questionId);
            // Unknown types fall through to the empty message.
            switch (String.valueOf(type)) {
                case "latest_answer_global":
                    titleView.setText("Latest answer");
                    // With no ordering, limitToLast(1) keeps the entry with the greatest key, and
                    // push keys sort by creation time, so this is the newest answer.
                    loadFirstPost(AppHelper.getDatabase().child("answers").limitToLast(1));
                    break;
                case "question_of_the_week":
                    titleView.setText("Question of the week");
                    showQuestionOfTheWeek();
                    break;
                case "top_answer_global_by_id":
                    titleView.setText("Top answer");
                    showAnswersButton();
                    // Ordered by starCount, the last entry has the most stars, e.g. answers with
                    // 2, 5 and 3 stars give the one with 5.
                    loadFirstPost(AppHelper.getDatabase().child("answers-by-qid").child(qid)
                            .orderByChild("starCount").limitToLast(1));
                    break;
                case "my_answer_by_id":
                    titleView.setText("My answer");
                    loadMyAnswer();
                    break;
                default:
                    bodyView.setText("Nothing to show.");
                    break;
            }
        }

        /**
         * True while the card's views can still be updated by a late callback.
         */
        private boolean canUpdate() {
            // isAdded alone is not enough: after onDestroyView the fragment can still be added
            // while its views are gone.
            return isAdded() && getView() != null;
        }

        private void showPost(Post post) {
            // The question line stays hidden unless the caller asked for it and the post carries a
            // question.
            if (displayQuestion && post.question != null) {
                questionView.setText(post.question);
                questionView.setVisibility(View.VISIBLE);
            }
            bodyView.setText(post.body);
            // E.g. author A with 3 stars reads "A · 3 stars".
            authorView.setText(post.author + " · " + post.starCount + " stars");
            authorView.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the first answer the query returns, or a line saying there is none.
         */
        private void loadFirstPost(Query query) {
            // A single read, so later changes to the answers do not refresh the card.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (!canUpdate()) return;
                    // Children that do not map to a Post are skipped; the first one that does is
                    // shown.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Post post = child.getValue(Post.class);
                        if (post != null) {
                            showPost(post);
                            return;
                        }
                    }
                    // Reached on an empty result or when no child maps to a Post.
                    bodyView.setText("No answers yet.");
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    if (canUpdate()) bodyView.setText("Answers could not be loaded.");
                }
            });
        }

        /**
         * The question comes from the bundled database, so this card needs no connection.
         */
        private void showQuestionOfTheWeek() {
            QuestionModel question = AppHelper.from(getContext()).loadQuestion(questionId);
            if (question == null || question.getQuestion() == null) {
                bodyView.setText("No question found.");
                return;
            }
            bodyView.setText(question.getQuestion());
            // The button appears only when a question was found.
            showAnswersButton();
        }

        private void showAnswersButton() {
            button.setText("See all answers");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.from(getActivity()).openAnswers(questionId, "type_question", true);
                }
            });
        }

        /**
         * Finds the signed-in user's answer among the question's answers; with none, offers the
         * field to post one.
         */
        private void loadMyAnswer() {
            // Passing false: signed out, the card shows its own sign-in prompt here instead of the
            // toast that passing true gives.
            if (!AppHelper.requireSignIn(getContext(), false)) {
                bodyView.setText("Sign in to post your answer and read other users' answers.");
                button.setText("Sign in");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.from(getActivity()).openAuth();
                    }
                });
                return;
            }

            // Taken before the query, so the callback compares posts against the user who was
            // signed in when the card was built.
            final String uid = AppHelper.getCurrentUid();
            AppHelper.getDatabase().child("answers-by-qid").child(String.valueOf(questionId))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (!canUpdate()) return;
                            for (DataSnapshot child : snapshot.getChildren()) {
                                Post post = child.getValue(Post.class);
                                // Matches on the post's author uid; if the user has several
                                // answers here, only the first match is shown.
                                if (post != null && uid.equals(post.uid)) {
                                    showPost(post);
                                    return;
                                }
                            }
                            // Also reached when the question has no answers at all.
                            showAnswerForm();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            if (canUpdate()) bodyView.setText("Your answer could not be loaded.");
                        }
                    });
        }

        private void showAnswerForm() {
            bodyView.setText("You haven't answered this question yet.");
            inputView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so an input of only spaces counts as empty in postAnswer.
                    postAnswer(inputView.getText().toString().trim());
                }
            });
        }

        /**
         * The inverse of AnswersListFragment's delete: one push key written to answers,
         * answers-by-uid/<uid> and answers-by-qid/<qid>, then answers_count goes up by one.
         */
        private void postAnswer(String body) {
            if (body.isEmpty()) {
                Toast.makeText(getContext(), "Please write your answer first.", Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The user can sign out after the form is shown; passing true lets requireSignIn
            // prompt for sign-in.
            if (user == null) {
                AppHelper.requireSignIn(getContext(), true);
                return;
            }

            String uid = user.getUid();
            String qid = String.valueOf(questionId);
            Uri photo = user.getPhotoUrl();
            // The question text is stored in the post so answer lists can show it; if the question
            // is not found, the post carries null.
            QuestionModel question = AppHelper.from(getContext()).loadQuestion(questionId);
            Post post = new Post(uid, user.getDisplayName(), photo != null ? photo.toString() : null, qid,
                    question != null ? question.getQuestion() : null, body);

            DatabaseReference root = AppHelper.getDatabase();
            // One key is made on the device and reused, so the three copies share it and a delete
            // can remove all three by that key.
            String key = root.child("answers").push().getKey();
            // Each copy is written by its own setValue call, and the card changes without waiting
            // for these writes to finish.
            root.child("answers").child(key).setValue(post);
            root.child("answers-by-uid").child(uid).child(key).setValue(post);
            root.child("answers-by-qid").child(qid).child(key).setValue(post);

            // The count goes through the same transaction helper as reputation, so a missing count
            // starts from 0 and becomes 1.
            new DatabaseHelper.StarManager().addReputation("users/" + uid + "/answers_count", 1);
            // As after a delete, the home screen is rebuilt on its next resume.
            AppState.refreshHome = true;

            // Clears and hides the form, then shows the new post as if it had been loaded.
            inputView.setText("");
            inputView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            showPost(post);
        }
    }

    /**
     * Promotes the developer's Hangman game while the preference allows it and the game is not
     * installed; otherwise the fragment has no view.
     */
    public static class PromoCardFragment extends Fragment {

        /**
         * The package whose installation is checked and which the store page opens.
         */
        private static final String HANGMAN_PACKAGE = "com.example.hangmanmaster";

        /**
         * True while the card is on screen.
         */
        public static boolean cardShown = false;

        public PromoCardFragment() {
        }

        /**
         * Called on exit: a card that has been shown is not shown again.
         */
        public static void dismissHangmanPromo(Context context) {
            // Only a card that reached the screen turns the preference off; if the card was
            // skipped or never created, the preference stays on.
            if (cardShown) {
                PreferencesHelper.getInstance(context).setShowHangman(false);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning null gives a fragment without a view, so its container stays empty.
            if (!PreferencesHelper.getInstance(getContext()).shouldShowHangman()
                    || AppHelper.from(getContext()).isPackageInstalled(HANGMAN_PACKAGE)) {
                return null;
            }

            View view = inflater.inflate(R.layout.fragment_promo_card, container, false);
            view.findViewById(R.id.promo_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.from(getContext()).openPlayStore(HANGMAN_PACKAGE, false);
                }
            });
            // Set only after inflation and cleared in onDestroyView, so the flag follows the
            // view's lifetime.
            cardShown = true;
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            cardShown = false;
        }
    }
}
