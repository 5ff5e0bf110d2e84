/*
 * Shows study prompts one at a time on a card and runs a slideshow that slows down until it stops.
 * The type comes from the "type" argument. onViewCreated binds the views, wires the card and
 * reveal-button taps, then loads and shuffles the prompt array for that type and shows the first
 * entry. Tapping the reveal button calls resetCards, which reshuffles, resets position, shownCount
 * and delay, and starts startAutoAdvance. The repeating task reads and updates those same fields,
 * so they must be set before it runs. Tapping the card hands the shown text and the type to
 * MainActivity.
 */
package com.prinenex.questionprompt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlashcardFragment extends Fragment
{
    View rootView;

    /**
     * Read from the "type" argument in onCreate. loadQuestions and updateCategoryLabel switch on
     * it, and a Java switch on a null String throws NullPointerException, so it must be set before
     * the view is created.
     */
    private String questionType;
    private TextView revealButton;

    TextView questionText;
    TextView hintView;
    TextView categoryLabel;
    CardView card;

    /**
     * Reloaded from resources on every isCommonWord call, so it always matches the current
     * resources.
     */
    String[] commonWords;

    /**
     * The slideshow step. It reposts itself on handler with the current delay until delay reaches
     * 150.
     */
    Runnable autoAdvanceTask;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Every slideshow step runs there, and postDelayed times are in milliseconds.
     */
    final Handler handler = new Handler();
    String[] items;

    ArrayList<String> questions;

    /**
     * Counts steps during the first phase of a run. Once it reaches 10, each later step adds 20 ms
     * instead of 1.
     */
    int shownCount;
    /**
     * Index into questions of the next prompt to show. It is left at questions.size() after the
     * last entry and wrapped to 0 on the next step.
     */
    int position;
    int delay;

    /**
     * Uses the prompt text currently on the card, which may be mid-slideshow, as the selection
     * passed to MainActivity together with questionType.
     */
    private void openQuestion()
    {
        String selectedItem = questionText.getText().toString();
        ((MainActivity) getActivity()).openQuestionsList(selectedItem, questionType);
    }

    public FlashcardFragment()
    {
        // Required empty public constructor
    }

    /**
     * Picks the array for questionType; types other than grammar fall back to the topics array. It
     * copies the array, drops a leading "All questions" entry and shuffles what remains.
     */
    private void loadQuestions()
    {
        switch (this.questionType)
        {
            case "type_grammar":
                items = getResources().getStringArray(R.array.studyGrammar);
                break;
            case "type_topic":
                items = getResources().getStringArray(R.array.studyTopics);
                break;
            default:
                items = getResources().getStringArray(R.array.studyTopics);
                break;
        }

        // Arrays.asList is fixed-size and would reject remove, so the entries are copied into an
        // ArrayList first. An empty array would make get(0) throw.
        questions = new ArrayList<>(Arrays.asList(items));
        if (questions.get(0).equalsIgnoreCase("All questions"))
        {
            questions.remove(0);
        }

        // Now shuffle the sequence
        Collections.shuffle(questions);

        // Show the first question on the next loop pass
        Handler handler = new Handler();
        // The first prompt is set on a later message-loop pass. The isAdded check skips it if the
        // fragment has been detached by then.
        handler.post(new Runnable()
        {
            public void run()
            {
                // Check if fragment is attached to activity
                if (!isAdded())
                    return;

                questionText.setText(questions.get(position));
                updateCategoryLabel();
            }
        });
    }

    private void showReveal()
    {
        if (revealButton != null)
        {
            revealButton.setVisibility(View.VISIBLE);
        }

        updateCategoryLabel();
    }

    /**
     * Builds the self-rescheduling step and runs its first pass at once. Each pass shows
     * questions[position], advances position and grows delay. The run ends by calling showReveal
     * instead of reposting.
     */
    private void startAutoAdvance()
    {
        autoAdvanceTask = new Runnable()
        {
            public void run()
            {
                // Wrap around
                if (position >= questions.size())
                {
                    position = 0;
                }

                questionText.setText(questions.get(position));

                // Iterate
                if (position < questions.size())
                {
                    position++;
                }
                else
                {
                    position = 0;
                }

                // Slow down iteration over time
                if (shownCount < 10)
                {
                    shownCount++;
                    delay++;
                }
                else
                {
                    delay += 20;
                }

                // Continue or stop the slideshow
                if (delay < 150)
                {
                    handler.postDelayed(autoAdvanceTask, delay);
                }
                else
                {
                    showReveal();
                }
            }
        };

        // Runs the first pass synchronously, so the first prompt appears with no wait.
        autoAdvanceTask.run();
    }

    /**
     * Stores the type under "type", the key onCreate reads back.
     */
    public static FlashcardFragment newInstance(String type)
    {
        FlashcardFragment fragment = new FlashcardFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows hintView only when the whole card text exactly matches an entry of the commonWords
     * array. It then sets the category caption from questionType; unknown types get an empty
     * caption.
     */
    private void updateCategoryLabel()
    {
        // Check if fragment is attached
        if (!isAdded() || hintView == null)
        {
            return;
        }

        SpannableStringBuilder categoryText = new SpannableStringBuilder();

        boolean containsWord = isCommonWord(questionText.getText().toString());

        if (containsWord)
        {
            hintView.setVisibility(View.VISIBLE);
        }
        else
        {
            hintView.setVisibility(View.GONE);
        }

        switch (questionType)
        {
            case "type_tense":
                categoryText.append("verb tense");
                break;
            case "type_grammar":
                categoryText.append("grammar");
                break;
            case "type_topic":
                categoryText.append("topic");
                break;
            default:
                break;
        }

        categoryLabel.setText(categoryText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments questionType stays null.
        if (getArguments() != null)
        {
            questionType = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_flash, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Get reference to the UI layers
        questionText = rootView.findViewById(R.id.flashText);
        categoryLabel = rootView.findViewById(R.id.categoryLabel);
        card = rootView.findViewById(R.id.card);
        revealButton = rootView.findViewById(R.id.revealButton);
        hintView = rootView.findViewById(R.id.hintView);

        // Open selected cards on click
        card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openQuestion();
            }
        });

        // Reveal and restart
        revealButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetCards(true);
            }
        });

        loadQuestions();
    }

    /**
     * Compares the full prompt string with each array entry using equals, so case and surrounding
     * spaces must match.
     */
    private boolean isCommonWord(String question)
    {
        commonWords = getResources().getStringArray(R.array.commonWords);
        List<String> list = new ArrayList<>(Arrays.asList(commonWords));
        return list.contains(question);
    }

    /**
     * Restarts the slideshow at the first entry of a fresh shuffle with a 40 ms first delay.
     * Passing false only resets the state without starting it.
     */
    private void resetCards(boolean autoStart)
    {
        // Hide the reveal button
        revealButton.setVisibility(View.INVISIBLE);

        // Turn back hint
        hintView.setVisibility(View.GONE);

        // Restart
        Collections.shuffle(questions);
        position = 0;
        shownCount = 0;
        delay = 40;

        // Start the slideshow
        if (autoStart)
        {
            startAutoAdvance();
        }
    }
}
