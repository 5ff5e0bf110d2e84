/*
 * Builds the changelog screen from hard-coded entries. populateChangelog passes each version and
 * its styled text to addEntry. The first entry goes, always expanded and with no arrow, into the
 * latest-changes frame; each later one becomes a collapsed card in the older-changes list that
 * opens and closes when its header is tapped. createBullet supplies the round icon that starts
 * every line. The screen slides up when opened and slides down on Up or Back, and a floating
 * button sends a feedback email.
 */
package com.prinenex.questionprompt.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.LayoutInflaterCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.helpers.AppHelper;
import com.prinenex.questionprompt.helpers.TextHelper;
import com.prinenex.questionprompt.helpers.ViewAnimations;

/**
 * Changelog screen. Shows the latest changes in the app.
 */
public class ChangelogActivity extends AppCompatActivity {

    /**
     * Holds only the newest entry, which cannot be collapsed.
     */
    private FrameLayout latestChangesContainer;
    private LinearLayout olderChangesContainer;

    /**
     * Only tells whether the first entry has been placed: it goes from 0 to 1 once and never
     * changes again, so the order of addEntry calls decides which version counts as latest.
     */
    int entryCount = 0;

    private void addLatestEntry(String version, SpannableStringBuilder builder) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container without attaching, so the container's layout params
        // apply, then added by hand below.
        View entryLayout = inflater.inflate(R.layout.entry_changelog, latestChangesContainer, false);
        TextView versionText = entryLayout.findViewById(R.id.change_item_title);
        TextView changeText = entryLayout.findViewById(R.id.change_item_description);
        TextView arrow = entryLayout.findViewById(R.id.arrow);

        // The newest entry cannot be collapsed, so it has no arrow and its toggle text is left as
        // the layout sets it.
        arrow.setVisibility(View.GONE);
        versionText.setText("version " + version);
        changeText.setText(builder);

        latestChangesContainer.addView(entryLayout);
    }

    private void addEntry(final String version, final SpannableStringBuilder builder) {
        // For example, 1.7.9 is added first and becomes the latest entry, while 1.7.8 and every
        // later call go to the older list.
        if (entryCount == 0) {
            addLatestEntry(version, builder);
            entryCount += 1;
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View entryLayout = inflater.inflate(R.layout.entry_changelog, olderChangesContainer, false);
        final TextView versionText = entryLayout.findViewById(R.id.change_item_title);
        final TextView toggleText = entryLayout.findViewById(R.id.toggle_text);
        final TextView changeText = entryLayout.findViewById(R.id.change_item_description);
        final TextView arrow = entryLayout.findViewById(R.id.arrow);
        RelativeLayout entryLayoutHeader = entryLayout.findViewById(R.id.entry_header);

        // starts with changes hidden
        toggleText.setText("show changes");
        changeText.setVisibility(View.GONE);

        // set listeners and show or hide changes
        entryLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening shows the text and rotates the arrow up; closing reverses both, and each
                // rotation is animated.
                if ("show changes".equalsIgnoreCase(toggleText.getText().toString())) {
                    changeText.setVisibility(View.VISIBLE);
                    toggleText.setText("hide changes");
                    ViewAnimations.rotateUp(arrow, true, true);
                } else {
                    changeText.setVisibility(View.GONE);
                    toggleText.setText("show changes");
                    ViewAnimations.rotateUp(arrow, false, true);
                }
            }
        });

        versionText.setText("version " + version);
        changeText.setText(builder);

        // add changelog to UI
        olderChangesContainer.addView(entryLayout);
    }

    private void populateChangelog() {
        // Entries must be listed newest first, because the first one added is shown as the latest.
        addEntry("1.7.9", new SpannableStringBuilder()
                .append(createBullet()).append(TextHelper.boldText("New questions")).append(" added")
                .append("\n\n")
                .append(createBullet()).append("Important ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.8", new SpannableStringBuilder()
                .append(createBullet()).append("Important ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.7", new SpannableStringBuilder()
                .append(createBullet()).append(TextHelper.boldText("Dark theme!")).append(" (pro feature)")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New category: ")).append("Weather")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New questions")).append(" added")
                .append("\n\n")
                .append(createBullet()).append("Other ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.6", new SpannableStringBuilder()
                .append(createBullet()).append("Prices are in ").append(TextHelper.boldText("local currency")).append(" now")
                .append("\n\n")
                .append(createBullet()).append("Notification to remind you a new ").append(TextHelper.boldText("question of the week")).append(" is available.")
                .append("\n\n")
                .append(createBullet()).append("New ").append(TextHelper.boldText("splash screen"))
        );
        addEntry("1.7.5", new SpannableStringBuilder()
                .append(createBullet()).append("Link to my new game ").append(TextHelper.boldText("Hangman Masters!")).append("\n")
                .append(" I hope you enjoy it and learn a lot =)")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New category: ")).append("Today")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New questions")).append(" added")
                .append("\n\n")
                .append(createBullet()).append("Other ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.4", new SpannableStringBuilder()
                .append(createBullet()).append("Fixed bug caused when questions were filtered by level")
                .append("\n\n")
                .append(createBullet()).append("Other ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.3", new SpannableStringBuilder()
                .append(createBullet()).append("New  ").append(TextHelper.boldText("adaptive icon ")).append(" (Android Oreo and above)")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New category: ")).append("Have you ever")
                .append("\n\n")
                .append(createBullet()).append("Lots of").append(TextHelper.boldText(" new questions")).append(" added")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("Bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.2", new SpannableStringBuilder()
                .append(createBullet()).append("Several ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7.1", new SpannableStringBuilder()
                .append(createBullet()).append("Important ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.7", new SpannableStringBuilder()
                .append(createBullet()).append(TextHelper.boldText("New look! ")).append(" clean and modern interface")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New home screen! ")).append(" - for easy access to latest answers and popular categories")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("Sign in ")).append(" - using your google account to answer the questions online and choose the coolest answers.")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("Question words ")).append(" are now located in the ").append(TextHelper.boldText("Grammar ")).append("tab. \n\n")
                .append(createBullet()).append(TextHelper.boldText("New changelog ")).append(" screen!")
                .append("\n\n")
                .append(createBullet()).append("Several ").append(TextHelper.boldText("new features ")).append("and ").append(TextHelper.boldText("improvements."))
        );
        addEntry("1.6", new SpannableStringBuilder()
                .append(createBullet()).append(TextHelper.boldText("Favorites")).append(" - Save your favorite questions for easy access")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New category: ")).append("motivation")
                .append("\n\n")
                .append(createBullet()).append("Lots of").append(TextHelper.boldText(" new questions ")).append(" added")
                .append("\n\n")
                .append(createBullet()).append("Typos and bugs ").append(TextHelper.boldText("corrected")).append(" and other ").append(TextHelper.boldText("improvements"))
        );
        addEntry("1.5", new SpannableStringBuilder()
                .append(createBullet()).append(TextHelper.boldText("Favorites"))
                .append(" - Save your favorite questions for easy access")
                .append("\n\n")
                .append(createBullet()).append(TextHelper.boldText("New categories: ")).append("transport, beliefs, your city")
                .append("\n\n")
                .append(createBullet()).append("Lots of").append(TextHelper.boldText(" new questions ")).append(" added")
                .append("\n\n")
                .append(createBullet()).append("Other ").append(TextHelper.boldText("bug-fixes ")).append(" and ").append(TextHelper.boldText("improvements"))
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide-up used when the screen opened.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflaterCompat.setFactory2(getLayoutInflater(),
                new com.mikepenz.iconics.context.IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog_list);
        // Slides this screen up while the previous screen stays in place; Back and Up undo it with
        // slide_down.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            // The action bar comes from the toolbar just set, but both calls still check for null.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        FloatingActionButton fab = findViewById(R.id.fab_feedback);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.from(ChangelogActivity.this).sendFeedbackEmail();
            }
        });
        latestChangesContainer = findViewById(R.id.latest_changes);
        olderChangesContainer = findViewById(R.id.older_changes);
        populateChangelog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes this screen with the same slide-down as Back.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SpannableString createBullet() {
        // The icon span covers only the first of the two spaces, so the second stays as a gap
        // before the text.
        SpannableString spannableString = new SpannableString("  ");
        com.mikepenz.iconics.IconicsDrawable iconDrawable = new com.mikepenz.iconics.IconicsDrawable(this, CommunityMaterial.Icon.cmd_checkbox_blank_circle);
        int color = androidx.core.content.ContextCompat.getColor(this, R.color.colorTextLight);
        // The icon takes the light text colour and is sized to 10 dp on the text baseline, so
        // bullets line up with the text.
        iconDrawable.color(color);
        iconDrawable.respectFontBounds(true);
        iconDrawable.sizeDp(10);
        ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking the icon span, so it can be
        // joined into any builder.
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
