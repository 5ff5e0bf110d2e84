/*
 * Shows database questions one at a time, full screen, for the selection named in the launching
 * intent's extras. Each onResume reads the extras and reloads the list on a background AsyncTask;
 * when the load finishes, showQuestion renders the question at the static currentIndex. Buttons
 * and swipes on the touch layer move the index, an upward swipe picks a random question, and a
 * two-finger pinch scales the question text. Favourites are id strings kept through
 * PreferencesHelper and capped at 20 unless AppState.isTrial is true. A PostFragment shows the
 * question's web answer when the network is available. currentIndex and controlsVisible are
 * static, so they outlive recreation and are shared by every instance.
 */
package com.prinenex.questionprompt.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.prinenex.questionprompt.AppState;
import com.prinenex.questionprompt.PreferencesHelper;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.database.QuestionDao;
import com.prinenex.questionprompt.fragment.CardFragments.PostFragment;
import com.prinenex.questionprompt.helpers.Navigator;
import com.prinenex.questionprompt.helpers.TextHelper;
import com.prinenex.questionprompt.helpers.TipToaster;
import com.prinenex.questionprompt.helpers.ViewAnimations;
import com.prinenex.questionprompt.helpers.analytics.AnalyticsEvents;
import com.prinenex.questionprompt.models.QuestionModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionsFullscreenActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = QuestionsFullscreenActivity.class
            .getSimpleName();
    /**
     * Static, so the position survives recreation; readExtras overwrites it from the intent only
     * once per fresh launch.
     */
    public static int currentIndex = 0;
    /**
     * Remembers whether the web-answer panel is expanded; showWebAnswer applies it to each new
     * question and toggleControls flips it.
     */
    static boolean controlsVisible = true;
    RelativeLayout touchLayer;
    RelativeLayout answerPanelButton;
    FrameLayout webAnswerContainer;
    float defaultTextSize;
    List<QuestionModel> questions = new ArrayList<>();
    float textScale = 1.0f;
    float startX = 0;
    float startY = 0;
    float endX = 0;
    float endY = 0;
    /**
     * Pixel distances: a move of more than 200 px counts as a swipe, and 100 px is the drift
     * allowed on the other axis before a move counts as vertical or as off-line.
     */
    float swipeThreshold = 200;
    float tapSlop = 100;
    /**
     * True once the current gesture has triggered an action; only ACTION_DOWN resets it, so each
     * finger-down gives at most one navigation.
     */
    boolean swipeConsumed = false;
    boolean pinching = false;
    int pinchStartDistance;
    /**
     * Finger distance and textScale captured at the second finger's down event, the base of the
     * pinch formula.
     */
    float pinchStartScale;

    private TextView questionView;
    private TextView answerView;
    private TextView previousButton;
    private TextView nextButton;
    private TextView idView;
    private String filterText = "";
    private int level = 0;
    private int index = 0;
    private String yesText = "";
    private String noText = "";
    private TextView favButton;
    private String selectionName;
    private String selectionType;
    /**
     * Set only when onCreate runs without saved state, so the intent's index is applied on the
     * first resume and later resumes keep the user's position.
     */
    boolean restoreIndexPending = false;
    private TextView placeholderView;

    /**
     * The button text is written here and then again by updateFavIcon from the stored list, so
     * when the 20-favourite limit blocks an add, the button ends up showing not-favourite.
     */
    private void toggleFavorite() {

        // check if is favorite
        int id = getQuestions().get(currentIndex).get_id();
        String currentId = String.valueOf(id);
        List<String> favs = PreferencesHelper.getInstance(this).getFavorites();
        if (favs.contains(currentId)) {
            removeFavorite(currentId);
            favButton.setText(getString(R.string.btn_label_favorite_dont));
        } else {
            addFavorite(currentId);
            favButton.setText(getString(R.string.btn_label_favorite_is));
        }
        updateFavIcon();

    }

    private void showNoAnswer() {
        answerView.setText(noText);
        ViewAnimations.fadeIn(answerView);
    }

    private void showYesAnswer() {
        answerView.setText(yesText);
        ViewAnimations.fadeIn(answerView);
    }

    private void loadQuestions() {
        // doInBackground replaces the questions field from the worker thread. On SQLException the
        // list stays as it was, and the DAO is closed in every case.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // get questions from the database
                    QuestionDao db = QuestionDao.getInstance(QuestionsFullscreenActivity.this);
                    db.open();
                    questions = db.searchQuestions(filterText, level, selectionName, selectionType);

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    QuestionDao.getInstance(QuestionsFullscreenActivity.this).close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                //show the first question
                Handler handler = new Handler();
                // onPostExecute runs on the main thread, so the handler posts the first display
                // there, after the list is in place. With nothing left to show (the last favourite
                // removed) the screen closes; a shorter list keeps the index inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (questions.isEmpty()) {
                            finish();
                            return;
                        }
                        // Example: if the reloaded list shrinks from 10 to 4 while currentIndex is
                        // 7, min(7, 3) moves it to the last question, index 3.
                        currentIndex = Math.min(currentIndex, questions.size() - 1);
                        showQuestion();
                    }
                });
            }

        }.execute();
    }

    private void nextQuestion() {
        TipToaster.create(this).showTip("swipe");
        // The last valid index is size - 1. With 5 questions at index 4 this only shows the toast.
        if (currentIndex >= getQuestions().size() - 1) {
            showToast("this is the last question!");
        } else {
            currentIndex = currentIndex + 1;
            showQuestion();
        }
    }

    private void previousQuestion() {
        TipToaster.create(this).showTip("swipe");
        if (currentIndex < 1) {
            showToast("this is the first question!");
        } else {
            currentIndex = currentIndex - 1;
            showQuestion();
        }
    }

    /**
     * Returns false when there are no extras or either selection extra is missing, and onResume
     * then closes the screen. Missing level or index extras read as 0, and a missing filter_text
     * reads as null.
     */
    private boolean readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectionName = extras.getString("selection_name");
            selectionType = extras.getString("selection_type");
            if (selectionName == null || selectionType == null) return false;
            filterText = extras.getString("filter_text");
            level = extras.getInt("level");
            index = extras.getInt("index");
            if (restoreIndexPending)
                currentIndex = index;
            restoreIndexPending = false;
            return true;
        }
        return false;
    }

    private void showQuestion() {
        stopSpeaking();
        hideSoftKeyboard();
        String yes = getQuestions().get(currentIndex).getYes();
        // A null answer or "n" in any case is replaced by the hint text from
        // TextHelper.justifyHint().
        if (yes == null || "n".equalsIgnoreCase(yes)) {
            yesText = TextHelper.justifyHint();
        } else {
            yesText = yes;
        }
        String no = getQuestions().get(currentIndex).getNo();
        if (no == null || "n".equalsIgnoreCase(no)) {
            noText = TextHelper.justifyHint();
        } else {
            noText = no;
        }

        // The view updates are posted to the main thread. Resetting textScale to 1.0 and the size
        // to defaultTextSize drops any pinch zoom from the previous question.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The buttons are hidden rather than disabled at the ends: at index 0 there is no
                // previous, and at size - 1 there is no next.
                previousButton.setVisibility(currentIndex < 1 ? View.GONE : View.VISIBLE);
                nextButton.setVisibility(currentIndex >= getQuestions().size() - 1 ? View.GONE : View.VISIBLE);

                String question = getQuestions().get(currentIndex).getQuestion();
                TextHelper.addReadAloudLink(QuestionsFullscreenActivity.this, questionView, question);
                questionView.setTextSize(defaultTextSize);
                textScale = 1.0f;
                questionView.scrollTo(0, 0);

                // if clicking on a link, make it working
                questionView.setMovementMethod(LinkMovementMethod.getInstance());

                idView.setText(String.valueOf(getQuestions().get(currentIndex).get_id()));

                // hide old answers
                answerView.setVisibility(View.GONE);

                // update favorite icon
                updateFavIcon();

                // load the web answer for this question
                showWebAnswer(getQuestions().get(currentIndex).get_id());

                // Counted on every display, so revisiting a question counts again.
                PreferencesHelper.getInstance(QuestionsFullscreenActivity.this).incrementTotalWords();

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A pinch is tracked only while exactly two pointers are down; ACTION_POINTER_DOWN
                // stores the start, and every other two-finger event rescales.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    int action = event.getAction();
                    int pureaction = action & MotionEvent.ACTION_MASK;
                    if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                        pinchStartDistance = pointerDistance(event);
                        pinchStartScale = textScale;
                    } else {
                        TipToaster.showZoomTip = false;
                        // The scale doubles for each 200 px of added finger spread. Example: at
                        // start scale 1.0, spreading by 400 px gives 1.0 × 2^2 = 4.0, and closing
                        // by 200 px gives 0.5.
                        final float scale = pinchStartScale * (float) Math.pow(2, (pointerDistance(event) - pinchStartDistance) / 200f);
                        float velocity = (pointerDistance(event) - pinchStartDistance) / 200f;
                        // Once textScale reaches 8, only shrinking moves (negative velocity) are
                        // applied. The result is always clamped to 0.1..1024.
                        if (textScale < 8 || velocity < 0)
                            textScale = Math.min(1024.0f, Math.max(.1f, scale));
                        // Scale multiplies the base size: base 16 with scale 4.0 gives 64.
                        questionView.setTextSize(textScale * defaultTextSize);

                    }
                } else if (event.getPointerCount() == 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startX = event.getX();
                            startY = event.getY();
                            System.out.println("Action down,..." + event.getX());
                            swipeConsumed = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP:

                            System.out.println("Action up,..." + event.getX());
                            // Clearing pinching only on the single-finger up event keeps the moves
                            // after a pinch from being read as swipes until the last finger lifts.
                            swipeConsumed = true;
                            pinching = false;
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            endX = event.getX();
                            endY = event.getY();
                            // A vertical move beyond tapSlop takes this branch even if it is not a
                            // valid swipe up, so a diagonal drag never navigates horizontally.
                            if (endY > startY + tapSlop || endY < startY - tapSlop) {
                                // vertical swipe up shows a random question
                                if (endY < startY - swipeThreshold && !swipeConsumed && !pinching && !(endX > startX + tapSlop || endX < startX - tapSlop)) {
                                    Toast.makeText(QuestionsFullscreenActivity.this, "random question", Toast.LENGTH_SHORT).show();
                                    TipToaster.showRandomTip = false;
                                    showRandomQuestion();
                                    AnalyticsEvents.logQuestionNavigation(QuestionsFullscreenActivity.this, "swipe_random", selectionName);
                                    swipeConsumed = true;
                                }
                            } else if (endX > startX + swipeThreshold && !swipeConsumed && !pinching) {
                                TipToaster.showNavigationTip = false;
                                previousQuestion();
                                AnalyticsEvents.logQuestionNavigation(QuestionsFullscreenActivity.this, "swipe_previous", selectionName);
                                swipeConsumed = true;
                            } else if (endX < startX - swipeThreshold && !swipeConsumed && !pinching) {
                                TipToaster.showNavigationTip = false;
                                nextQuestion();
                                AnalyticsEvents.logQuestionNavigation(QuestionsFullscreenActivity.this, "swipe_next", selectionName);
                                swipeConsumed = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            endX = event.getX();
                            System.out.println("Action cancel,... endX: " + endX + "   startX: " + startX);
                        }

                    }
                }
                // Returning true consumes every event, so the touch layer receives the full
                // gesture, including moves and the up event.
                return true;
            }
        });
    }

    private void updateFavIcon() {
        // check favorite state
        int id = getQuestions().get(currentIndex).get_id();
        String currentId = String.valueOf(id);
        List<String> favs = PreferencesHelper.getInstance(this).getFavorites();
        if (favs.contains(currentId)) {
            favButton.setText(getString(R.string.btn_label_favorite_is));
            favButton.setTextColor(ContextCompat.getColor(this, R.color.favorite_on));
        } else {
            favButton.setText(getString(R.string.btn_label_favorite_dont));
            favButton.setTextColor(ContextCompat.getColor(this, R.color.favorite_off));
        }
    }

    public List<QuestionModel> getQuestions() {
        // An empty list starts another background load, but the empty list is returned at once,
        // since the load replaces the field later.
        if (questions.size() == 0) {
            loadQuestions();
        }
        return questions;
    }

    /**
     * Picks a random index in 1..size-2, never the first or last, e.g. 10 questions give
     * nextInt(8)+1, so 1..8. One retry avoids repeating the current question, though a repeat can
     * still happen. With fewer than 3 questions there is no such index and the current question
     * stays.
     */
    public void showRandomQuestion() {
        Random r = new Random();
        // get a different index than the current one
        int limit = getQuestions().size() - 1;
        if (limit < 2) return;
        int previous = currentIndex;
        // Example with 10 questions: limit 9, nextInt(8) + 1 gives 1..8.
        currentIndex = r.nextInt(limit - 1) + 1;
        if (previous == currentIndex)
            currentIndex = r.nextInt(limit - 1) + 1;
        showQuestion();
    }

    @Override
    public void onBackPressed() {
        if (stopSpeaking()) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Every click first plays the quick_scale animation on the tapped view.
        Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.quick_scale);
        view.startAnimation(animRotate);
        switch (view.getId()) {
            case R.id.btnFav:
                toggleFavorite();
                break;
            case R.id.btnNext:
                nextQuestion();
                AnalyticsEvents.logQuestionNavigation(this, "button_next", selectionName);
                break;
            case R.id.btnPrevious:
                previousQuestion();
                AnalyticsEvents.logQuestionNavigation(this, "button_previous", selectionName);
                break;
            case R.id.btnNo:
                showNoAnswer();
                break;
            case R.id.btnYes:
                showYesAnswer();
                break;
            // The btnRandom view (answerPanelButton) expands or collapses the web-answer panel;
            // random questions come only from the upward swipe.
            case R.id.btnRandom:
                toggleControls(true);
                break;
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI elements
        setContentView(R.layout.activity_q_w_a_fullscreen);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // enable/show the left icon (another icon can be set here)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        touchLayer = findViewById(R.id.touch_layer);
        questionView = findViewById(R.id.question_text);
        // getTextSize returns pixels; for example, 48 px at density 3.0 gives 16, and showQuestion
        // and the pinch code pass that value to setTextSize(float), which reads it as sp.
        defaultTextSize = questionView.getTextSize() / (1 * getResources().getDisplayMetrics().density);
        idView = findViewById(R.id.question_id);
        answerView = findViewById(R.id.answer_text);
        favButton = findViewById(R.id.btnFav);

        LinearLayout adSet1 = findViewById(R.id.adSet1);
        TextView labelView = findViewById(R.id.web_answer_label);
        answerPanelButton = findViewById(R.id.btnRandom);
        webAnswerContainer = findViewById(R.id.web_view_wrapper);
        placeholderView = findViewById(R.id.rv_watermark_back);

        answerPanelButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        findViewById(R.id.btnNo).setOnClickListener(this);
        findViewById(R.id.btnYes).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Without saved state this is a fresh launch, so the intent's index must be applied; on
        // recreation the static currentIndex is kept.
        if (savedInstanceState == null) {
            restoreIndexPending = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAdRefresh();
        // Extras are read and the list is reloaded on every resume, so changes made elsewhere,
        // such as removed favourites, appear on return.
        if (readExtras()) {
            loadQuestions();
        } else {
            AnalyticsEvents.logBugEvent(this, "no extras - " + TAG);
            finish();
        }
        // Runs even when the screen is finishing, because finish() does not return early from this
        // method.
        setupTouchListener();
        // set toolbar title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(selectionName);
        }
    }

    private void addFavorite(String questionId) {
        ArrayList<String> favorites = PreferencesHelper.getInstance(this).getFavorites();
        // insert new item
        // if is trial show limit reached
        if (AppState.isTrial || favorites.size() < 20) {
            favorites.add(questionId);
            showToast("Favorite saved");
            PreferencesHelper.getInstance(this).setFavorites(favorites);
            AnalyticsEvents.logCustomEvent(this, "fav_added", questionId);
        } else {
            Navigator.from(this).showBuyPro(this, "favs");
            showToast("You can save up to 20 favorite questions as a free user. Buy PRO to remove this limitation");
            AnalyticsEvents.logCustomEvent(this, "fav_added_no_slots", questionId);
        }
    }

    private void removeFavorite(String questionId) {
        // get the actual favorites
        ArrayList<String> favorites = PreferencesHelper.getInstance(this).getFavorites();
        // remove selected fav
        favorites.remove(questionId);
        // show message
        showToast("Favorite deleted");
        // save the new favorite list
        PreferencesHelper.getInstance(this).setFavorites(favorites);
        AnalyticsEvents.logEventNoParams(this, "fav_deleted");
    }

    @Override
    public void refreshContent(boolean state) {
        super.refreshContent(state);
        adListener = null;
        scheduleAdRefresh();
        // The web answer is reloaded only when questions are present; an empty list starts a load
        // through getQuestions.
        if (!getQuestions().isEmpty())
            showWebAnswer(getQuestions().get(currentIndex).get_id());
    }

    public void showWebAnswer(int qId) {
        // This avoids starting a fragment transaction on an activity that is being closed.
        if (this.isFinishing()) return;
        if (isNetworkAvailable(false)) {
            placeholderView.setVisibility(View.GONE);
            // The panel opens only if the user left it expanded, because the static
            // controlsVisible carries the choice from question to question.
            webAnswerContainer.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
            // the mobile is connected, show answers from web
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out the previous question's answer fragment, so the wrapper only ever
            // holds one PostFragment.
            transaction.replace(R.id.web_view_wrapper, PostFragment.newInstance(qId, false, "top_answer_global_by_id"), "webView");
            transaction.commit();
        } else {
            webAnswerContainer.setVisibility(View.GONE);
            // the mobile seems to not have connection, show reconnect icon
            // to offer user to reconnect and show answers again
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    int pointerDistance(MotionEvent event) {
        // Distances are truncated to whole pixels. Example: fingers at (100, 100) and (400, 500)
        // give 300 and 400, so the distance is 500.
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(x * x + y * y);
    }

    private void toggleControls(final boolean animate) {
        final TextView icon = findViewById(R.id.web_answer_arrow);
        final FrameLayout container = findViewById(R.id.web_view_wrapper);
        // With no network the panel is not toggled and controlsVisible keeps its value.
        if (!isNetworkAvailable(true)) return;
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // The container's current visibility, not controlsVisible, decides the direction;
                // the flag is then updated to match for showWebAnswer.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                    ViewAnimations.rotateDown(icon, true, animate);
                    controlsVisible = true;
                } else {
                    container.setVisibility(View.GONE);
                    ViewAnimations.rotateDown(icon, false, animate);
                    controlsVisible = false;
                }
            }
        });
    }


}
